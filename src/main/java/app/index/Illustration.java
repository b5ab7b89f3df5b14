package app.index;

/**
 * A picture shown with a sense, named by its file.
 */
public class Illustration extends EntryElement
  {
  private String source;

  /**
   * The file name is kept as given; getSource returns it unchanged.
   */
  public Illustration(String source)
    {
    super();
    this.source = source;
    }

  public String getSource()
    {
    return source;
    }

  }
