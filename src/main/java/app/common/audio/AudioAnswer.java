package app.common.audio;

/**
 * The answer given to the audio prompt.
 */
public enum AudioAnswer {
    /**
     * Two answers only: a prompt closed without choosing has no constant of its own.
     */
    YES,
    NO
}
