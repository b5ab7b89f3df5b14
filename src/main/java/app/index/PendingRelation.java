package app.index;

/**
 * A subentry (type 1) or component (type 2) relation, whose other entry is known only once the
 * whole file has been read.
 */
public class PendingRelation extends Relation
  {
  private Entry fromEntry;
  private Entry toEntry;
  private int type;
  private Entry parent;
  private Entry component;

  public PendingRelation(String reference, Entry fromEntry, Entry toEntry, int type)
    {
    // No relation type is set here; it stays null until setRelationType is called.
    super(reference, null);
    this.fromEntry = fromEntry;
    this.toEntry = toEntry;
    this.type = type;
    }

  public Entry getFromEntry()
    {
    return fromEntry;
    }

  public Entry getToEntry()
    {
    return toEntry;
    }

  public int getType()
    {
    return type;
    }

  /** The entry the relation's reference named, once resolved. */
  public void setParent(Entry entry)
    {
    this.parent = entry;
    }

  public void setComponent(Entry entry)
    {
    this.component = entry;
    }

  /**
   * The other entry of the relation: the resolved reference, or for a link made back from a
   * component, the entry that names the component.
   */
  public Entry getEntry()
    {
    // A component link ignores parent and toEntry, and gives null until setComponent is called.
    if (type == 2)
      return component;
    // For any other type, the resolved parent wins and toEntry is the fallback.
    return parent != null ? parent : toEntry;
    }

  /** True when the relation leads to an entry to show under this one. */
  public boolean isComplex()
    {
    return getEntry() != null;
    }

  }
