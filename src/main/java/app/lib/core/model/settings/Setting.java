package app.lib.core.model.settings;

public class Setting {
}
