package app.core;

import java.util.LinkedHashMap;

/**
 * A {@link TextList} holds named {@link TextValue} texts.
 */
public class TextList extends LinkedHashMap<String, TextValue> {

    /**
     * Looks-up a text by name.
     * @param name The text name.
     * @return The {@link TextValue} (or {@code null} if not defined).
     */
    public TextValue findText(String name) {
        // LinkedHashMap keeps names in order of first put; putting a name again keeps its place.
        return get(name);
    }

    /**
     * Gets the string of a named text.
     * @param name The text name.
     * @return The text string (an empty string if not defined).
     */
    public String getString(String name) {
        final TextValue text = get(name);
        // Uses the default text, else the first language's text; a missing name gives "".
        return (text != null ? text.getText() : "");
    }

    /**
     * Sets or adds a text of a given language.
     * @param name The text name.
     * @param language The language key ({@link TextValue#DEFAULT_KEY} for the default).
     * @param text The text.
     * @return The {@link TextValue} of the name.
     */
    public TextValue putText(String name, String language, String text) {
        TextValue value = get(name);

        // The first text for a name creates its TextValue; later languages join the same value.
        if (value == null) {
            value = new TextValue();
            put(name, value);
        }

        value.put(language, text);
        return value;
    }
}
