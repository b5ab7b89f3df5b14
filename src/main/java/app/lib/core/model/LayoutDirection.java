package app.lib.core.model;

/**
 * Where the layout direction of the screens comes from.
 */
public enum LayoutDirection {
    /**
     * RIGHT_TO_LEFT fixes the direction; the other two derive it from the text or from the
     * interface language.
     */
    RIGHT_TO_LEFT,
    FROM_TEXT,
    FROM_INTERFACE_LANGUAGE
}
