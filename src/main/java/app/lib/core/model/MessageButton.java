package app.lib.core.model;

public enum MessageButton {
    OK
}
