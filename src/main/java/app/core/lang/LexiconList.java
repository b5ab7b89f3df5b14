package app.core.lang;

import java.util.ArrayList;
import java.util.List;

/**
 * The lexicons of the dictionary, vernaculars first. Each lexicon added gets a number as its id
 * unless it has one.
 */
public class LexiconList extends ArrayList<Lexicon>
  {
  /**
   * Counts only generated ids; an id set before adding is kept and does not move the counter.
   */
  private int lastId = 0;

  private void assignId(Lexicon lexicon)
    {
    // Generated ids run "1", "2" and so on, in the order lexicons without one are added.
    if (lexicon.getId() == null)
      lexicon.setId(Integer.toString(++lastId));
    }

  @Override
  public boolean add(Lexicon lexicon)
    {
    assignId(lexicon);
    return super.add(lexicon);
    }

  @Override
  public void add(int index, Lexicon lexicon)
    {
    assignId(lexicon);
    super.add(index, lexicon);
    }

  /** The main lexicon, or null. */
  public Lexicon getDefault()
    {
    for (Lexicon lexicon : this)
      {
      // When several are marked main, the first in list order wins.
      if (lexicon.isMain())
        return lexicon;
      }
    return null;
    }

  public Lexicon findByName(String name)
    {
    for (Lexicon lexicon : this)
      {
      if (lexicon.getName().equals(name))
        return lexicon;
      }
    return null;
    }

  /** The lexicons entries are described in, in order: the visible ones that are not vernaculars. */
  public List<Lexicon> getGlossLexicons()
    {
    List<Lexicon> result = new ArrayList<Lexicon>();
    for (Lexicon lexicon : this)
      {
      if (!lexicon.isVernacular() && lexicon.isVisible())
        result.add(lexicon);
      }
    return result;
    }

  /** The first lexicon that is not a vernacular: a new vernacular goes before it. */
  public Lexicon findInsertionPoint()
    {
    for (Lexicon lexicon : this)
      {
      // Vernaculars are kept first, so the first other lexicon marks their end; null when every
      // lexicon is a vernacular.
      if (!lexicon.isVernacular())
        return lexicon;
      }
    return null;
    }

  }
