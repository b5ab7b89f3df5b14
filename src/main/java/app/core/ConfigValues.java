package app.core;

import java.util.HashMap;

/**
 * {@link ConfigValues} holds named configuration values.
 */
public class ConfigValues extends HashMap<String, String> {

    /**
     * Gets a named value.
     * @param name The value name.
     * @return The value (or {@code null} if not defined).
     */
    public String getValue(String name) {
        // This is the same as get: null for an undefined name.
        return get(name);
    }
}
