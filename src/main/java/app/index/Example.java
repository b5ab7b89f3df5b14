package app.index;

import app.core.lang.Lexicon;

/**
 * An example sentence: its text per lexicon in the properties, its sound in the items, and its
 * translations.
 */
public class Example extends CompositeItem
  {
  /**
   * One list per example, shared with every caller of getTranslations.
   */
  private PropertyList translations = new PropertyList();

  public PropertyList getTranslations()
    {
    return translations;
    }

  /**
   * Goes into the same list that getTranslations returns, so readers of that list see it.
   */
  public void setTranslation(Lexicon language, String value)
    {
    translations.addValue(language, value);
    }

  }
