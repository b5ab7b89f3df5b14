package app.core;

import app.core.config.output.Buffer;
import app.lib.core.model.settings.Setting;

import java.util.List;

/**
 * An app read from its configuration: its name, version and about text, and the session that
 * holds its settings. Subclasses write the app's page into a buffer.
 */
public abstract class App
  {
  /**
   * The text fields start as "", so their getters return null only after a setter is given null.
   */
  private String appTitle = "";
  private String version = "";
  private String aboutText = "";
  /**
   * The list is made once per app and returned itself, so changes made through the getter stay.
   */
  private final List<Setting> settingsList = Setting.createDefaults();

//-------------------------------------------------

  protected abstract void buildPage(Buffer pageBuffer);

  /**
   * Subclasses own the session; the config reader stores options, registration and trial period in
   * it.
   */
  public abstract AppSession getSession();

//-------------------------------------------------

  public String getAppTitle()
    {
    return appTitle;
    }

  public void setAppTitle(String value)
    {
    this.appTitle = value;
    }

  public String getVersion()
    {
    return version;
    }

  public void setVersion(String value)
    {
    this.version = value;
    }

  public String getAboutText()
    {
    return aboutText;
    }

  public void setAboutText(String value)
    {
    this.aboutText = value;
    }

//-------------------------------------------------

  /** The settings the user can change on the settings page. */
  public List<Setting> getSettingsList()
    {
    return settingsList;
    }

  }
