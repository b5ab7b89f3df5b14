package app.common.audio;

public enum AudioType {
    AUDIO
}
