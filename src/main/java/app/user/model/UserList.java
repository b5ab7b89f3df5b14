package app.user.model;

import java.util.ArrayList;

/**
 * The {@link UserList} is a collection of any and all defined {@link User} instances.
 */
public class UserList extends ArrayList<User> {

    /**
     * Default constructor.
     */
    public UserList() {
    }

    /**
     * Creates a new {@link User} instance and adds it to this list.
     *
     * @return The new {@link User} instance that was added to the list.
     */
    public User addUser() {
        // The new user is appended and returned so the caller can fill it in place. It starts with
        // no date and no details.
        final User user = new User();

        add(user);
        return user;
    }
}
