package app.index;

import app.core.lang.Lexicon;
import app.core.util.StringUtils;

public class CompositeItem extends EntryElement
  {
  private MediaItem items;
  private PropertyList properties;

  public CompositeItem()
    {
    super();
    items = new MediaItem();
    properties = new PropertyList();
    }

  /**
   * Returns null when there are no items.
   */
  public String getFirstText()
    {
    return hasItems() ? getItems().get(0).getText() : null;
    }

//-------------------------------------------------
  
  public MediaItem getItems()
    {
    return this.items;
    }

//-------------------------------------------------
  
  public PropertyList getProperties()
    {
    return this.properties;
    }
  
//-------------------------------------------------

  /** Return true if a text span is present, false if not. */

  public boolean hasItems()
    {
    return !items.isEmpty();
    }
  
//-------------------------------------------------

  /** Return true if a property value is present, false if not. */

  public boolean hasPropertyValue()
    {
    return properties.hasNonBlankValue();
    }
  
//-------------------------------------------------

  /**
   * Return true if items are present and no property with an unmarked
   * code carries a value.
   */

  public boolean hasOnlyMarkedValues()
    {
    // Returns false when there are no items at all. Properties without a code are ignored.
    if (hasItems())
      {
      for (Property entry : getProperties())
        {
        Lexicon code = entry.getCode();
        if (code != null && !code.isMarked())
          {
          if (StringUtils.hasText(entry.getValue()))
            return false;
          }
        }
      return true;
      }
    return false;
    }
  
//-------------------------------------------------

  /** Return true if a property with an unmarked code carries a value. */

  public boolean hasUnmarkedValue()
    {
    for (Property entry : getProperties())
      {
      Lexicon code = entry.getCode();
      if (code != null && !code.isMarked() && StringUtils.hasText(entry.getValue()))
        return true;
      }
    return false;
    }

  }
