package app.index;

import app.core.lang.Lexicon;

import java.util.ArrayList;

/**
 * The indexes of the dictionary, one per indexed lexicon.
 */
public class CatalogList extends ArrayList<Catalog>
  {

  public Catalog findByLexicon(Lexicon lexicon)
    {
    for (Catalog catalog : this)
      {
      // Matched by identity: another Lexicon object with the same name is not found.
      if (catalog.getLexicon() == lexicon)
        return catalog;
      }
    return null;
    }

  }
