package app.core.dict.lexicon.common.data.layout;

import app.core.config.Settings;

/**
 * The named properties of one page layout, such as the single-entry page.
 */
public class Layout extends Settings {

    private String name;

    /**
     * A layout starts empty; its values follow the Settings rules for enabled and numbers.
     */
    public Layout(String name) {
        this.name = name;
    }
}
