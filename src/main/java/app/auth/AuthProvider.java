package app.auth;

import app.user.model.User;

/**
 * {@link AuthProvider} gives access to an {@link AuthService} (if one is available).
 */
public abstract class AuthProvider {

    /**
     * Flag indicates if an {@link AuthService} is available.
     *
     * @return Returns <strong>true</strong> if and only if an authentication service is
     * currently available; otherwise, <strong>false</strong> is returned.
     */
    private boolean hasService() {
        // getService() is abstract and may return null, so it is asked again on each call. Every
        // public method checks for a service before forwarding to it.
        return (this.getService() != null);
    }

    /**
     * Gets the account identification associated with this device.
     *
     * @return Gets a device account identifier; otherwise,
     * <strong>null</strong> is returned.
     */
    public String getAccountId() {
        return (hasService() ? getService().getAccountId() : null);
    }

    /**
     * Signs-in a user.
     *
     * @param callback Asynchronous callback for handling any errors or
     *                 <strong>null</strong> is no errors callback exist.
     */
    public void signIn(ErrorCallback callback) {
        if (hasService()) {
            getService().signIn(callback);
        } else {
            // With no service, the failure is still reported through the callback when one is
            // given. With a null callback the call does nothing.
            if (callback != null) {
                callback.onError("Unable to sign in: database is not enabled.");
            }
        }
    }

    /**
     * Adds a user.
     *
     * @param user     The user to add.
     * @param callback A {@link ErrorCallback} with any reported errors or <strong>null</strong>
     *                 if not callback is required.
     */
    public void addUser(User user, ErrorCallback callback) {
        if (hasService()) {
            getService().addUser(user, callback);
        } else {
            if (callback != null) {
                callback.onError("Unable to add user: database is not enabled.");
            }
        }
    }

    /**
     * Gets the {@link AuthService} for this provider.
     *
     * @return The {@link AuthService} for this provider (or <strong>null</strong> is
     * none is available).
     */
    public abstract AuthService getService();

    /**
     * Flag indicates if the {@link AuthService} {@link #getService()} is enabled (for use).
     *
     * @return <strong>true</strong> if and only if a service is available and enabled.
     */
    public boolean isEnabled() {
        // A service that exists but is disabled counts as not enabled. getAccountId, signIn and
        // addUser still forward to it.
        return (hasService() && getService().isEnabled());
    }
}
