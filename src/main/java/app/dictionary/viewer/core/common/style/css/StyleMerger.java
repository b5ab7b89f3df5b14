package app.dictionary.viewer.core.common.style.css;

import app.common.settings.styles.UserItem;

import java.util.Map;

/**
 * Merges a user's changes into a style.
 */
public class StyleMerger {

    /**
     * @return A copy of the style whose properties the override sets or replaces.
     */
    public static UserItem merge(UserItem style, UserItem override) {
        // A copy first, since setProperty writes the rules back into the style it wraps and the
        // original must stay as is.
        UserItem merged = new UserItem(style.getName(), style.getDescription(), style.getRules(),
                style.getType(), false);
        CssRule rule = new CssRule(merged);
        // Properties only in the style are kept; the override's replace them or follow in its
        // order.
        for (Map.Entry<String, String> property : new CssRule(override).getProperties().entrySet()) {
            rule.setProperty(property.getKey(), property.getValue());
        }
        return merged;
    }
}
