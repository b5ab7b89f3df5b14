package app.core.config;

import java.util.LinkedHashMap;

/**
 * Named option values as read from the configuration. An option is enabled when its value is
 * "true", "yes" or "on".
 */
public class Settings extends LinkedHashMap<String, String>
  {

  public boolean isEnabled(String name)
    {
    // The value is trimmed and case is ignored: " Yes " is enabled, while "1" or an unset option
    // is not.
    String value = getString(name).trim();
    return value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("on");
    }

  /** Returns "" for an option that is not set. */
  public String getString(String name)
    {
    String value = get(name);
    return value != null ? value : "";
    }

  /** Returns 0 for an option that is not set or not a number. */
  public int getInt(String name)
    {
    try
      {
      // " 42 " gives 42, while "4.5" or a value past the int range gives 0.
      return Integer.parseInt(getString(name).trim());
      }
    catch (NumberFormatException e)
      {
      return 0;
      }
    }

  }
