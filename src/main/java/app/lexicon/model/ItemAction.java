package app.lexicon.model;

import app.core.util.StringUtils;

/**
 * Where an item is moved to when its entry is resolved; NONE leaves it in place.
 */
public enum ItemAction {
    NONE, MOVE_BEFORE_SENSES, MOVE_AFTER_SENSES, MOVE_BEFORE_EXAMPLES, MOVE_AFTER_EXAMPLES;

    /** Reads "move-after-senses" as MOVE_AFTER_SENSES; an unknown name gives NONE. */
    public static ItemAction fromString(String value) {
        // NONE is the fallback, so an unknown action leaves the item in place.
        return StringUtils.toEnum(ItemAction.class, value, NONE);
    }
}
