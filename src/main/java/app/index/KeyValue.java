/*
 * Holds a fixed key and value pair that is set once in the constructor; hasValue treats a blank
 * value the same as no value.
 */
package app.index;

import app.core.util.StringUtils;

public class KeyValue
  {
  private String key;
  private String value;

//-------------------------------------------------

  public KeyValue(String key, String value)
    {
    super();
    this.key = key;
    this.value = value;
    }

//-------------------------------------------------

  public String getKey()
    {
    return key;
    }
    
//-------------------------------------------------

  public String getValue()
    {
    return value;
    }

//-------------------------------------------------

  public boolean hasValue()
    {
    return StringUtils.hasText(value);
    }
    
//-------------------------------------------------
  
  }
