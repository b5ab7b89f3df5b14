package app.common.audio;

public class AudioItem {
}
