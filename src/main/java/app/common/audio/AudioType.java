package app.common.audio;

/**
 * The kinds of files the file store keeps folder lists for.
 */
public enum AudioType {
    /**
     * Each constant has a folder list of its own in the file store.
     */
    AUDIO
}
