package app.index;

import java.util.ArrayList;
import java.util.List;

/**
 * A term of an index, with the senses or entries it leads to. A term read from a word list holds
 * their numbers as reference text until they are resolved.
 */
public class CatalogEntry
  {
  private String text;
  private String referenceText;
  /**
   * Set once by markResolved; nothing clears it.
   */
  private boolean resolved;
  private List<Sense> senses = new ArrayList<Sense>();
  private List<Entry> entries = new ArrayList<Entry>();

  public CatalogEntry(String text, String referenceText)
    {
    this.text = text;
    this.referenceText = referenceText;
    }

  public String getText()
    {
    return text;
    }

  public String getReferenceText()
    {
    return referenceText;
    }

  /** True while the reference text is still to be resolved. */
  public boolean hasReferenceText()
    {
    // After markResolved this is false even though the reference text is kept; null or "" means
    // nothing to resolve.
    return !resolved && referenceText != null && referenceText.length() > 0;
    }

  public void markResolved()
    {
    resolved = true;
    }

  public List<Sense> getSenses()
    {
    // The live list: Catalog.addItem adds to it directly.
    return senses;
    }

  public List<Entry> getEntries()
    {
    return entries;
    }

  public boolean hasSenses()
    {
    return !senses.isEmpty();
    }

  public boolean hasEntries()
    {
    return !entries.isEmpty();
    }

  }
