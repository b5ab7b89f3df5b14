/*
 * An ordered list of properties that can be looked up by Lexicon code or by string key. Code
 * lookups compare the Lexicon object by identity and stop at the first match, so when a code
 * appears twice, only its first property is read or changed. Key lookups skip properties that have
 * no key. Missing values come back as empty strings rather than null.
 */
package app.index;

import app.core.util.StringUtils;
import app.core.lang.Lexicon;

import java.util.ArrayList;

public class PropertyList extends ArrayList<Property>
  {
  private Property findPropertyByKey(String key)
    {
    for (Property entry : this)
      {
      if (entry.hasKey() && entry.getKey().equals(key))
        return entry;
      }
    return null;
    }

//-------------------------------------------------

  public String getFirstValue()
    {
    for (Property entry : this)
      {
      // Blank values are skipped; the result is '' when every value is blank or the list is empty.
      if (StringUtils.hasText(entry.getValue()))
        return entry.getValue();
      }
    return "";
    }

//-------------------------------------------------

  public String getValue(Lexicon code)
    {
    for (Property entry : this)
      {
      // The first property with this code wins even when its value is blank; the result is '' when
      // the code is absent.
      if (entry.getCode() == code)
        return entry.getValue();
      }
    return "";
    }

//-------------------------------------------------

  /** The value under this key, or "" when there is none. */
  public String getValue(String key)
    {
    Property entry = findPropertyByKey(key);
    return entry != null ? entry.getValue() : "";
    }

//-------------------------------------------------

  public void addValue(Lexicon code, String value)
    {
    add(new Property(code, value));
    }

//-------------------------------------------------

  public void addKeyedValue(String key, String value)
    {
    add(new Property(key, value));
    }

//-------------------------------------------------

  public void setValue(Lexicon code, String value)
    {
    // Changes only the first property with this code; an absent code adds nothing.
    for (Property entry : this)
      {
      if (entry.getCode() == code)
        {
        entry.setValue(value);
        break;
        }
      }
    }

//-------------------------------------------------

  public void setOrAddKeyedValue(String key, String value)
    {
    // Updates the first property with this key, or appends a new one when there is none.
    Property entry = findPropertyByKey(key);
    if (entry != null)
      entry.setValue(value);
    else
      addKeyedValue(key, value);
    }

//-------------------------------------------------

  public boolean hasFlagCode()
    {
    for (Property entry : this)
      {
      Lexicon code = entry.getCode();
      // True when any property's code is marked; keyed properties have a null code and never
      // count.
      if (code != null && code.isMarked())
        return true;
      }
    return false;
    }

//-------------------------------------------------

  public boolean containsCode(Lexicon code)
    {
    for (Property entry : this)
      {
      if (entry.getCode() == code)
        return true;
      }
    return false;
    }

//-------------------------------------------------

  public boolean hasNonBlankValue()
    {
    for (Property entry : this)
      {
      if (StringUtils.hasText(entry.getValue()))
        return true;
      }
    return false;
    }
  
  }
