package app.common.audio;

public enum AudioAnswer {
    YES
}
