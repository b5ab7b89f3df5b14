package app.index;

/**
 * An item placed in an entry or a sense: a note, relation, example, variant, pronunciation,
 * illustration or custom field. Its place may change when the entry is resolved.
 */
public class EntryElement
  {
  }
