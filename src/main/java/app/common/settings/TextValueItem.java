package app.common.settings;

import app.core.TextValue;

/**
 * The text of a {@link TextValue} in one language; setting it changes the value.
 */
public class TextValueItem
  {
  private TextValue owner;
  private String language;

  public TextValueItem(TextValue owner, String language)
    {
    this.owner = owner;
    this.language = language;
    }

  public void setText(String text)
    {
    // This replaces the owner's text for the language, or adds it if the key is absent.
    owner.put(language, text);
    }

  }
