package app.common.audio;

/**
 * The item an audio file belongs to; its key names the item's folder under each media folder.
 */
public class AudioItem {
    /**
     * This key is used as a folder name, so it must be valid inside a path.
     */
    private final String key;

    public AudioItem(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
