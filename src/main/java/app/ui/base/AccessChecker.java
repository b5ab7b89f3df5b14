package app.ui.base;

public enum AccessChecker {
    INSTANCE
}
