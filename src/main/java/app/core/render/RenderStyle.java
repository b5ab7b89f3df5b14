package app.core.render;

public enum RenderStyle {
    SINGLE_LINE, MULTI_LINE
}
