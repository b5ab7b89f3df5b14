package app.dictionary.viewer.core.common.style.font;

import java.util.ArrayList;

/**
 * The fonts of a dictionary.
 */
public class FontList extends ArrayList<FontFace> {

    /**
     * Finds a font by family name; a blank style or weight matches any.
     * @return The first matching font, or {@code null}.
     */
    public FontFace findFont(String name, String style, String weight) {
        // Style and weight may be "" but not null; the first match in list order wins.
        for (FontFace font : this) {
            if (font.getName().equalsIgnoreCase(name)
                    && (style.isEmpty() || font.getStyle().equalsIgnoreCase(style))
                    && (weight.isEmpty() || font.getWeight().equalsIgnoreCase(weight))) {
                return font;
            }
        }
        return null;
    }
}
