/*
 * Collects a dictionary's entries, senses and lexicons, links cross-references between them,
 * rearranges entry items according to each field's layout, fills per-lexicon index groups with
 * terms, and writes a simple HTML page. Entries and senses are numbered by their position in the
 * entries and senses lists, and numbered references and index reference texts point at those
 * positions. The default vernacular lexicon is kept at the front of the lexicons. Each lexicon
 * flagged as indexed gets a Catalog group in groups. buildPage lists only what collectRootEntries
 * has put in rootEntries, and addIndexTerms fills only lexicons that are both indexed and active.
 */
package app.index;

import app.lexicon.model.DictionaryStyles;
import app.lexicon.model.FieldType;
import app.lexicon.model.IndexMode;
import app.lexicon.model.IndexSettings;
import app.lexicon.model.ItemAction;
import app.lexicon.model.ItemLocation;
import app.lexicon.model.LabelSpec;
import app.core.App;
import app.core.dict.lexicon.common.data.FileItem;
import app.core.dict.lexicon.common.data.IdBuilder;
import app.core.AppSession;
import app.core.config.Normalizer;
import app.core.config.Settings;
import app.core.config.output.Buffer;
import app.core.util.StringUtils;
import app.core.lang.Lexicon;
import app.core.lang.LexiconFlag;
import app.core.lang.LexiconList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IndexBuilder extends App
      {
  /**
   * Also handed out as the app session by getSession.
   */
  private IndexSettings settings;
  // option values
  private IndexMode mode;
  private String sortLocale;
  private String collation;
  private boolean crossReferencing;
  private String keyword;
  /** A list of all entries/headwords/subentries. */
  private List<Entry> entries;
  /** A list of all senses. */
  private List<Sense> senses;
  /** A list of top-level/independent entries */
  private List<Entry> rootEntries;
  /** A list of lexicons (both vernaculars and languages). */
  private LexiconList lexicons;
  /** A list of entry groups */
  private CatalogList groups;
  /**
   * Entries by id text; addEntry fills it only when usesEntryIds is true, and findEntry and
   * resolveRelation read it.
   */
  private Hashtable<String, Entry> entriesByName;
  /**
   * Senses by name; resolveRelation looks here only after its entry lookup has failed.
   */
  private Hashtable<String, Sense> sensesByName;
  /**
   * Matches each run of decimal digits in an index reference text; see resolveIndexRefs.
   */
  private Pattern numberPattern;
  private List<String> extraNames;
  private Normalizer normalizer;
  /**
   * Cached by computeOmittedChars; null means the options have not been read yet.
   */
  private String omittedChars;
  /**
   * 0 means the option has not been read yet, -1 means there is no length limit, and any positive
   * value is the longest term kept.
   */
  private int maxIndexLength;
  private boolean mergeEnabled;
  /** The entries file that the config names, and where the dictionary came from. */
  private String database = "";
  private String source = "";
  private List<FileItem> fileItems = new ArrayList<FileItem>();
  private IdBuilder idSource = new IdBuilder();

//-------------------------------------------------

  public IndexBuilder()
    {
    mergeEnabled = true;
    crossReferencing = true;
    maxIndexLength = 0;
    settings = new IndexSettings();
    // Assigned directly rather than through setMode, so no styles are applied for the starting
    // mode.
    mode = IndexMode.LIFT;
    entries = new ArrayList<Entry>(100);
    senses = new ArrayList<Sense>(100);
    rootEntries = new ArrayList<Entry>(100);
    lexicons = new LexiconList();
    groups = new CatalogList();
    entriesByName = new Hashtable<String, Entry>();
    sensesByName = new Hashtable<String, Sense>();
    numberPattern = Pattern.compile("(\\d+)");
    extraNames = new ArrayList<String>();
    normalizer = new Normalizer();
    }

//-------------------------------------------------

  private String computeOmittedChars()
    {
    // Built once, on first use, and then cached, so option changes made afterwards are not seen.
    if (omittedChars == null)
      {
      omittedChars = "";
      if (getSettings().getOptions().isEnabled(
            "omit-index-items-starting-with"))
        omittedChars += getSettings().getOptions()
          .getString(
            "omit-index-items-starting-with-chars");
      // The digit option adds all ten ASCII digits, so a term such as '3rd' would be omitted.
      if (getSettings().getOptions().isEnabled(
            "omit-index-items-starting-with-digit"))
        omittedChars += "0123456789";
      }
    return omittedChars;
    }

//-------------------------------------------------

  private LabelSpec findLabelSpec(EntryElement item)
    {
    // Only notes and relations have layout specs: notes are looked up by name and relations by
    // relation type. Anything else yields null, and callers then leave it where it is.
    if (item instanceof Note)
      return getSettings().getFieldRegistry().findSpec(
          FieldType.NOTE, ((Note) item).getName());
    // Tested before the Relation case, so a PendingRelation never gets a relation spec, even if it
    // is also a Relation, and is never moved.
    if (item instanceof PendingRelation)
      return null;
    if (item instanceof Relation)
      return getSettings().getFieldRegistry().findSpec(
          FieldType.RELATION,
          ((Relation) item).getRelationType());
    return null;
    }

//-------------------------------------------------

  private void addSplitTerm(Lexicon heading, Sense item, String value)
    {
    // Terms go into this lexicon's group, which is created on demand with the next group number.
    Catalog group = getGroups().findByLexicon(heading);

    // create group if necessary
    if (group == null)
      group = createGroup(heading);

    value = StringUtils.clean(value.trim());
    // One value can hold several terms separated by ';'. For example, 'dog ; hound' adds 'dog' and
    // 'hound' separately, and addTerm trims each one.
    if (value.contains(";"))
      {
      for (String term : StringUtils.split(value, ';'))
        {
        addTerm(item, group, term);
        }
      }
    else
      {
      addTerm(item, group, value);
      }
    }

//-------------------------------------------------

  private void addTerm(Sense item, Catalog group, String value)
    {
    value = value.trim();
    // Blank terms, and terms that isIndexableTerm rejects as too long or as starting with an
    // omitted character, are dropped without notice.
    if (StringUtils.hasText(value) && isIndexableTerm(value))
      {
      group.addItem(value, item);
      }
    }

//-------------------------------------------------

  private void reorderItems(Entry entry)
    {
    // Items to move are collected here and removed only after each loop, so nothing is removed
    // from a list while that same list is being iterated.
    List<EntryElement> deleteList = new TraitLogger();

    //--------- items before senses ----------------
    if (entry.hasItemsBeforeSenses())
      {
      for (EntryElement relation : entry.getItemsBeforeSenses())
        {
        LabelSpec spec = findLabelSpec(relation);
        if (spec == null)
          continue;
        // Only MOVE_AFTER_SENSES acts in this phase; any other action leaves the item before the
        // senses.
        ItemAction action = spec.getLayout()
            .getAction(ItemLocation.BEFORE_SENSES);
        switch (action)
          {
          case MOVE_AFTER_SENSES:
            entry.getItemsAfterSenses().add(relation);
            deleteList.add(relation);
            break;
          }
        }
      for (EntryElement rel : deleteList)
        entry.getItemsBeforeSenses().remove(rel);
      deleteList.clear();
      }

    //--------- items before and after examples ----------------
    if (entry.hasSenses())
      {
      for (Sense item : entry.getSenses())
        {
        if (item.hasSubItems())
          {
          // Ends as the index of the first Example, or stays -1 when the sense has none.
          int marker = -1;
          boolean hasExamples = item.getSubItems().hasExamples();
          // set once the first example has been passed
          boolean seenExample = false;
          List<EntryElement> before = null;
          List<EntryElement> after = null;
          int pos = 0;
          int i = 0;

          // 1. remember the items to move, and where the first example is
          for (EntryElement field : item.getSubItems())
            {
            LabelSpec spec = findLabelSpec(field);

            if (field instanceof Example)
              {
              // mark where first example is; only need the first marker
              if (marker < 0)
                marker = i;
              seenExample = true;
              }

            // handle move commands...
            if (spec != null)
              {
              ItemAction action = spec.getLayout().getAction(
                  ItemLocation.IN_SENSES);
              switch (action)
                {
                // items still ahead of the examples
                case MOVE_AFTER_EXAMPLES:
                  // An item already past the first example needs no move, and a sense without
                  // examples moves nothing, so only items still ahead of the first example are
                  // queued.
                  if (!seenExample && hasExamples)
                    {
                    if (after == null)
                      after = new TraitLogger();
                    after.add(field);
                    }
                  break;
                // items already past the first example
                case MOVE_BEFORE_EXAMPLES:
                  // Mirrors the case above: only items lying after the first example are queued,
                  // and only when the sense has examples.
                  if (seenExample && hasExamples)
                    {
                    if (before == null)
                      before = new TraitLogger();
                    before.add(field);
                    }
                  break;
                }

              }

            ++i;
            }

          // 2. now move items before the first example, and after last example
          if (before != null)
            {
            // Each queued item lies after the first example, so removing it leaves marker
            // unchanged, and inserting at marker + pos keeps the items in order. For example, [E0,
            // X, E1, N] with N moving becomes [N, E0, X, E1].
            pos = 0;
            for (EntryElement field : before)
              {
              item.getSubItems().remove(field);
              item.getSubItems().add((marker + pos), field);
              ++pos;
              }
            }
          if (after != null)
            {
            // find the last example
            marker = 0;
            i = 0;
            for (EntryElement field : item.getSubItems())
              {
              if (field instanceof Example)
                {
                marker = i;
                }
              ++i;
              }

            // each moved item precedes the examples, so once it is removed
            // the slot behind the last example and earlier moved items is at marker
            for (EntryElement field : after)
              {
              // Example: for [A, B, E0] the marker is 2. Moving A gives [B, E0, A], then moving B
              // gives [E0, A, B], so the moved items keep their original order.
              item.getSubItems().remove(field);
              item.getSubItems().add(marker, field);
              }
            }
          }
        }
      }

    //-------------- items after senses ----------------
    if (entry.hasItemsAfterSenses())
      {
      // Items that the first phase appended here are checked again. An item whose AFTER_SENSES
      // action is MOVE_BEFORE_SENSES therefore goes back before the senses.
      for (EntryElement rel : entry.getItemsAfterSenses())
        {
        LabelSpec spec = findLabelSpec(rel);
        if (spec == null)
          continue;
        switch (spec.getLayout().getAction(
            ItemLocation.AFTER_SENSES))
          {
          case MOVE_BEFORE_SENSES:
            entry.getItemsBeforeSenses().add(rel);
            deleteList.add(rel);
            break;
          }
        }
      for (EntryElement item : deleteList)
        entry.getItemsAfterSenses().remove(item);
      deleteList.clear();
      }
    }

//-------------------------------------------------

  private void resolveRelation(EntryElement field)
    {
    // Only Relation items get a target; other items pass through untouched.
    if (field instanceof Relation)
      {
      Relation relation = (Relation) field;
      String value = relation.getReference();
      Entry target = null;
      Sense item = null;

      // see if this is a direct number reference
      String num = "";
      // The hasText check guards the substring call, so a null or empty reference never reaches
      // it.
      if (StringUtils.hasText(value))
        num = value.substring(1);
      
      // A reference such as 'E12' or 'S3', whose text after the first character is a number, picks
      // by position: 'E' an entry through getEntry, 'S' a sense through getSense. Both return null
      // when the number is out of range.
      if (StringUtils.isNumber(num))
        {
        int number = StringUtils.toInt(value);
        if (value.startsWith("E"))
          target = getEntry(number);
        else if (value.startsWith("S"))
          item = getSense(number);
        }

      // a numbered sense reference takes precedence; otherwise look up by name
      if (target == null && item == null && value != null)
        target = findEntry(value);
      // An entry target wins; the sense lookup by name runs only when no entry was found.
      if (target != null)
        {
        relation.setTarget(target);
        return;
        }

      if (item == null && sensesByName != null && value != null)
        item = sensesByName.get(value);
      if (item != null)
        relation.setTarget(item);
      }

    }

//-------------------------------------------------

  /**
   * Get a list of top-level entries
   */

  public List<Entry> getRootEntries()
    {
    return rootEntries;
    }

//-------------------------------------------------

  public Lexicon getDefaultHeading()
    {
    return lexicons.getDefault();
    }

//-------------------------------------------------

  /**
   * The letters the search form offers as buttons: those of the default language
   */

  public Lexicon getAlphabet()
    {
    return getDefaultHeading();
    }

//-------------------------------------------------

  public int countVisibleGroups()
    {
    int count = 0;
    // Counts groups, not lexicons, whose lexicon is active and visible; getGroup picks among the
    // same kind of groups.
    for (Catalog group : groups)
      {
      Lexicon lang = group.getLexicon();
      if (lang.isActive() && lang.isVisible())
        ++count;
      }
    return count;
    }

//-------------------------------------------------

  /**
   * Get a list of all senses
   */

  public List<Sense> getSenses()
    {
    return senses;
    }
  
//-------------------------------------------------

  public IndexMode getMode()
    {
    return this.mode;
    }
  
//-------------------------------------------------

  public LexiconList getLexicons()
    {
    return lexicons;
    }

//-------------------------------------------------

  public boolean hasMultipleVernacular()
    {
    // Counts the lexicons that carry the VERNACULAR flag.
    int count = 0;
    for (Lexicon language : getLexicons())
      {
      if (language.getFlags().contains(LexiconFlag.VERNACULAR))
        ++count;
      }
    return count > 1;
    }

//-------------------------------------------------

  public boolean hasDefaultHeading()
    {
    return getDefaultHeading() != null;
    }

//-------------------------------------------------

  public boolean hasEntries()
    {
    return !getEntries().isEmpty();
    }

//-------------------------------------------------

  /** The dictionary's name, as the config gives it. */
  public String getName()
    {
    return getAppTitle();
    }

  /** Whether the settings page is offered. */
  public boolean hasSettings()
    {
    return getSettings().isEnabled("settings");
    }

  /** The lexicons, as the lists read them. */
  public LexiconList getHeadings()
    {
    return getLexicons();
    }

//-------------------------------------------------

  public boolean isCrossReferencing()
    {
    return this.crossReferencing;
    }

//-------------------------------------------------

  public boolean isFlexXhtmlMode()
    {
    return getMode() == IndexMode.FLEX_XHTML;
    }

//-------------------------------------------------

  public void resolveAllItems()
    {
    for (Entry entry : getEntries())
      reorderItems(entry);
    }
  
//-------------------------------------------------

  public Lexicon addHeading(String name, LexiconFlag flag)
    {
    // Wraps a single flag in an EnumSet for the overload below.
    EnumSet<LexiconFlag> flags = EnumSet.noneOf(LexiconFlag.class);
    flags.add(flag);
    return addHeading(name, flags);
    }

//-------------------------------------------------

  public Lexicon addHeading(String name, EnumSet<LexiconFlag> flags)
    {
    // If the name is already present, the existing lexicon is returned unchanged and the flags
    // passed in are ignored.
    Lexicon heading = findHeading(name);
    if (heading == null)
      {
      heading = new Lexicon(name);
      heading.setFlags(flags);

      // The first vernacular becomes the default at position 0. Later vernaculars go just before
      // the lexicon that findInsertionPoint returns, or at the end when it returns null.
      if (heading.isVernacular())
        {
        // if we have no default heading, this must be IT!
        if (!hasDefaultHeading())
          {
          lexicons.add(0, heading);
          heading.setDefault(true);
          }
        else
          {
          Lexicon refHeading = lexicons.findInsertionPoint();
          if (refHeading != null)
            {
            int pos = lexicons.indexOf(refHeading);
            lexicons.add(pos, heading);
            }
          else
            lexicons.add(heading);
          heading.setDefault(false);
          }
        }
      else
        lexicons.add(heading);

      // An indexed lexicon gets its group at once, numbered in order of creation.
      if (heading.isIndexed())
        createGroup(heading);
      }
    return heading;
    }

//-------------------------------------------------

  public Catalog createGroup(Lexicon heading)
    {
    // The group's number is its position in groups, so the third group created gets 2.
    Catalog group = new Catalog(heading, groups.size());
    groups.add(group);
    return group;
    }
  
//-------------------------------------------------

  @Override
  protected void buildPage(Buffer pageBuffer)
    {
    Settings props = getSettings().getOptions();
    // The buffer is cleared first, so each build replaces any earlier output with a header, one
    // line per root entry, and a footer.
    pageBuffer.clear();

    writePageHeader(pageBuffer, props);
    writePageBody(pageBuffer, props);
    writePageFooter(pageBuffer, props);
    }

//-------------------------------------------------

  public void setMode(IndexMode value)
    {
    // Styles are reapplied only on an actual change; setting the current mode again does nothing.
    if (this.mode != value)
      {
      this.mode = value;
      
      // apply the styles of the new mode
      DictionaryStyles.applyAllStyles(getSettings(), value);
      }
    }

//-------------------------------------------------

  public void resolveReferences(Entry item)
    {
    //----- resolve entry- and sense-level relations ------

    if (!item.isResolved())
      {
      // Walks the items before the senses, each sense's sub-items and related items, then the
      // items after the senses.
      if (item.hasItemsBeforeSenses())
        {
        for (EntryElement child : item.getItemsBeforeSenses())
          resolveRelation(child);
        }

      for (Sense sense : item.getSenses())
        {
        if (sense.hasSubItems())
          {
          for (EntryElement rel : sense.getSubItems())
            resolveRelation(rel);
          }
        if (sense.hasRelatedItems())
          {
          for (EntryElement rel : sense.getRelatedItems())
            resolveRelation(rel);
          }
        }
      if (item.hasItemsAfterSenses())
        {
        for (EntryElement child : item.getItemsAfterSenses())
          resolveRelation(child);
        }
      // Marked as resolved so that a later call on the same entry, for example from finishImport,
      // does nothing.
      item.setResolved(true);
      }
    }

//-------------------------------------------------

  public void addIndexTerms(Entry entry, Sense sense)
    {
    // Nothing is indexed when cross-referencing is off or the sense is null.
    if (isCrossReferencing() && sense != null)
      {
      for (Lexicon heading : getLexicons())
        {
        // Only lexicons flagged both indexed and active receive terms.
        if (!heading.isIndexed() || !heading.isActive())
          continue;
        String value;
        value = sense.getDefaults().getValue(heading);
        if (sense.hasReversals())
          {
          String reversal = sense.getReversals().getValue(heading);
          if (StringUtils.hasText(reversal))
            {
            // a '*' reversal means the value is left empty
            if (reversal.trim().equals("*"))
              value = "";

            // any other reversal replaces the value in total
            else
              value = reversal.trim();
            }
          }

        // without a value, fall back to the overrides
        if (StringUtils.isBlank(value) && sense.hasOverrides())
          {
          // Example: a default of 'run' with a reversal of '*' gives an empty value, so an
          // override of 'jog' is indexed instead. With no override, nothing is added.
          value = sense.getOverrides().getValue(heading);
          }

        if (StringUtils.hasText(value))
          {
          addSplitTerm(heading, sense, value);
          }
        }
      }
    }

//-------------------------------------------------

  public void resolveIndexRefs(Catalog group, CatalogEntry entry)
    {
    if (entry.hasReferenceText())
      {
      // Every run of digits counts: a reference text of '12, 40' adds item 12 and item 40.
      Matcher m = numberPattern.matcher(entry.getReferenceText());

      // A run of digits too large for an int makes Integer.parseInt throw NumberFormatException.
      while (m.find())
        {
        // assume that we have a simple index number, and nothing
        // else, in the cleaned value
        int number = Integer.parseInt(m.group(1));

        if (number >= 0)
          {
          // The group's index type decides whether the numbers count senses or entries; numbers
          // past the end of the list are skipped.
          switch (group.getIndexType())
            {
            case SENSE_INDEX:
              if (number < senses.size())
                entry.getSenses().add(senses.get(number));
              break;
            case ENTRY_INDEX:
              if (number < entries.size())
                entry.getEntries().add(entries.get(number));
              break;
            }
          }
        }

      // The entry is marked resolved even when no number matched.
      entry.markResolved();
      }

    }

//-------------------------------------------------

  public void markVernacular(Lexicon heading)
    {
    // Null lexicons and lexicons that are already vernacular are left alone.
    if (heading == null || heading.isVernacular())
      return;
    heading.addFlag(LexiconFlag.VERNACULAR);
    // The count now includes this lexicon, so false means it is the only vernacular. It then
    // becomes the default and moves to the front.
    if (!hasMultipleVernacular())
      {
      heading.setDefault(true);
      lexicons.remove(heading);
      lexicons.add(0, heading);
      }
    }

//-------------------------------------------------

  @Override
  public AppSession getSession()
    {
    return settings;
    }

//-------------------------------------------------

  public Entry getEntry(int index)
    {
    // Out-of-range indexes, including negative ones, yield null rather than throwing; getRootEntry
    // and getSense behave the same way.
    if (index >= 0 && index < entries.size())
      return entries.get(index);
    return null;
    }

//-------------------------------------------------

  public void setCrossReferencing(boolean value)
    {
    this.crossReferencing = value;
    }

//-------------------------------------------------

  public Entry getRootEntry(int i)
    {
    if (i >= 0 && i < rootEntries.size())
      return rootEntries.get(i);
    return null;
    }

//-------------------------------------------------

  public void setMergeEnabled(boolean value)
    {
    this.mergeEnabled = value;
    }

//-------------------------------------------------

  public Catalog getGroup(int position)
    {
    Catalog retval = null;

    //------ search for the group at the requested position
    int pos = 0;
    int i = 0;

    // count the groups of active, visible languages
    while (i < getLexicons().size() && retval == null)
      {
      Lexicon language = getLexicons().get(i);
      if (language.isActive() && language.isVisible())
        {
        Catalog group = getGroups().findByLexicon(language);
        if (group != null)
          {
          if (pos == position)
            {
            retval = group;
            }
          ++pos;
          }
        }
      ++i;
      }
    return retval;
    }

//-------------------------------------------------

  public Sense getSense(int i)
    {
    if (i >= 0 && i < senses.size())
      return senses.get(i);
    return null;
    }

//-------------------------------------------------

  public Entry addEntry(String id)
    {
    Entry entry = new Entry();
    entry.setId(id);
    // The index is the entry's position in entries, which is what numbered references and index
    // reference texts use.
    entry.setIndex(entries.size());
    entries.add(entry);
    // An id is registered only when usesEntryIds is true and the id has text; a repeated id
    // replaces the earlier mapping.
    if (usesEntryIds() && StringUtils.hasText(id))
      entriesByName.put(id, entry);
    return entry;
    }

//-------------------------------------------------

  public Entry findEntry(String guid)
    {
    return entriesByName != null ? entriesByName.get(guid) : null;
    }

//-------------------------------------------------

  public Lexicon findHeading(String key)
    {
    return lexicons.findByName(key);
    }

//-------------------------------------------------

  public void collectRootEntries()
    {
    int pos = 0;
    for (Entry entry : getEntries())
      {
      // Keeps only non-subentries that have some non-blank headword. rootIndex is the position in
      // rootEntries, so skipped entries leave no gaps.
      if (!entry.isSubentry() && entry.getHeadwords().hasNonBlankValue())
        {
        rootEntries.add(entry);
        entry.setRootIndex(pos);
        ++pos;
        }
      }
    }

//-------------------------------------------------

  public boolean isIndexableTerm(String value)
    {
    if (maxIndexLength == 0)
      {
      // The options are read only once: a disabled limit stores -1, so this branch does not run
      // again.
      maxIndexLength = (getSettings().getOptions().isEnabled(
            "omit-index-items-longer-than")
            ? getSettings().getOptions().getInt(
                "omit-index-items-longer-than-number")
            : -1);
      }

    boolean okay = true;
    if (maxIndexLength > 0)
      {
      if (value.length() > maxIndexLength)
        okay = false;
      }
    if (okay)
      {
      // value must be non-empty here, which addTerm checks before calling; its first character is
      // then looked up in computeOmittedChars.
      String first = value.substring(0, 1);
      if (computeOmittedChars().contains(first))
        okay = false;
      }
    return okay;
    }

//-------------------------------------------------

  public List<String> getIndexLetters()
    {
    Lexicon heading = getDefaultHeading();

    // search the headword field of all entries for the default language
    Set<String> results = new HashSet<String>();

    for (Entry entry : getEntries())
      {
      // Only headwords for the default lexicon are read.
      String headword = entry.getHeadwords().getValue(heading);
      if (!StringUtils.hasText(headword))
        continue;

      // Only the first character is considered, so 'Apple' and 'apple' both yield 'a'.
      String head = headword.substring(0, 1);
      if (!StringUtils.hasText(head))
        continue;

      // if character is a letter, add to list (in lowercase to avoid
      // duplications)
      if (Character.isLetter(head.charAt(0)))
        results.add(head.toLowerCase());
      }

    // convert to array and then to a list
    String[] array = results.toArray(new String[results.size()]);
    // The order comes from the HashSet and is unspecified, so callers that need sorted letters
    // must sort them.
    return new LinkedList<String>(Arrays.asList(array));
    }

//-------------------------------------------------

  public void setSortLocale(String value)
    {
    this.sortLocale = value;
    }

//-------------------------------------------------

  public IndexSettings getSettings()
    {
    return this.settings;
    }

//-------------------------------------------------

  public void setCollation(String collation)
    {
    this.collation = collation;
    }

//-------------------------------------------------

  public List<Entry> getEntries()
    {
    return this.entries;
    }

//-------------------------------------------------

  public void setKeyword(String value)
    {
    this.keyword = value;
    }

//-------------------------------------------------

  public CatalogList getGroups()
    {
    return this.groups;
    }

//-------------------------------------------------

  /** The app reads no raw export: its entries are numbered, not found by their ids. */
  public boolean isImporting()
    {
    return false;
    }

//-------------------------------------------------

  /** Entries are found by their id text only while importing; other loads number them. */
  public boolean usesEntryIds()
    {
    return isImporting();
    }

//-------------------------------------------------

  /** Resolves the relations of every entry while the entries can still be found by id. */
  public void finishImport()
    {
    for (Entry entry : getEntries())
      resolveReferences(entry);
    }

//-------------------------------------------------

  /** Indexes the first lexicon that is not a vernacular, or the main one when there is none. */
  public Catalog createDefaultIndex()
    {
    Lexicon heading = lexicons.findInsertionPoint();
    if (heading == null)
      heading = getDefaultHeading();
    if (heading == null)
      return null;
    // Flagged as indexed so that addIndexTerms will fill the new group.
    heading.addFlag(LexiconFlag.INDEXED);
    return createGroup(heading);
    }

//-------------------------------------------------

  public IdBuilder getIdSource()
    {
    return idSource;
    }

  public FileItem addFileItem(String name)
    {
    // Duplicate names are accepted; hasFileItem is the check against them.
    FileItem item = new FileItem(name);
    fileItems.add(item);
    return item;
    }

  public boolean hasFileItem(String name)
    {
    for (FileItem item : fileItems)
      {
      // An exact, case-sensitive filename match.
      if (name.equals(item.getFilename()))
        return true;
      }
    return false;
    }

//-------------------------------------------------

  public String getDatabase()
    {
    return database;
    }

  public void setDatabase(String value)
    {
    // Stored trimmed, as setSource also does.
    this.database = value.trim();
    }

  public void setSource(String value)
    {
    this.source = value.trim();
    }

//-------------------------------------------------

  private void writePageHeader(Buffer pageBuffer, Settings props)
    {
    pageBuffer.addLine("<html><head><meta charset=\"utf-8\"/><title>" + getAppTitle()
        + "</title></head><body>");
    }

  /** One line per top-level entry: its headword, then each sense's glosses. */
  private void writePageBody(Buffer pageBuffer, Settings props)
    {
    for (Entry entry : getRootEntries())
      {
      // The headword for the default lexicon is bold, followed by every visible non-vernacular
      // gloss of each sense with ';' after it. For example, defaults of 'dog ; hound' give
      // '<b>chien</b> dog, hound;'.
      StringBuilder line = new StringBuilder("<p><b>" + entry.getHeadwords().getValue(getDefaultHeading()) + "</b>");
      for (Sense sense : entry.getSenses())
        {
        for (Lexicon language : getLexicons())
          {
          String value = sense.getValue(language);
          if (!language.isVernacular() && language.isVisible() && StringUtils.hasText(value))
            line.append(" " + value + ";");
          }
        }
      pageBuffer.addLine(line.append("</p>").toString());
      }
    }

  private void writePageFooter(Buffer pageBuffer, Settings props)
    {
    pageBuffer.addLine("</body></html>");
    }

}
