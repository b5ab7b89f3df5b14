package app.lexicon.model;

/**
 * The kinds of field that carry a label.
 */
public enum FieldType {
    NOTE, RELATION, VARIANT, COMPLEX, PRONUNCIATION, CUSTOM_FIELD;

    /** Reads "custom-field" as CUSTOM_FIELD; an unknown name gives null. */
    public static FieldType fromString(String value) {
        for (FieldType type : values()) {
            if (type.name().equalsIgnoreCase(value.trim().replace('-', '_')))
                return type;
        }
        return null;
    }
}
