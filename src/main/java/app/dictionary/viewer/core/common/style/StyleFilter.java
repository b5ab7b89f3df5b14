package app.dictionary.viewer.core.common.style;

/**
 * Tells which named styles stay out of the HTML pages.
 */
public class StyleFilter {

    /**
     * Styles whose names start with "ui." style the app's own views, not its pages.
     */
    public static boolean isExcluded(String name) {
        // Case-sensitive: "UI.x" stays in; a null name throws.
        return name.startsWith("ui.");
    }
}
