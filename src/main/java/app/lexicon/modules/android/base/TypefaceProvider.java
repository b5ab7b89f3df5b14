package app.lexicon.modules.android.base;

import android.content.Context;
import android.graphics.Typeface;

import app.core.util.StringUtils;
import app.dictionary.viewer.core.common.style.font.FontFace;
import app.index.IndexBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives the typeface a style names in its font-family, loaded once from the font's file in the
 * app's assets. A style without a font, or a font without a readable file, gives null.
 */
public enum TypefaceProvider {
    INSTANCE;

    private final Map<String, Typeface> typefaces = new HashMap<String, Typeface>();

    public Typeface getTypeface(Context context, IndexBuilder project, String styleName) {
        // A null context or project gives null rather than throwing.
        if (project == null || context == null)
            return null;
        String family = project.getSettings().getPropertyValue(styleName, "font-family");
        if (StringUtils.isBlank(family))
            return null;
        // Spaces around the font-family value are trimmed before the lookup.
        FontFace font = project.getSettings().getFonts().findFont(family.trim(), "", "");
        if (font == null || StringUtils.isBlank(font.getSource()))
            return null;
        return load(context, font.getSource());
    }

    /**
     * Synchronized because the one map is shared by every caller of the single instance.
     */
    private synchronized Typeface load(Context context, String source) {
        // containsKey, not get, so a cached null counts as already tried.
        if (!typefaces.containsKey(source)) {
            Typeface typeface = null;
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), source);
            } catch (RuntimeException ex) {
                // no such font file: the view keeps its own typeface
            }
            // A failed load is cached as null too, so each file is tried only once.
            typefaces.put(source, typeface);
        }
        return typefaces.get(source);
    }
}
