package app.index;

import app.core.util.StringUtils;
import app.core.lang.Lexicon;

import java.util.ArrayList;
import java.util.List;

public class Sense
  {
  private String label;
  private Entry parent;
  private TextItem crossRef;
  private PropertyList suffixes;
  private PropertyList defaults;
  private PropertyList overrides;
  private String note;
  private int sortOrder;
  private List<KeyValue> references;
  private TraitLogger subItems;
  private TraitLogger relatedItems;
  
  public Sense(Entry parent)
    {
    super();
    this.note = "";
    this.parent = parent;
    crossRef = null;
    defaults = null;
    overrides = null;
    suffixes = null;
    }
  
//-------------------------------------------------

  public Example addExample()
    {
    Example define = new Example();
    getSubItems().add(define);
    return define;
    }
  
//-------------------------------------------------

  public String getValue(Lexicon language)
    {
    String value;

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

  public void addSuffix(Lexicon language, String sipping)
    {
    String current = getSuffixes().getValue(language);

    // an asterisk replaces any earlier suffix
    if (StringUtils.hasText(current))
      {
      if (sipping.equals("*"))
        suffixes.setValue(language, "*");
      else
        suffixes.setValue(language, current + " ; " + sipping);
      }
    else if (suffixes.containsCode(language))
      suffixes.setValue(language, sipping);
    else
      suffixes.addValue(language, sipping);
    }

//-------------------------------------------------

  public void setCrossRefText(String value)
    {
    getCrossRef().setText(value);
    }

//-------------------------------------------------

  public Entry getParent()
    {
    return this.parent;
    }

//-------------------------------------------------

  public void addOverride(Lexicon language, String value)
    {
    getOverrides().addValue(language, value);
    }

//-------------------------------------------------

  public void setNote(String note)
    {
    this.note = note;
    }

//---------------------------------------------------
// LAZY GETTERS
//-------------------------------------------------

  public TraitLogger getSubItems()
    {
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
  
  public TextItem getCrossRef()
    {
    if (crossRef == null)
      crossRef = new TextItem();
    return this.crossRef;
    }
  
  public PropertyList getSuffixes()
    {
    if (suffixes == null)
      suffixes = new PropertyList();
    return suffixes;
    }
  
  public String getNote()
    {
    return note;
    }

  public List<KeyValue> getReferences()
    {
    if (references == null)
      references = new ArrayList<KeyValue>(3);;
    return references;
    }

//-------------------------------------------------

  public boolean hasOverrides()
    {
    // hasOverrides counts blank entries, while hasDefaults requires a non-blank value.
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
    return defaults != null && defaults.hasNonBlankValue();
    }

//-------------------------------------------------

  public boolean hasOverridesOrDefaults()
    {
    return hasOverrides() || hasDefaults();
    }

//-------------------------------------------------

  public boolean hasSuffixes()
    {
    return suffixes != null && !suffixes.isEmpty();
    }

//-------------------------------------------------

  /**
   * A plain sense has no overrides or defaults, no sub-items
   * and an empty note.
   */

  public boolean isPlain()
    {
    // The note starts as "", and a null note set later would make this throw.
    return (!hasOverridesOrDefaults() && !hasSubItems() && note.equals(""));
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
    return isPlain() && !getCrossRef().hasText();
    }

//-------------------------------------------------
  }
