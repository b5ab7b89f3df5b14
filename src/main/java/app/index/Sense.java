/*
 * Holds one sense of an entry: its glosses as default and override property lists, reversal values
 * used for indexing, a part of speech, a number, and lists of sub-items and related items. Most
 * parts are created lazily by their getters, while the has- checks read the fields directly and
 * never create them. Several values for one lexicon are joined with ' ; ' as they are added, and
 * getValue shows that separator as a comma.
 */
package app.index;

import app.core.util.StringUtils;
import app.core.lang.Lexicon;

import java.util.ArrayList;
import java.util.List;

public class Sense
  {
  private String label;
  private Entry parent;
  private TextItem partOfSpeech;
  private PropertyList reversals;
  private PropertyList defaults;
  private PropertyList overrides;
  private String number;
  private int sortOrder;
  private List<KeyValue> traits;
  private TraitLogger subItems;
  private TraitLogger relatedItems;
  
  public Sense(Entry parent)
    {
    super();
    this.number = "";
    this.parent = parent;
    partOfSpeech = null;
    defaults = null;
    overrides = null;
    reversals = null;
    }
  
//-------------------------------------------------

  public Example addExample()
    {
    // Examples are appended after any sub-items already present.
    Example example = new Example();
    getSubItems().add(example);
    return example;
    }
  
//-------------------------------------------------

  public String getValue(Lexicon language)
    {
    String value;

    // Overrides win for each lexicon, and a blank override falls back to the defaults. For
    // example, an override of '' with a default of 'dog ; hound' gives 'dog, hound'.
    if (hasOverrides())
      {
      value = overrides.getValue(language);
      if (StringUtils.isBlank(value) && hasDefaults())
        value = defaults.getValue(language);
      }
    else if (!hasDefaults())
      value = "";
    else
      value = defaults.getValue(language);

    // if we have multiple values, arrange them so they are
    // separated by a comma
    value = value.replace(" ; ", ", ");

    return value;
    }

//-------------------------------------------------

  public void setSortOrder(int sortOrder)
    {
    this.sortOrder = sortOrder;
    }
  
//-------------------------------------------------

  public void addDefault(Lexicon language, String value)
    {
    PropertyList props = getDefaults();
    // A non-blank existing value gets the new one appended, so 'dog' then 'hound' stores 'dog ;
    // hound'. A blank existing value is replaced, and an absent lexicon is added.
    if (props.containsCode(language))
      {
      String val = props.getValue(language);
      if (StringUtils.hasText(val))
        {
        props.setValue(language, val + " ; " + value);
        return;
        }
      props.setValue(language, value);
      return;
      }
    props.addValue(language, value);
    }

//-------------------------------------------------
  
  public void setLabel(String value)
    {
    this.label = value;
    }

//-------------------------------------------------

  public PropertyList getOverrides()
    {
    if (overrides == null)
      overrides = new PropertyList();
    return overrides;
    }

//-------------------------------------------------

  public void addReversal(Lexicon language, String reversal)
    {
    // getReversals runs first, so the reversals field used directly below is never null.
    String current = getReversals().getValue(language);

    // an asterisk replaces any earlier reversal
    if (StringUtils.hasText(current))
      {
      // Any value other than '*' is appended with ' ; ', so 'run' then 'jog' gives 'run ; jog'.
      if (reversal.equals("*"))
        reversals.setValue(language, "*");
      else
        reversals.setValue(language, current + " ; " + reversal);
      }
    else if (reversals.containsCode(language))
      reversals.setValue(language, reversal);
    else
      reversals.addValue(language, reversal);
    }

//-------------------------------------------------

  public void setPartOfSpeech(String value)
    {
    // Creates the part-of-speech item on first use.
    getPartOfSpeech().setText(value);
    }

//-------------------------------------------------

  public Entry getParent()
    {
    return this.parent;
    }

//-------------------------------------------------

  public void addOverride(Lexicon language, String value)
    {
    // Always appends, so repeated overrides for one lexicon become separate properties, and
    // getValue reads only the first of them.
    getOverrides().addValue(language, value);
    }

//-------------------------------------------------

  public void setNumber(String number)
    {
    this.number = number;
    }

//---------------------------------------------------
// LAZY GETTERS
//-------------------------------------------------

  public TraitLogger getSubItems()
    {
    // Each lazy getter creates an empty container on its first call; the matching has- check does
    // not.
    if (subItems == null)
      subItems = new TraitLogger();
    return subItems;
    }
  
  public TraitLogger getRelatedItems()
    {
    if (relatedItems == null)
      relatedItems = new TraitLogger();
    return relatedItems;
    }
  
  public PropertyList getDefaults()
    {
    if (defaults == null)
      defaults = new PropertyList();
    return defaults;
    }
  
  public TextItem getPartOfSpeech()
    {
    if (partOfSpeech == null)
      partOfSpeech = new TextItem();
    return this.partOfSpeech;
    }
  
  public PropertyList getReversals()
    {
    if (reversals == null)
      reversals = new PropertyList();
    return reversals;
    }
  
  public String getNumber()
    {
    return number;
    }

  public List<KeyValue> getTraits()
    {
    if (traits == null)
      traits = new ArrayList<KeyValue>(3);
    return traits;
    }

//-------------------------------------------------

  public boolean hasOverrides()
    {
    return overrides != null && !overrides.isEmpty();
    }

//-------------------------------------------------

  public boolean hasSubItems()
    {
    return subItems != null && !subItems.isEmpty();
    }

//-------------------------------------------------

  public boolean hasRelatedItems()
    {
    return relatedItems != null && !relatedItems.isEmpty();
    }

//-------------------------------------------------

  public boolean hasDefaults()
    {
    // Unlike hasOverrides, which only needs a non-empty list, this needs some non-blank value, so
    // defaults that hold only blanks count as none.
    return defaults != null && defaults.hasNonBlankValue();
    }

//-------------------------------------------------

  public boolean hasOverridesOrDefaults()
    {
    return hasOverrides() || hasDefaults();
    }

//-------------------------------------------------

  public boolean hasReversals()
    {
    return reversals != null && !reversals.isEmpty();
    }

//-------------------------------------------------

  /**
   * A plain sense has no overrides or defaults, no sub-items
   * and an empty number.
   */

  public boolean isPlain()
    {
    // The number starts as "", and a null number set later would make this throw.
    return (!hasOverridesOrDefaults() && !hasSubItems() && number.equals(""));
    }

//-------------------------------------------------

  /**
   * A sense without glosses or definitions of its own: the items read in it are placed after
   * it rather than in it.
   */
  public boolean usesTrailingElements()
    {
    return !hasOverridesOrDefaults();
    }

//-------------------------------------------------

  /**
   * A plain sense without a part of speech stands for its entry: when it is the entry's only
   * sense, the items read in it belong to the entry.
   */
  public boolean isMergedIntoEntry()
    {
    return isPlain() && !getPartOfSpeech().hasText();
    }

//-------------------------------------------------
  }
