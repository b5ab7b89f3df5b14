package app.index;

import app.core.lang.Lexicon;

/**
 * A note of a named type, with its text per lexicon.
 */
public class Note extends EntryElement
  {
  private String name;
  private PropertyList properties = new PropertyList();

  public Note(String name)
    {
    super();
    this.name = name;
    }

  public String getName()
    {
    return name;
    }

  public PropertyList getProperties()
    {
    return properties;
    }

  public void setText(Lexicon language, String value)
    {
    properties.addValue(language, value);
    }

  }
