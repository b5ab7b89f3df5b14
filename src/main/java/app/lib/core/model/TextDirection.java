package app.lib.core.model;

/**
 * The writing direction of a language.
 */
public enum TextDirection {
    /**
     * A language has exactly one of these two directions.
     */
    LEFT_TO_RIGHT,
    RIGHT_TO_LEFT
}
