package app.user.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.xml.sax.Attributes;

import app.core.util.StringUtils;
import app.xml.XmlHandler;

/**
 * An {@link UserXmlHandler} is an XML parser that extracts user records.
 */
public class UserXmlHandler extends XmlHandler {

    /**
     * The list of {@link User} items.
     */
    private UserList users;

    /**
     * Currently processed item.
     */
    private User currentUser;

    /**
     * Default constructor.
     */
    public UserXmlHandler() {
    }

    /**
     * Sets the list of detected {@link User} instances.
     * @param users The list of {@link User} instances.
     */
    public void setUsers(UserList users) {
        this.users = users;
    }

    /**
     * SAX2 parser method (see {@link XmlHandler}).
     */
    @Override
    protected void onEnd(String qName, String value) {

        // After a user closes, any detail element outside a user is ignored, because currentUser
        // is null.
        if (qName.equals("user")) {
            // Reset the current user ...
            this.currentUser = null;
        }
    }

    /**
     * SAX2 parser method (see {@link XmlHandler}).
     */
    @Override
    protected void onStart(String name, Attributes attributes) {

        // A user is added as soon as its start tag is seen; those left empty are removed in
        // endDocument.
        if (name.equals("user")) {
            // Add the new user instance.
            this.currentUser = this.users.addUser();

            // Look for a date stamp.
            final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

            // The date must match "yyyy-MM-dd HH:mm:ss", the pattern UserXmlWriter writes. A
            // missing or unparseable date leaves the user without one instead of failing the
            // parse.
            final String dateString = attributes.getValue("date");
            if (StringUtils.isNotEmpty(dateString)) {
                try {
                    Date date = format.parse(dateString);
                    if (date != null) {
                        this.currentUser.setDate(date);
                    }
                } catch (ParseException ignored) {
                }
            }
        } else if (name.equals("detail")) {
            final String code = attributes.getValue("code");
            final String value = attributes.getValue("value");

            // Details missing a code or value attribute are skipped. A repeated code within one
            // user overwrites the earlier value, so the last one wins.
            if (code != null && value != null && currentUser != null) {
                currentUser.setDetail (code, value);
            }
        }
    }

    /**
     * Signals the end of the XML document data structure.
     */
    @Override
    public void endDocument() {
        super.endDocument();

        // Remove any user instances without a date and without details.
        final UserList emptyUsers = new UserList();

        for (User user : this.users) {
            // A user is kept if it has a date or at least one detail.
            boolean isUserOK = user.hasDate() || user.hasDetails();

            if (!isUserOK) {
                // Users are collected first and removed after the loop, because removing while
                // iterating would throw ConcurrentModificationException.
                emptyUsers.add(user);
            }
        }

        // removeAll matches by equals, which User does not override, so only these exact instances
        // are removed.
        this.users.removeAll(emptyUsers);
    }
}
