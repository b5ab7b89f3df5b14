package app.markup;

/**
 * Writes markup, line by line, into an internal buffer.
 */
public class XmlWriter {

    /**
     * The indent written per level by {@link #writeLine(int, String)}.
     */
    private static final String INDENT = "  ";

    /**
     * The buffer the markup is written into.
     */
    protected final StringBuilder out = new StringBuilder();

    /**
     * Appends a line of text and a line break to a buffer.
     * @param buffer The buffer to append to.
     * @param text The text of the line.
     */
    protected static void appendLine(StringBuilder buffer, String text) {
        // Every line ends with a single '\n', whatever the platform's own line separator is.
        buffer.append(text).append('\n');
    }

    /**
     * Clears the buffer.
     */
    public void clear() {
        // This empties the buffer so that it can be reused for new markup.
        out.setLength(0);
    }

    /**
     * Writes a line into the buffer.
     * @param text The text of the line.
     */
    public void writeLine(String text) {
        appendLine(out, text);
    }

    /**
     * Writes a line, indented by the given level, into the buffer.
     * @param level The indent level.
     * @param text The text of the line.
     */
    public void writeLine(int level, String text) {
        for (int i = 0; i < level; i++) {
            out.append(INDENT);
        }
        appendLine(out, text);
    }

    /**
     * Gets the markup written so far.
     * @return The markup as {@link String}.
     */
    public String getXml() {
        return out.toString();
    }
}
