package app.index;

/**
 * A field of a user-defined type, with its values per lexicon.
 */
public class CustomField extends EntryElement
  {
  private String name;
  /**
   * Starts empty and is filled through getProperties, which returns this same object.
   */
  private PropertyList properties = new PropertyList();

  public CustomField(String name)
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

  }
