package app.user.model;

import app.core.TextValue;
import app.core.util.StringUtils;

/**
 * A {@link ListOption} instance defines a single option for a drop-down list.
 */
public class ListOption {

    /**
     * The list option label.
     */
    private TextValue label;

    /**
     * The list value.
     */
    private String value;

    /**
     * Constructor.
     * @param value The option value. If empty, the label is used instead.
     * @param label The option label (only set if not empty).
     */
    public ListOption (String value, String label) {
        // The value is kept as given, even when empty. Callers use hasValue to decide whether to
        // fall back to the label.
        this.value = value;
        this.label = new TextValue();

        // An empty label leaves the TextValue without a default entry rather than storing "".
        if (StringUtils.isNotEmpty(label)) {
            this.label.put(TextValue.DEFAULT_KEY, label);
        }
    }

    /**
     * Gets the label for this {@link ListOption} instance.
     * @return The {@link TextValue} label.
     */
    public TextValue getLabel() {
        return label;
    }

    /**
     * Gets the value for this {@link ListOption} instance.
     * @return The {@link String} value.
     */
    public String getValue() {
        return value;
    }

    /**
     * Query whether this {@link ListOption} has an associated value.
     * @return {@code true} if there is a non-empty value;
     * {@code false} otherwise.
     */
    public boolean hasValue() {
        return StringUtils.isNotEmpty(value);
    }
}
