/*
 * Holds one font's family name, source, style, weight and writing direction, all set once by the
 * constructor and only read after.
 */
package app.dictionary.viewer.core.common.style.font;

/**
 * A font that pages load from a file: its family name, source and writing direction.
 */
public class FontFace {

    private final String name;
    private final String source;
    private final String style;
    private final String weight;
    /**
     * Only marks direction; FontList.findFont matches by name, style and weight, never by this
     * flag.
     */
    private final boolean rightToLeft;

    public FontFace(String name, String source, String style, String weight, boolean rightToLeft) {
        this.name = name;
        this.source = source;
        this.style = style;
        this.weight = weight;
        this.rightToLeft = rightToLeft;
    }

    public String getName() {
        return name;
    }

    public String getSource() {
        return source;
    }

    public String getStyle() {
        return style;
    }

    public String getWeight() {
        return weight;
    }

    public boolean isRightToLeft() {
        return rightToLeft;
    }
}
