package app.common.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Path queries on the local file system.
 */
public class PathUtils {

    /**
     * Returns the names of the direct subfolders of a folder, sorted by name, or null when the
     * folder cannot be listed.
     */
    public static List<String> listSubfolders(String folder) {
        // The result is null for a null folder, a path that is not a folder, or an I/O error, so
        // callers must check it.
        File[] files = (folder != null ? new File(folder).listFiles() : null);
        if (files == null)
            return null;

        List<String> names = new ArrayList<>();
        for (File file : files) {
            if (file.isDirectory())
                names.add(file.getName());
        }
        // The sort is case-sensitive String order, so "B" comes before "a".
        Collections.sort(names);
        return names;
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean isDirectory(String path) {
        return path != null && new File(path).isDirectory();
    }

    /**
     * Returns the folder that holds a path, or null when it has none.
     */
    public static String parentDirectory(String path) {
        // The path must not be null, because the File constructor rejects it.
        return new File(path).getParent();
    }
}
