package app.lib.core.util;

public enum Localizer {
    INSTANCE
}
