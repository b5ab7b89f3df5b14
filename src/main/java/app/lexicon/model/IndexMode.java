package app.lexicon.model;

import app.core.util.StringUtils;

/**
 * The format of the dictionary's entries: LIFT XML or FLEx XHTML.
 */
public enum IndexMode {
    LIFT, FLEX_XHTML;

    /** Reads "flex-xhtml" as FLEX_XHTML; an unknown name gives LIFT. */
    public static IndexMode fromString(String value) {
        // LIFT is the fallback, so a misspelt mode reads as LIFT.
        return StringUtils.toEnum(IndexMode.class, value, LIFT);
    }
}
