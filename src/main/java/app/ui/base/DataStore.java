package app.ui.base;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Named values of the app. Values put here are kept for the run; when the store has
 * preferences, they are also written there (as text) and read back from there in later runs.
 */
public class DataStore {

    private final Map<String, Object> values = new HashMap<>();
    private final SharedPreferences preferences;

    /**
     * A store kept for the run only.
     */
    public DataStore() {
        this(null);
    }

    /**
     * @param preferences Where the values are kept across runs (or null).
     */
    public DataStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public void put(String key, Object value) {
        values.put(key, value);
        if (preferences != null) {
            // Every value is kept as text, so after a restart a value comes back as a String and
            // not as its original type.
            preferences.edit().putString(key, String.valueOf(value)).apply();
        }
    }

    public void remove(String key) {
        values.remove(key);
        if (preferences != null) {
            preferences.edit().remove(key).apply();
        }
    }

    public String getString(String key, String defaultValue) {
        Object value = values.get(key);
        if (value == null && preferences != null) {
            value = preferences.getString(key, null);
        }
        return (value != null ? String.valueOf(value) : defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = getString(key, null);
        // Only "true", ignoring case, reads as true. Any other kept text reads as false rather
        // than as the default.
        return (value != null ? Boolean.parseBoolean(value) : defaultValue);
    }

    /**
     * Marks the dictionary as expired (its trial period is over).
     */
    public void markExpired() {
        put("expired", true);
    }

    public boolean isExpired() {
        return getBoolean("expired", false);
    }
}
