package app.core.config;

/**
 * The text normalizer that an index builder holds.
 */
public class Normalizer
  {
  }
