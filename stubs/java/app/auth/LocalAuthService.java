package app.auth;

import java.util.ArrayList;
import java.util.List;

import app.user.model.User;

/**
 * Stand-in for the sign-in service of the app (the real service is not available).
 * A plain {@link AuthService}: it signs in the account it is given and keeps the users
 * added after sign-in in memory. It talks to no server.
 */
public class LocalAuthService implements AuthService {

    /**
     * The account of this device.
     */
    private final String accountId;

    /**
     * Flag indicates if the account has signed in.
     */
    private boolean signedIn;

    /**
     * The users added.
     */
    private final List<User> users = new ArrayList<>();

    /**
     * Constructor.
     * @param accountId The account of this device (or {@code null} if none).
     */
    public LocalAuthService(String accountId) {
        this.accountId = accountId;
    }

    @Override
    public String getAccountId() {
        return (signedIn ? accountId : null);
    }

    @Override
    public void signIn(ErrorCallback callback) {
        if (accountId == null) {
            if (callback != null) {
                callback.onError("Unable to sign in: no account.");
            }
        } else {
            signedIn = true;
        }
    }

    @Override
    public void addUser(User user, ErrorCallback callback) {
        if (!signedIn) {
            if (callback != null) {
                callback.onError("Unable to add user: not signed in.");
            }
        } else {
            users.add(user);
        }
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * Gets the users added.
     * @return The list of users.
     */
    public List<User> getUsers() {
        return users;
    }
}
