package app.core;

/**
 * Which devices the app supports specially: the range of Android versions on which the native
 * font renderer must be loaded at the start.
 */
public class DeviceSupport
  {
  /** A range of Android API levels, all of them until one is set. */
  public static class Rules
    {
    private int minVersion = 0;
    private int maxVersion = Integer.MAX_VALUE;

    public void setRange(int minVersion, int maxVersion)
      {
      this.minVersion = minVersion;
      this.maxVersion = maxVersion;
      }

    public boolean isSupported(int version)
      {
      return version >= minVersion && version <= maxVersion;
      }
    }

  private final Rules rules = new Rules();

//-------------------------------------------------

  public Rules getRules()
    {
    return rules;
    }

  }
