package app.lib.core.util;

import app.markup.HtmlPage;

/**
 * Gives the interface text of a key in the default locale's language, from
 * {@link HtmlPage#localize(String)}.
 */
public enum Localizer {
    INSTANCE;

    /**
     * @param key The text key.
     * @return The text, or the key itself when it is unknown.
     */
    public String localize(String key) {
        // The language is read on each call, so a change of locale applies at once.
        return HtmlPage.localize(key);
    }
}
