package app.lexicon.model;

import app.core.util.StringUtils;

/**
 * Where an item of an entry stands: before the senses, in a sense, or after the senses.
 */
public enum ItemLocation {
    BEFORE_SENSES, IN_SENSES, AFTER_SENSES;

    /** Reads "before-senses" as BEFORE_SENSES; an unknown name gives null. */
    public static ItemLocation fromString(String value) {
        // Null, not a fallback, for an unknown name, so callers can tell it apart.
        return StringUtils.toEnum(ItemLocation.class, value, null);
    }
}
