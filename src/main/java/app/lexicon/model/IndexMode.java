package app.lexicon.model;

/**
 * The format of the dictionary's entries: LIFT XML or FLEx XHTML.
 */
public enum IndexMode {
    LIFT, FLEX_XHTML;

    /** Reads "flex-xhtml" as FLEX_XHTML; an unknown name gives LIFT. */
    public static IndexMode fromString(String value) {
        for (IndexMode mode : values()) {
            if (mode.name().equalsIgnoreCase(value.trim().replace('-', '_')))
                return mode;
        }
        return LIFT;
    }
}
