package app.user.model;

/**
 * A {@link Detail} is a code-value pair of user information.
 */
public class Detail {

    /**
     * The detail code.
     */
    private String code;

    /**
     * The detail value.
     */
    private String value;

    /**
     * Constructor.
     * @param code The detail code.
     * @param value The detail value.
     */
    public Detail(String code, String value) {
        // The code has no setter. Only the value changes after construction.
        this.code = code;
        this.value = value;
    }

    /**
     * Gets the code of this {@link Detail}.
     * @return The code.
     */
    public String getCode() {
        return code;
    }

    /**
     * Gets the value of this {@link Detail}.
     * @return The value.
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the value of this {@link Detail}.
     * @param value The value.
     */
    public void setValue(String value) {
        this.value = value;
    }
}
