package app.ui.base;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.CheckBox;
import android.widget.TextView;

import app.common.settings.styles.UserItem;
import app.core.util.StringUtils;
import app.index.IndexBuilder;
import app.lexicon.model.IndexSettings;
import app.lexicon.modules.android.base.TypefaceProvider;
import app.ui.base.util.ColorUtils;

/**
 * Applies a named style of the dictionary (font, size, weight, colour) to a text view.
 */
public enum Styler {
    INSTANCE;

    public Typeface getTypeface(Context context, IndexBuilder project, String styleName) {
        return TypefaceProvider.INSTANCE.getTypeface(context, project, styleName);
    }

    public void applyStyle(IndexBuilder project, TextView view, String styleName, Context context) {
        applyStyle(project, view, styleName, getTypeface(context, project, styleName));
    }

    public void applyStyle(IndexBuilder project, TextView view, String styleName, Typeface typeface) {
        IndexSettings settings = project.getSettings();
        // A property the style does not set should come through as null or blank and leave that
        // aspect of the view unchanged.
        apply(view, typeface,
                settings.getPropertyValue(styleName, "font-size"),
                settings.getPropertyValue(styleName, "font-weight"),
                settings.getPropertyValue(styleName, "color"));
    }

    /** A check box takes the style's font, size and colour for its label. */
    public void styleCheckBox(IndexBuilder project, CheckBox box, String styleName, Typeface typeface) {
        applyStyle(project, box, styleName, typeface);
    }

    /**
     * A missing item leaves the view as it is.
     */
    public void apply(IndexBuilder project, TextView view, UserItem item, Context context) {
        if (item != null)
            applyStyle(project, view, item.getName(), context);
    }

    /**
     * Sizes are read as sp, px or dp, or as a percentage of the view's size; an unreadable size
     * or colour is skipped.
     */
    private void apply(TextView view, Typeface typeface, String size, String weight, String color) {
        if (!StringUtils.isBlank(size)) {
            size = size.trim();
            try {
                if (size.endsWith("%"))
                    view.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getTextSize() * Float.parseFloat(size.substring(0, size.length() - 1)) / 100f);
                else if (size.endsWith("px"))
                    view.setTextSize(TypedValue.COMPLEX_UNIT_PX, Float.parseFloat(size.substring(0, size.length() - 2)));
                else if (size.endsWith("dp"))
                    view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(size.substring(0, size.length() - 2)));
                else
                    view.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(size.replace("sp", "")));
            } catch (NumberFormatException ex) {
                // keep the view's size
            }
        }
        // Only the exact lowercase word "bold" makes the text bold. Any other weight, including a
        // number, sets it to normal.
        boolean bold = weight != null && weight.trim().equals("bold");
        // When a typeface is set without bold, the style is set to NORMAL, which takes away any
        // bold the view had.
        if (typeface != null || bold)
            view.setTypeface(typeface != null ? typeface : view.getTypeface(), bold ? Typeface.BOLD : Typeface.NORMAL);
        // An unreadable colour keeps the view's current text colour.
        if (!StringUtils.isBlank(color))
            view.setTextColor(ColorUtils.parseColor(color, view.getCurrentTextColor()));
    }
}
