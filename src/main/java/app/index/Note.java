package app.index;

import app.core.lang.Lexicon;

/**
 * A note of a named type, with its text per lexicon. Where items are told apart, a note is
 * checked before a custom field.
 */
public class Note extends CustomField
  {
  public Note(String name)
    {
    super(name);
    }

  public void setText(Lexicon language, String value)
    {
    // Stored in the custom field's properties, so a note's text is read through getProperties.
    getProperties().addValue(language, value);
    }

  }
