package app.user.model;

import java.util.ArrayList;

/**
 * {@link UserDetailList} is a collection of {@link UserDetail} data elements.
 */
public class UserDetailList extends ArrayList<UserDetail> {

    /**
     * Creates and adds a {@link UserDetail} instance to this list.
     */
    public UserDetail addDetail(String title, String name) {
        final UserDetail detail = new UserDetail();

        // The title is stored under the default text key, and the new detail starts as a TEXT
        // input.
        detail.setTitle(title);
        detail.setName(name);
        add(detail);
        return detail;
    }
}
