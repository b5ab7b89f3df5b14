package app.common.audio;

/**
 * How an audio link is played: after asking each time, or at once.
 */
public enum AudioMode {
    ALWAYS_PROMPT,
    AUTOMATIC;

    /**
     * Finds the mode with the given name; an unknown or empty name gives ALWAYS_PROMPT.
     */
    public static AudioMode fromName(String name) {
        for (AudioMode mode : values()) {
            // The match is case-sensitive: "automatic" or null falls through to ALWAYS_PROMPT, so
            // this never throws.
            if (mode.name().equals(name))
                return mode;
        }
        return ALWAYS_PROMPT;
    }
}
