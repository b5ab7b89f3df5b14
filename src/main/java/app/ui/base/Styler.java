package app.ui.base;

public enum Styler {
    INSTANCE
}
