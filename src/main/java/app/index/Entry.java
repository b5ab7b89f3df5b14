package app.index;

import app.core.lang.Lexicon;
import app.core.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A dictionary entry: its headwords and citation forms per lexicon, its senses, the items placed
 * before and after the senses, and the entries it is linked to as a subentry or complex form.
 */
public class Entry
  {
  private String id;
  private int index;
  /**
   * -1 until setRootIndex is called.
   */
  private int rootIndex = -1;
  private int order;
  /**
   * -1 until a main entry id is set.
   */
  private int mainEntryId = -1;
  private boolean loaded;
  private boolean resolved;
  private PropertyList headwords = new PropertyList();
  private PropertyList citation = new PropertyList();
  private List<Sense> senses = new ArrayList<Sense>();
  private TraitLogger itemsBeforeSenses = new TraitLogger();
  private TraitLogger itemsAfterSenses = new TraitLogger();
  private List<KeyValue> traits = new ArrayList<KeyValue>();
  private List<Entry> linkedEntries = new ArrayList<Entry>();

//-------------------------------------------------

  public String getId()
    {
    return id;
    }

  public void setId(String id)
    {
    this.id = id;
    }

  /** Position in the list of all entries. */
  public int getIndex()
    {
    return index;
    }

  public void setIndex(int index)
    {
    this.index = index;
    }

  public int getRootIndex()
    {
    return rootIndex;
    }

  public void setRootIndex(int value)
    {
    this.rootIndex = value;
    }

  /** The homonym number; 0 when the headword has no homonym. */
  public int getHomonymIndex()
    {
    return order;
    }

  public void setOrder(int order)
    {
    this.order = order;
    }

  public void setMainEntryId(int value)
    {
    this.mainEntryId = value;
    }

  public boolean isLoaded()
    {
    return loaded;
    }

  public void setLoaded(boolean value)
    {
    this.loaded = value;
    }

  public boolean isResolved()
    {
    return resolved;
    }

  public void setResolved(boolean value)
    {
    this.resolved = value;
    }

//-------------------------------------------------

  public PropertyList getHeadwords()
    {
    return headwords;
    }

  /** The first headword that has text, or "". */
  public String getHeadword()
    {
    return headwords.getFirstValue();
    }

  public PropertyList getCitation()
    {
    return citation;
    }

  /** The citation form in the lexicon, else the headword there. */
  public String getDisplayName(Lexicon lexicon)
    {
    String name = citation.getValue(lexicon);
    // A blank citation falls back to the headword in the same lexicon.
    return StringUtils.hasText(name) ? name : headwords.getValue(lexicon);
    }

  /** The title of the entry's page: its first headword. */
  public String getTitle()
    {
    return getHeadword();
    }

  public boolean hasSubscript()
    {
    // 0 or below shows no subscript.
    return getSubscript() > 0;
    }

  /** The homonym number shown after the headword. */
  public int getSubscript()
    {
    return getHomonymIndex();
    }

  /**
   * The glosses of the senses (a sense without one: its definition), in the first of the
   * lexicons that has one, joined by "; ".
   */
  public String getDescription(List<Lexicon> lexicons)
    {
    StringBuilder description = new StringBuilder();
    for (Sense sense : senses)
      {
      // Lexicon order is priority: each sense gives at most one text, from the first lexicon with
      // one. Glosses "dog" and "hound" give "dog; hound".
      for (Lexicon lexicon : lexicons)
        {
        String gloss = sense.getDefaults().getValue(lexicon);
        // The value from getDefaults comes first; the sense's own value only when that is blank.
        if (!StringUtils.hasText(gloss))
          gloss = sense.getValue(lexicon);
        // A sense with no text in any lexicon adds nothing, so no empty "; ;" parts appear.
        if (StringUtils.hasText(gloss))
          {
          if (description.length() > 0)
            description.append("; ");
          description.append(gloss);
          break;
          }
        }
      }
    return description.toString();
    }

  public List<KeyValue> getTraits()
    {
    return traits;
    }

//-------------------------------------------------

  public List<Sense> getSenses()
    {
    return senses;
    }

  public Sense getSense(int i)
    {
    // An index out of range throws.
    return senses.get(i);
    }

  public Sense addSense()
    {
    Sense sense = new Sense(this);
    senses.add(sense);
    return sense;
    }

  public boolean hasSenses()
    {
    return !senses.isEmpty();
    }

  public TraitLogger getItemsBeforeSenses()
    {
    return itemsBeforeSenses;
    }

  public TraitLogger getItemsAfterSenses()
    {
    return itemsAfterSenses;
    }

  public boolean hasItemsBeforeSenses()
    {
    return !itemsBeforeSenses.isEmpty();
    }

  public boolean hasItemsAfterSenses()
    {
    return !itemsAfterSenses.isEmpty();
    }

//-------------------------------------------------

  /** Links the entry this one is a subentry or complex form of. */
  public void addLinkedEntry(Entry entry)
    {
    // Null and repeats are ignored, so the first link stays first.
    if (entry != null && !linkedEntries.contains(entry))
      linkedEntries.add(entry);
    }

  /** An entry linked to a main entry or component is shown under it, not on its own. */
  public boolean isSubentry()
    {
    return !linkedEntries.isEmpty();
    }

  /** True when one of this entry's subentry relations leads to the given entry. */
  public boolean hasSubentry(Entry entry)
    {
    // Gathered into a new list so the entry's own item lists are not changed.
    List<EntryElement> items = new ArrayList<EntryElement>(itemsBeforeSenses);
    items.addAll(itemsAfterSenses);
    for (Sense sense : senses)
      {
      items.addAll(sense.getSubItems());
      items.addAll(sense.getRelatedItems());
      }
    for (EntryElement item : items)
      {
      // Only relations of type 1 count, and the target is matched by identity.
      if (item instanceof PendingRelation && ((PendingRelation) item).getType() == 1
          && ((PendingRelation) item).getEntry() == entry)
        return true;
      }
    return false;
    }

//-------------------------------------------------

  /**
   * One sense has no number; several senses are numbered, under one part of speech when they
   * share it, each with its own otherwise.
   */
  public SenseNumbering getSenseNumbering()
    {
    // With no sense or one, nothing is numbered.
    if (senses.size() < 2)
      return SenseNumbering.NO_SENSE_NUMBER;
    String partOfSpeech = String.valueOf(senses.get(0).getPartOfSpeech().getText());
    for (Sense sense : senses)
      {
      // Any sense whose part-of-speech text differs from the first's switches to per-sense
      // numbering.
      if (!partOfSpeech.equals(String.valueOf(sense.getPartOfSpeech().getText())))
        return SenseNumbering.PART_OF_SPEECH_PER_SENSE_NUMBER;
      }
    return SenseNumbering.ONE_PART_OF_SPEECH_MANY_SENSE_NUMBERS;
    }

  /** The pronunciation placed before the senses, or null. */
  public CompositeItem getPronunciation()
    {
    for (EntryElement item : itemsBeforeSenses)
      {
      // An Example is never taken as the pronunciation, even when it is a CompositeItem; the first
      // other one is.
      if (item instanceof CompositeItem && !(item instanceof Example))
        return (CompositeItem) item;
      }
    return null;
    }

  /** A subentry is shown in the entry it is linked to, so links lead there. */
  public boolean isRedirected()
    {
    return isSubentry();
    }

  public Object getRedirectTarget()
    {
    // The first linked entry is the target; later links do not change it.
    return isSubentry() ? linkedEntries.get(0) : null;
    }

  /** No entry is read as ready-made HTML; each is built from its parts. */
  public String getRawHtml()
    {
    return null;
    }

  public boolean isRawHtml()
    {
    return false;
    }

  }
