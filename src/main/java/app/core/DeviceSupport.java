package app.core;

/**
 * Which devices the app supports specially: the range of Android versions on which the native
 * font renderer must be loaded at the start.
 */
public class DeviceSupport
  {
  /** The Android API levels supported: all of them, as no range is configured. */
  public static class Rules
    {
    public boolean isSupported(int version)
      {
      // Every API level of 0 or above is supported; only negative values are rejected.
      return version >= 0;
      }
    }

  private final Rules rules = new Rules();

//-------------------------------------------------

  public Rules getRules()
    {
    return rules;
    }

  }
