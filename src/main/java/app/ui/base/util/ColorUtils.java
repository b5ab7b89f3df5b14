package app.ui.base.util;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

/**
 * Turns the colour strings of the dictionary's styles into colours; a missing or unreadable one
 * gives the fallback.
 */
public class ColorUtils {

    public static int parseColor(String color, int fallback) {
        if (color == null || color.trim().isEmpty())
            return fallback;
        try {
            // Spaces around the text are ignored. Text that Color.parseColor cannot read throws
            // IllegalArgumentException and gives the fallback.
            return Color.parseColor(color.trim());
        } catch (IllegalArgumentException ex) {
            return fallback;
        }
    }

    /**
     * Same as parseColor.
     */
    public static int parseColorOr(String color, int fallback) {
        return parseColor(color, fallback);
    }

    public static ColorDrawable getColorDrawable(String color, int fallback) {
        return new ColorDrawable(parseColor(color, fallback));
    }

    /**
     * The second colour is used when the first cannot be read; transparent when neither can.
     */
    public static ColorDrawable toColorDrawable(String color, String fallback) {
        // The fallback string is read first, e.g. ("zz", "#ff0000") gives red, and ("zz", null)
        // gives transparent.
        return new ColorDrawable(parseColor(color, parseColor(fallback, Color.TRANSPARENT)));
    }
}
