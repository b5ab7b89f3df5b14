package app.auth;

import app.user.model.User;

/**
 * {@link AuthService} defines an interface layer for authentication services.
 */
public interface AuthService {

    /**
     * Gets the account identification associated with the device.
     *
     * @return Gets a device account identifier or <strong>null</strong> if the
     * account cannot be found (or has not been initialized).
     */

    public String getAccountId();

    /**
     * Signs-in a user.
     *
     * @param callback Asynchronous callback for handling any errors.
     */
    public void signIn(ErrorCallback callback);

    /**
     * Adds a user.
     *
     * @param user     The user to add.
     * @param callback A {@link ErrorCallback}
     */
    public void addUser(User user, ErrorCallback callback);

    /**
     * Flag indicates if the {@link AuthService} implementation is enabled (for use).
     *
     * @return <strong>true</strong> if and only if the service is enabled.
     */
    public boolean isEnabled();
}
