package app.core.dict.lexicon.common.data;

import app.core.util.StringUtils;

/**
 * A file that the dictionary uses, with where it came from and the name it is stored under.
 */
public class FileItem {

    private String filename;
    private String source;
    private String obfuscatedName;

    public FileItem(String filename) {
        this.filename = filename;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /** With replace false, an empty name leaves the stored one. */
    public void setObfuscatedName(String name, boolean replace) {
        // With replace false, a null or empty name leaves the stored name; with replace true, even
        // null is stored.
        if (replace || StringUtils.isNotEmpty(name))
            this.obfuscatedName = name;
    }
}
