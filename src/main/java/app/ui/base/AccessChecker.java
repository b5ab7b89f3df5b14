package app.ui.base;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import app.core.App;
import app.core.util.StringUtils;
import app.ui.base.util.FileUtils;
import org.renvaren.app.lib.common.font.FontManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads what a start needs beyond the checks of the registration: the native font renderer,
 * which is handed the app's first font (in the assets' "fonts" folder), and the typefaces of the
 * app's styles.
 */
public enum AccessChecker {
    INSTANCE;

    /**
     * This is a folder name inside the assets, not a path on the device.
     */
    private static final String FONTS_FOLDER = "fonts";

    /**
     * Loads the native font renderer with the app's first font; once it is loaded, the session
     * counts the access as granted.
     * @return False if there is no font or the renderer cannot be loaded.
     */
    public boolean checkAccess(Context context, App app) {
        // Only the first entry of the asset listing is handed to the renderer; any other fonts are
        // used by loadTypeface alone.
        try {
            String[] fonts = context.getAssets().list(FONTS_FOLDER);
            if (fonts == null || fonts.length == 0) {
                Log.e("Access", "No font for the font renderer");
                return false;
            }
            byte[] fontBuffer = readAsset(context, FONTS_FOLDER + "/" + fonts[0]);
            // The session counts access as granted only after this call returns. A failure here
            // leaves the flag as it was.
            FontManager.initialize(fontBuffer, fontBuffer.length);
            app.getSession().setAccessGranted(true);
            return true;
        } catch (IOException | UnsatisfiedLinkError | IllegalArgumentException e) {
            Log.e("Access", "The font renderer cannot be loaded", e);
            return false;
        }
    }

    /**
     * Gives the typeface of a style's "font-family": the font file of that name in the assets'
     * "fonts" folder when there is one, else the system's family of that name.
     * @return The typeface, or null when the style names no family.
     */
    public Typeface loadTypeface(App app, String key, Context context) {
        String family = app.getSession().getStyle(key, "font-family");
        if (StringUtils.isEmpty(family)) {
            return null;
        }
        try {
            for (String file : context.getAssets().list(FONTS_FOLDER)) {
                if (StringUtils.stripExtension(file).equalsIgnoreCase(family)) {
                    return Typeface.createFromAsset(context.getAssets(), FONTS_FOLDER + "/" + file);
                }
            }
        } catch (IOException e) {
            Log.e("Access", "Cannot list the fonts", e);
        }
        return Typeface.create(family, Typeface.NORMAL);
    }

    private static byte[] readAsset(Context context, String path) throws IOException {
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            FileUtils.copy(in, out);
            return out.toByteArray();
        }
    }
}
