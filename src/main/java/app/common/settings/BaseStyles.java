package app.common.settings;

public class BaseStyles {
}
