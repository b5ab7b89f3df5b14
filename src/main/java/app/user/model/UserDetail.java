package app.user.model;

import app.core.TextValue;
import app.core.util.StringUtils;

/**
 * A {@link UserDetail} instance defines a recorded item of information from a user.
 */
public class UserDetail {

    /**
     * Name of detail.
     */
    private String name;

    /**
     * Item title.
     */
    private TextValue title;

    /**
     * Optional item description.
     */
    private TextValue description;

    /**
     * Defines whether this input is required.
     */
    private boolean required;

    /**
     * The Input type.
     */
    private InputType type;

    /**
     * The internal options list.
     */
    private ListOptionList options;

    /**
     * The input box minimum length.
     */
    private int minLength;

    /**
     * The input box maximum length.
     */
    private int maxLength;

    /**
     * Default constructor.
     */
    public UserDetail() {
        initialize();
    }

    /**
     * An internal method that sets the default values and creates the internal text
     * values needed by this class.
     */
    private void initialize() {
        // Defaults are a TEXT input, an empty title and description, and a length range of 0 to
        // 100.
        this.type = InputType.TEXT;
        this.title = new TextValue();
        this.description = new TextValue();
        this.minLength = 0;
        this.maxLength = 100;
    }

    /**
     * Gets the description for this {@link UserDetail} instance.
     * @return The {@link TextValue}.
     */
    public TextValue getDescription() {
        return description;
    }

    /**
     * Adds an option (with an empty label) to the list of options for this user detail.
     * @param value The option value.
     * @return A {@link ListOption}.
     */
    public ListOption addOption (String value) {
        // Options added this way carry only a value; their label is left without text.
        return (this.getOptions().addOption(value,""));
    }

    /**
     * Sets whether this user detail as a requirement or not.
     * @param required Set to {@code true} if this user detail is required;
     * {@code false} if optional.
     */
    public void setRequired(boolean required) { this.required = required; }

    /**
     * Gets the name for this {@link UserDetail} instance.
     * @return The {@link String}.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name for this {@link UserDetail} instance.
     * @param name The string name for this user detail.
     */
    public void setName(String name) { this.name = name; }

    /**
     * Gets the {@link InputType} for this {@link UserDetail} instance.
     * @return The {@link InputType}.
     */
    public InputType getType() { return type; }

    /**
     * Sets the type of input associated with this {@link UserDetail} instance.
     * @param value The input type value.
     */
    public void setType(String value) {
        // Empty, null or unknown values all fall back to TEXT, so type is never null after this
        // call. setType("list") gives DROPDOWN_LIST, while setType("checkbox") gives TEXT.
        type = StringUtils.isNotEmpty(value) ? InputType.fromValue(value) : null;

        if (type == null) {
            type = InputType.TEXT;
        }
    }

    /**
     * Gets the list of user detail options for this {@link UserDetail} instance.
     * @return The {@link ListOptionList}.
     */
    public ListOptionList getOptions() {

        // The list is created on first access, so getOptions never returns null. Details that are
        // not drop-downs never allocate one unless asked.
        if (options == null) {
            options = new ListOptionList();
        }

        return options;
    }

    /**
     * Gets the title for this {@link UserDetail} instance.
     * @return The {@link TextValue}.
     */
    public TextValue getTitle() { return this.title; }

    /**
     * Sets the title for this {@link UserDetail} instance.
     * @param title The text title for this user detail.
     */
    public void setTitle(String title) { this.title.put(TextValue.DEFAULT_KEY, title); }

    /**
     * Query if this {@link UserDetail} instance has a description.
     * @return {@code true} if the passed {@link UserDetail} instance includes
     * a description; otherwise, {@code false} is returned.
     */
    public boolean hasDescription() {
        // A description counts only when its TextValue actually holds text.
        return (description != null && description.hasText());
    }

    /**
     * Query if this {@link UserDetail} instance is required.
     * @return {@code true} if the passed {@link UserDetail} instance is
     * required; otherwise, {@code false} is returned.
     */
    public boolean isRequired() {
        return required;
    }
}
