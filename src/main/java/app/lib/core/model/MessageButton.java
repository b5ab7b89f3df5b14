package app.lib.core.model;

/**
 * The buttons a message dialog can show.
 */
public enum MessageButton {
    /**
     * OK is the only button a message dialog can show.
     */
    OK
}
