package app.core;

public enum AccessMode {
    CODE_REQUIRED
}
