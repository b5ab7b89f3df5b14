package app.core;

import app.common.settings.styles.UserStyleList;
import app.core.config.Settings;
import app.core.lang.Lexicon;
import app.dictionary.viewer.core.common.style.css.CssRule;
import app.dictionary.viewer.core.common.style.theme.Theme;
import app.lib.core.model.LayoutDirection;
import app.lib.core.model.TrialPeriod;
import app.ui.base.DataStore;

/**
 * The settings of one run of the app: the options and features read from the configuration,
 * the registration that decides access, and the styles.
 */
public class AppSession
  {
  private Settings options = new Settings();
  private Registration registration = new Registration();
  private UserStyleList userStyles = new UserStyleList();
  private Theme colors = new Theme();
  private TrialPeriod trialPeriod = new TrialPeriod();
  private boolean expiryShown = false;
  private DataStore store = new DataStore();
  /**
   * This is false at the start of every run; the start check must set it before access.
   */
  private boolean accessGranted = false;
  private DeviceSupport deviceSupport = new DeviceSupport();
  /**
   * The default text size is 20 pixels until setFontSize changes it.
   */
  private int fontSize = 20;

//-------------------------------------------------

  public Settings getOptions()
    {
    return options;
    }

//-------------------------------------------------

  /** A feature (search, share, settings, users...) is an option that is switched on. */
  public boolean isEnabled(String feature)
    {
    // The value is trimmed and compared ignoring case: "true", "yes" or "on" enable a feature;
    // anything else, or an unset value, disables it.
    return options.isEnabled(feature);
    }

//-------------------------------------------------

  public Registration getRegistration()
    {
    return registration;
    }

//-------------------------------------------------

  public UserStyleList getUserStyles()
    {
    return userStyles;
    }

//-------------------------------------------------

  /** The name of the page theme (Normal, Dark, Sepia); none is chosen yet. */
  public String getTheme()
    {
    // This always returns "", so theme colour lookups get an empty theme name.
    return "";
    }

  /** The colours of the page themes that style rules name. */
  public Theme getColors()
    {
    return colors;
    }

//-------------------------------------------------

  /** A property of a named style ("ui.drawer", "background-color"), or "" if it has none. */
  public String getStyle(String name, String property)
    {
    CssRule rule = userStyles.getRule(name);
    // The result is "" when no style has the name; heading names never match.
    return (rule != null) ? rule.getProperty(property) : "";
    }

//-------------------------------------------------

  public TrialPeriod getTrialPeriod()
    {
    return trialPeriod;
    }

  /** Whether the expiry message has been shown in this run. */
  public boolean isExpiryShown()
    {
    return expiryShown;
    }

  public void setExpiryShown(boolean value)
    {
    this.expiryShown = value;
    }

  /** The values kept across runs: the chosen settings, the transaction pin, the layout direction. */
  public DataStore getStore()
    {
    return store;
    }

  public void setStore(DataStore store)
    {
    // The store replaces the one made here; callers holding the old store keep writing to it.
    this.store = store;
    }

  /** The back stack is cleared at the start when the "clear-back-stack" option is on. */
  public boolean shouldClearBackStack()
    {
    return isEnabled("clear-back-stack");
    }

  /** Whether the start's extra access check (the font renderer) has passed in this run. */
  public boolean isAccessGranted()
    {
    return accessGranted;
    }

  public void setAccessGranted(boolean value)
    {
    this.accessGranted = value;
    }

  public DeviceSupport getDeviceSupport()
    {
    return deviceSupport;
    }

  /** Where the layout direction comes from; null (left to right), as none is configured. */
  public LayoutDirection getLayoutDirection()
    {
    // This is always null; callers must treat null as left to right.
    return null;
    }

  /** The writing system of the interface language: null, as none is known. */
  public Lexicon getInterfaceLexicon()
    {
    // This is always null, so callers must handle a missing lexicon.
    return null;
    }

//-------------------------------------------------

  /** The size of the pages' text in pixels. */
  public int getFontSize()
    {
    return fontSize;
    }

  public void setFontSize(int value)
    {
    this.fontSize = value;
    }

  }
