/*
 * Holds one value identified either by a Lexicon code or by a string key. Each constructor sets
 * one of the two and leaves the other null. Only the value can change later, which lets
 * PropertyList update entries in place.
 */
package app.index;

import app.core.util.StringUtils;
import app.core.lang.Lexicon;

public class Property
  {
  private Lexicon code;
  private String key;
  private String value;
  
//-------------------------------------------------
  
  public Property(Lexicon code, String value)
    {
    super();
    this.code = code;
    this.key = null;
    this.value = value;
    }

//-------------------------------------------------

  public Property(String key, String value)
    {
    super();
    this.key = key;
    this.value = value;
    this.code = null;
    }

//-------------------------------------------------
  
  public String getKey()
    {
    return key;
    }

//-------------------------------------------------

  public void setValue(String value)
    {
    this.value = value;
    }

//-------------------------------------------------

  public String getValue()
    {
    return value;
    }

//-------------------------------------------------
  
  public Lexicon getCode()
    {
    return this.code;
    }

//-------------------------------------------------

  public boolean hasKey()
    {
    // A blank key counts as no key, so the key lookup in PropertyList skips such properties.
    return StringUtils.hasText(key);
    }
  
//-------------------------------------------------

  }
