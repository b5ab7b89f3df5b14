package app.core;

import app.common.settings.TextValueItem;
import app.core.util.StringUtils;

import java.util.LinkedHashMap;

/**
 * A text in several languages, keyed by language code, with a default text under DEFAULT_KEY.
 */
public class TextValue extends LinkedHashMap<String, String>
  {
  public static final String DEFAULT_KEY = "default";

  /** Sets the text of the language and returns the item that edits it. */
  public TextValueItem add(String language, String text)
    {
    put(language, text);
    // The returned item writes back into this map, so setting its text replaces this language's
    // text.
    return new TextValueItem(this, language);
    }

  /** The default text, or "" when there is none. */
  public String getDefault()
    {
    String text = get(DEFAULT_KEY);
    return text != null ? text : "";
    }

  /** The default text, or when there is none the first text, or "". */
  public String getText()
    {
    String text = getDefault();
    // The fallback takes the first value in insertion order, which may be an empty default itself:
    // {"default": "", "fr": "chat"} gives "".
    if (text.length() == 0 && !isEmpty())
      text = values().iterator().next();
    // A language mapped to null still gives "".
    return text != null ? text : "";
    }

  public boolean hasText()
    {
    return StringUtils.hasText(getText());
    }

  }
