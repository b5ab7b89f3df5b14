package app.common.audio;

/**
 * One audio request of an entry page: the file named by the link, the item it belongs to and the
 * play mode in force when the link was chosen.
 */
public class AudioSettings {
    private final AudioItem item;
    private final String fileName;
    /**
     * The mode is fixed when the request is made, so changing the mode later leaves a pending
     * request as it was.
     */
    private final AudioMode mode;

    public AudioSettings(AudioItem item, String fileName, AudioMode mode) {
        this.item = item;
        this.fileName = fileName;
        this.mode = mode;
    }

    public AudioItem getItem() {
        return item;
    }

    public String getFileName() {
        return fileName;
    }

    public AudioMode getMode() {
        return mode;
    }
}
