package app.user.model;

import java.util.ArrayList;

/**
 * {@link ListOptionList} is a collection of {@link ListOption} items.
 */
public class ListOptionList extends ArrayList<ListOption> {

    /**
     * Creates and adds a {@link ListOption} instance to this list.
     */
    public ListOption addOption (String value, String label) {
        // Options keep insertion order, which is the order in which they are rendered.
        final ListOption option = new ListOption(value, label);

        add(option);
        return option;
    }
}
