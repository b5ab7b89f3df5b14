package app.common.audio;

public enum AudioMode {
    ALWAYS_PROMPT, AUTOMATIC
}
