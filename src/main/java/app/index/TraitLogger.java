package app.index;

import java.util.ArrayList;

/**
 * The ordered items of an entry or a sense.
 */
public class TraitLogger extends ArrayList<EntryElement>
  {

  public boolean hasExamples()
    {
    for (EntryElement item : this)
      {
      // Stops at the first example; an empty list gives false.
      if (item instanceof Example)
        return true;
      }
    return false;
    }

  }
