package app.index;

import app.core.lang.Lexicon;

import java.util.ArrayList;
import java.util.List;

/**
 * A variant form of an entry, with its forms per lexicon and its traits.
 */
public class Paradigm extends EntryElement
  {
  private PropertyList properties = new PropertyList();
  private List<KeyValue> traits = new ArrayList<KeyValue>();

  public PropertyList getProperties()
    {
    return properties;
    }

  /**
   * A form goes into the same list that getProperties returns; traits are kept apart.
   */
  public void setForm(Lexicon language, String value)
    {
    properties.addValue(language, value);
    }

  /**
   * The live list: callers add traits to it directly.
   */
  public List<KeyValue> getTraits()
    {
    return traits;
    }

  }
