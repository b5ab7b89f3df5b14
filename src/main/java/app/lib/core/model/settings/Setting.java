package app.lib.core.model.settings;

import app.lib.core.util.Localizer;

import java.util.ArrayList;
import java.util.List;

/**
 * A setting the user can change: its key, its title, the values it may take with their labels,
 * and the value it has until one is chosen.
 */
public class Setting {

    private final String key;
    private final String title;
    private final String defaultValue;
    /**
     * values and labels are parallel lists: index i of one belongs to index i of the other.
     * addOption keeps them paired.
     */
    private final List<String> values = new ArrayList<>();
    private final List<String> labels = new ArrayList<>();

    /**
     * The settings every app has: whether the screen is kept on (off until chosen).
     */
    public static List<Setting> createDefaults() {
        List<Setting> settings = new ArrayList<>();
        // The default value "false" is also one of the options below.
        Setting keepScreenOn = new Setting("keep-screen-on", Localizer.INSTANCE.localize("Settings_Keep_Screen_On"), "false");
        keepScreenOn.addOption("false", Localizer.INSTANCE.localize("Settings_No"));
        keepScreenOn.addOption("true", Localizer.INSTANCE.localize("Settings_Yes"));
        settings.add(keepScreenOn);
        return settings;
    }

    public Setting(String key, String title, String defaultValue) {
        this.key = key;
        this.title = title;
        this.defaultValue = defaultValue;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void addOption(String value, String label) {
        values.add(value);
        labels.add(label);
    }

    public List<String> getValues() {
        // This returns the list itself; add options only through addOption so the two lists stay
        // paired.
        return values;
    }

    public List<String> getLabels() {
        return labels;
    }

    /**
     * @return The label of a value, or the value itself if it has none.
     */
    public String getLabel(String value) {
        // A duplicate value takes the label of its first option.
        int index = values.indexOf(value);
        return (index >= 0 ? labels.get(index) : value);
    }
}
