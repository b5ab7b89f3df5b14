package app.core.config.output;

/**
 * The text of a page as it is written, line by line.
 */
public class Buffer
  {
  private StringBuilder text = new StringBuilder();

  public void clear()
    {
    // This empties the text but keeps the builder, so later lines start at offset 0.
    text.setLength(0);
    }

  public void addLine(String line)
    {
    // Every line, the last included, ends with a newline.
    text.append(line).append('\n');
    }

  @Override
  public String toString()
    {
    return text.toString();
    }

  }
