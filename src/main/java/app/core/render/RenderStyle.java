package app.core.render;

/**
 * A {@link RenderStyle} tells how CSS style rules are laid out.
 */
public enum RenderStyle {

    /**
     * Each rule on one line.
     */
    SINGLE_LINE,

    /**
     * Each property of a rule on its own line.
     */
    MULTI_LINE
}
