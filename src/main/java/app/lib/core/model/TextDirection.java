package app.lib.core.model;

public enum TextDirection {
    RIGHT_TO_LEFT
}
