/*
 * Holds one optional piece of text, null until set, and reports whether it has any non-blank text.
 */
package app.index;

import app.core.util.StringUtils;

public class TextItem extends EntryElement
  {
  private String text;

  public TextItem()
    {
    super();
    this.text = null;
    }
  
  public String getText()
    {
    return text;
    }

  public void setText(String text)
    {
    this.text = text;
    }
  
  public boolean hasText()
    {
    return StringUtils.hasText(text);
    }

  }
