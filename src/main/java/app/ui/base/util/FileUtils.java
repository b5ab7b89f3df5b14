package app.ui.base.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File name and app file helpers.
 */
public class FileUtils {

    /**
     * Joins a folder and a name into one path.
     */
    public static String join(String folder, String name) {
        // A null folder gives the name alone.
        return new File(folder, name).getPath();
    }

    /**
     * Joins a folder, a subfolder and a file name into the path of the file.
     */
    public static String resolveFile(String folder, String subFolder, String fileName) {
        return join(join(folder, subFolder), fileName);
    }

    /**
     * Returns the path of an app file in the app's own storage under the given folder. A file not
     * there yet is copied from the same folder of the app's assets; null when the assets have no
     * such file either.
     */
    public static String resolveAppFile(Context context, String fileName, String folder) {
        File target = new File(new File(context.getFilesDir(), folder), fileName);
        // An existing file is returned as it is and never copied again.
        if (target.exists())
            return target.getPath();

        // Asset paths always use "/". A missing asset throws here, before the target is opened.
        try (InputStream in = context.getAssets().open(folder + "/" + fileName)) {
            // The return value is ignored: the folder may already exist.
            target.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(target)) {
                copy(in, out);
            }
            return target.getPath();
        }
        catch (IOException ex) {
            Log.i("Files", "No app file: " + folder + "/" + fileName);
            // Removes a partly written copy, so a later call does not take it for a finished file.
            target.delete();
            return null;
        }
    }

    /**
     * Copies a stream to another to its end; neither is closed.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        // read gives -1 at the end of the stream. With a non-empty buffer it never gives 0.
        while ((count = in.read(buffer)) > 0)
            out.write(buffer, 0, count);
    }
}
