package app.user.model;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * An {@link InputType} describes the type of input expected to collect user information.
 */
public enum InputType {

    /**
     * The input is text-based.
     */
    TEXT("text"),

    /**
     * The input is numeric.
     */
    NUMBER("number"),

    /**
     * The input is an email address.
     */
    EMAIL_ADDRESS("email"),

    /**
     * The input is a telephone number.
     */
    TELEPHONE_NUMBER("tel"),

    /**
     * The input is a URL.
     */
    URL("url"),

    /**
     * The input is a drop-down list.
     */
    DROPDOWN_LIST("list");

    /**
     * Look-up table.
     */
    private static final Map<String, InputType> lookup = new HashMap<>();

    static {
        // The lookup is keyed by the HTML-style value, not the constant name. fromValue("email")
        // finds EMAIL_ADDRESS, while fromValue("EMAIL_ADDRESS") returns null.
        for (InputType type : EnumSet.allOf(InputType.class)) {
            lookup.put(type.getValue(), type);
        }
    }

    /**
     * String value associated with this input type.
     */
    private String value;

    /**
     * Internal constructor.
     * @param value The string value associated with the input type.
     */
    InputType(String value) {
        this.value = value;
    }

    /**
     * Query method returns the {@link InputType} whose name matches a given value.
     * @param value The value to match.
     * @return A matching {@link InputType} (or {@code null} if the value is
     * not defined).
     */
    public static InputType fromValue(String value) {
        // Matching is exact and case-sensitive, so "Text" returns null.
        return (value != null ? lookup.get(value) : null);
    }

    /**
     * Gets the string associated with this input type.
     * @return The {@link String} value associated with this {@link InputType}.
     */
    public String getValue() {
        // Except for DROPDOWN_LIST, this value is written directly as the HTML input type
        // attribute.
        return value;
    }
}
