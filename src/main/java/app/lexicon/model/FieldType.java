package app.lexicon.model;

import app.core.util.StringUtils;

/**
 * The kinds of field that carry a label.
 */
public enum FieldType {
    NOTE, RELATION, VARIANT, COMPLEX, PRONUNCIATION, CUSTOM_FIELD;

    /** Reads "custom-field" as CUSTOM_FIELD; an unknown name gives null. */
    public static FieldType fromString(String value) {
        // An unknown name gives null, unlike IndexMode and ItemAction, which fall back.
        return StringUtils.toEnum(FieldType.class, value, null);
    }
}
