package app.ui.base;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import app.common.audio.AudioType;
import app.common.util.PathUtils;
import app.ui.base.util.FileUtils;
import app.ui.base.util.MediaFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The app's files on the device: the folders known to hold each kind of file, the media folders,
 * the files shipped in the app's assets and the folders the app writes to.
 */
public class FileStore {
    private final Context context;
    private final Map<AudioType, List<String>> folderLists = new EnumMap<>(AudioType.class);
    private final Map<AudioType, Boolean> loaded = new EnumMap<>(AudioType.class);

    public FileStore(Context context) {
        // The application context is kept where there is one, so the store does not hold on to a
        // screen that has gone.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The folder name used for a kind of file, in the app's storage and in its assets.
     */
    private static String folderName(AudioType type) {
        return type.name().toLowerCase();
    }

    /**
     * The known folder list of a kind of file; the list is kept and may be added to.
     */
    public List<String> getFolderList(AudioType type) {
        List<String> list = folderLists.get(type);
        if (list == null) {
            list = new ArrayList<>();
            folderLists.put(type, list);
        }
        return list;
    }

    public boolean isLoaded(AudioType type) {
        return Boolean.TRUE.equals(loaded.get(type));
    }

    /**
     * Adds the existing folders of a kind of file in the app's own and external storage to its list.
     */
    public void load(AudioType type) {
        List<String> list = getFolderList(type);
        String name = folderName(type);
        // The app's own storage goes into the list before external storage, so findFile prefers
        // the copy in own storage. Folders are listed whether or not they exist.
        addToList(list, new File(context.getFilesDir(), name).getPath());
        // This is null when there is no usable external storage; that folder is then left out.
        File external = context.getExternalFilesDir(null);
        if (external != null)
            addToList(list, new File(external, name).getPath());
        // Calling load again adds no duplicates, since addToList skips folders that are already
        // listed.
        loaded.put(type, true);
    }

    /**
     * Returns the path of the first folder in the list that holds the file, or null.
     */
    public String findFile(String fileName, List<String> folders) {
        // Folders are tried in list order, and the first match wins.
        for (String folder : folders) {
            String path = FileUtils.join(folder, fileName);
            if (PathUtils.exists(path))
                return path;
        }
        return null;
    }

    /**
     * Last lookup for an audio file: the file shipped in the app's assets, copied to the app's
     * storage so that it can be played; null when the app has no such file.
     */
    public String findFallbackFile(String fileName) {
        return FileUtils.resolveAppFile(context, fileName, folderName(AudioType.AUDIO));
    }

    /**
     * Adds a folder to a list unless it is already there.
     */
    public void addToList(List<String> folders, String folder) {
        // A null folder is ignored, as is a folder already in the list.
        if (folder != null && !folders.contains(folder))
            folders.add(folder);
    }

    /**
     * The media folders: a "media" folder in each external storage the app can use.
     */
    public List<MediaFolder> getMediaFolders() {
        List<MediaFolder> folders = new ArrayList<>();
        for (File dir : ContextCompat.getExternalFilesDirs(context, null)) {
            // An entry is null for a storage that is not available at the moment.
            if (dir != null)
                folders.add(new MediaFolder(new File(dir, "media").getPath()));
        }
        return folders;
    }

    /**
     * The folder where the files of an item are expected by default: its folder under the first
     * media folder, or under the app's storage when there is no external storage.
     */
    public String getDefaultPath(String key) {
        List<MediaFolder> folders = getMediaFolders();
        // With the key "abc", this gives "abc" under the first media folder; without external
        // storage it gives "<files dir>/media/abc".
        String root = folders.isEmpty() ? new File(context.getFilesDir(), "media").getPath() : folders.get(0).getPath();
        return FileUtils.join(root, key);
    }

    /**
     * Returns a folder of the app's own storage by name, created if missing.
     */
    public File getFolder(String name) {
        File folder = new File(context.getFilesDir(), name);
        folder.mkdirs();
        return folder;
    }
}
