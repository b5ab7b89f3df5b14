package app.lexicon.model;

import java.util.HashMap;

/**
 * The moves of one field: for each location, the action taken on its items there.
 */
public class ItemStyle extends HashMap<ItemLocation, ItemAction> {

    /** The action at this location; NONE when the field has no move there. */
    public ItemAction getAction(ItemLocation location) {
        // A location missing from the map and one mapped to null both give NONE.
        ItemAction action = get(location);
        return action != null ? action : ItemAction.NONE;
    }
}
