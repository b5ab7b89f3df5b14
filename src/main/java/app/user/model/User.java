package app.user.model;

import java.util.Date;

/**
 * A {@link User} instance defines the public user attributes of a registered user.
 */
public class User {

    /**
     * Time when the user registered.
     */
    private Date date;

    /**
     * The list of user details associated with the user.
     */
    private DetailList details;

    /**
     * A message which can be attached to an user.
     */
    private String message;

    /**
     * Users access code.
     */
    private String accessCode;

    /**
     * Default constructor.
     */
    public User() {
        // details starts empty and message as "". date and accessCode stay null, so a new user has
        // neither details nor a date.
        initialize();
    }

    /**
     * An internal method that creates the internal list and message needed by this class.
     */
    private void initialize() {
        details = new DetailList();
        message = "";
    }

    /**
     * Resets all the {@link Detail} instances for this {@link User}.
     *
     * @param details A detail list.
     */
    public void setDetails(DetailList details) {
        // The list is stored by reference, not copied. After null is passed, hasDetails returns
        // false and setDetail must not be called.
        this.details = details;
    }

    /**
     * Sets the message for this {@link User}.
     *
     * @param message The message for this {@link User} or {@code null} to remove
     *                an existing message.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Sets or adds a {@link Detail} for this {@link User}.
     *
     * @param code  The code to associate with the {@link Detail}.
     * @param value The value to associate with the {@link Detail}.
     */
    public void setDetail(String code, String value) {
        // Replaces the value of an existing code instead of adding a second entry.
        details.putDetail(code, value);
    }

    /**
     * Sets the date when the user registered.
     *
     * @param date A {@link Date}.
     */
    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * Gets the user details for this user.
     * @return The {@link DetailList}.
     */
    public DetailList getDetails() {
        return details;
    }

    /**
     * Sets the access code for this user.
     * @param accessCode The access code.
     */
    public void setAccessCode(String accessCode) {
        this.accessCode = accessCode;
    }

    /**
     * Gets the access code for this user.
     * @return The access code.
     */
    public String getAccessCode() {
        return accessCode;
    }

    /**
     * Queries if a {@link User} instance includes a date.
     *
     * @return <strong>true</strong> if the user instance includes
     * a date; otherwise, <strong>false</strong> is returned.
     */
    public boolean hasDate() {
        // A null date means none was recorded. The XML reader leaves it null when the date
        // attribute is missing or cannot be parsed.
        return (date != null);
    }

    /**
     * Query if this {@link User} instance includes any {@link Detail} instances.
     *
     * @return {@code true} if the passed {@link User} instance includes
     * any {@link Detail} instances; otherwise, {@code false} is
     * returned.
     */
    public boolean hasDetails() {
        // Null-checked because setDetails may have stored null.
        return (details != null && !details.isEmpty());
    }

    /**
     * Returns the date when the user registered or null if user didn't record one.
     *
     * @return The date when the user registered.
     */
    public Date getDate() {
        return date;
    }
}
