package app.common.settings;

import app.common.settings.styles.UserItem;
import app.core.AppSession;

/**
 * Styles common to the apps. A style's rules as first made are kept as its defaults, so that a
 * user's changes can be told from them.
 */
public class BaseStyles {

    /** Keeps the current rules of each style that has no defaults yet. */
    public static void applyDefaults(AppSession settings) {
        for (UserItem item : settings.getUserStyles()) {
            // Only a missing default is filled, so calling this again keeps the first rules rather
            // than a user's edits.
            if (item.getDefaultRules() == null)
                item.setDefaultRules(item.getRules());
        }
    }
}
