package app.index;

import java.util.ArrayList;
import java.util.List;

/**
 * A typed link from an entry or a sense to another entry or sense. The reference is kept as read
 * and the target is set once it is resolved.
 */
public class Relation extends EntryElement
  {
  private String reference;
  private String relationType;
  /**
   * An Object because the target may be an entry or a sense; readers check its class before use.
   */
  private Object target;
  private List<KeyValue> traits = new ArrayList<KeyValue>();

  public Relation(String reference, String relationType)
    {
    super();
    this.reference = reference;
    this.relationType = relationType;
    }

  public String getReference()
    {
    return reference;
    }

  public String getRelationType()
    {
    return relationType;
    }

  public void setRelationType(String value)
    {
    this.relationType = value;
    }

  /** The entry or sense this relation points to, or null while unresolved. */
  public Object getTarget()
    {
    return target;
    }

  public void setTarget(Object value)
    {
    this.target = value;
    }

  public List<KeyValue> getTraits()
    {
    return traits;
    }

  /**
   * The list itself is kept, so a list passed to two relations is shared by both.
   */
  public void setTraits(List<KeyValue> value)
    {
    this.traits = value;
    }

  /** A resolved relation is listed together with the next ones of its type. */
  public boolean isGrouped()
    {
    // An unresolved relation is never grouped, whatever its type.
    return target != null;
    }

  }
