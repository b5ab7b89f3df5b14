package app.core.config;

public class Normalizer {
}
