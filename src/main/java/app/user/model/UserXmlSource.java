package app.user.model;

import app.xml.XmlHandler;
import app.xml.XmlSource;

/**
 * The {@link UserXmlSource} class uses an XML parse to build a collection
 * of users.
 */
public class UserXmlSource extends XmlSource {

    /**
     * Internal list of decoded users.
     */
    private UserList users;

    /**
     * Default constructor.
     */
    public UserXmlSource() {
    }

    /**
     * Gets the specific handler for this payload implementation.
     *
     * @return A {@link XmlHandler} instance.
     */
    @Override
    protected XmlHandler createHandler() {
        final UserXmlHandler handler = new UserXmlHandler();
        // The handler fills this same list instance, so the list given to setUsers receives the
        // parsed users.
        handler.setUsers(users);

        return handler;
    }

    /**
     * Sets the list of processed {@link User} instances.
     *
     * @param users A {@link UserList}.
     */
    public void setUsers(UserList users) {
        this.users = users;
    }
}
