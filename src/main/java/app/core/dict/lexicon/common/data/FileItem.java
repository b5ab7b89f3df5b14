package app.core.dict.lexicon.common.data;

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

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getObfuscatedName() {
        return obfuscatedName;
    }

    /** With replace false, an empty name leaves the stored one. */
    public void setObfuscatedName(String name, boolean replace) {
        if (replace || (name != null && name.length() > 0))
            this.obfuscatedName = name;
    }
}
