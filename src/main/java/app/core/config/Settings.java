package app.core.config;

public class Settings {
}
