package app.index;

import app.core.lang.Lexicon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * The index of one lexicon: its terms in the order they were added.
 */
public class Catalog extends ArrayList<CatalogEntry>
  {
  /** What the numbers in a term's reference text count: senses or entries. */
  public enum IndexType { SENSE_INDEX, ENTRY_INDEX }

  private Lexicon lexicon;
  private int position;
  private boolean complete;
  /**
   * Only addItem uses this map; terms added with reference text are not in it, so addItem with the
   * same text makes a second term.
   */
  private Map<String, CatalogEntry> terms = new HashMap<String, CatalogEntry>();

  public Catalog(Lexicon lexicon, int position)
    {
    super();
    this.lexicon = lexicon;
    this.position = position;
    }

  public Lexicon getLexicon()
    {
    return lexicon;
    }

  /** The numbers of the terms read here count senses. */
  public IndexType getIndexType()
    {
    return IndexType.SENSE_INDEX;
    }

  public void setComplete(boolean value)
    {
    this.complete = value;
    }

//-------------------------------------------------

  /** Adds the sense to the term, making the term on its first use. */
  public void addItem(String text, Sense sense)
    {
    CatalogEntry term = terms.get(text);
    if (term == null)
      {
      // Put in the map and the list together, so the list keeps first-use order.
      term = new CatalogEntry(text, null);
      terms.put(text, term);
      add(term);
      }
    // A sense is added to a term once, however often addItem is called with it.
    if (!term.getSenses().contains(sense))
      term.getSenses().add(sense);
    }

  /** Adds a term whose references are numbers in the text, resolved later. */
  public void add(String text, String referenceText)
    {
    add(new CatalogEntry(text, referenceText));
    }

  /** The lowercase first letters of the terms, each once, in order of first use. */
  public List<String> getCharacterList()
    {
    LinkedHashSet<String> letters = new LinkedHashSet<String>();
    for (CatalogEntry term : this)
      {
      String text = term.getText();
      // Terms that are empty or start with a non-letter are skipped: "Apple", "apple", "42" give
      // "a".
      if (text != null && text.length() > 0 && Character.isLetter(text.charAt(0)))
        letters.add(text.substring(0, 1).toLowerCase());
      }
    return new ArrayList<String>(letters);
    }

  }
