package app.ui.base.util;

/**
 * A folder on the device that may hold media files, one subfolder per item.
 */
public class MediaFolder {
    private final String path;

    public MediaFolder(String path) {
        // Stored as given; not checked to exist.
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
