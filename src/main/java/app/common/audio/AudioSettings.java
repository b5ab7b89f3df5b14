package app.common.audio;

public class AudioSettings {
}
