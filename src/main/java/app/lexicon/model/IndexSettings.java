package app.lexicon.model;

import app.common.settings.styles.UserStyleList;
import app.core.AppSession;
import app.core.dict.lexicon.common.data.layout.Layout;
import app.dictionary.viewer.core.common.style.font.FontList;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The session of a dictionary: besides the app's options and styles, the fields with their
 * labels and moves, the layout of the single-entry page and the styles the config names.
 */
public class IndexSettings extends AppSession {

    private FieldRegistry fieldRegistry = new FieldRegistry();
    private Layout singleEntryLayout = new Layout("single-entry");
    private List<String> usedStyles = new ArrayList<String>();
    private FontList fonts = new FontList();

    public FieldRegistry getFieldRegistry() {
        return fieldRegistry;
    }

    public Layout getSingleEntryLayout() {
        return singleEntryLayout;
    }

    public List<String> getUsedStyles() {
        return usedStyles;
    }

    /** A property of a named style, its colour names replaced by those of the page theme. */
    @Override
    public String getStyle(String name, String property) {
        // Every style read goes through here, so getPropertyValue and the colour getters get the
        // theme's colours too.
        return getColors().resolveColors(getTheme(), super.getStyle(name, property));
    }

    public String getPropertyValue(String name, String property) {
        return getStyle(name, property);
    }

    /** The colour of the pages' text. */
    public String getDefaultTextColor() {
        // Goes through getStyle, so a colour name in the body style's color is replaced by the
        // theme's.
        return getPropertyValue("body", "color");
    }

    public String getBackgroundColor() {
        return getPropertyValue("ui.background", "background-color");
    }

    /** The named styles of the screens. */
    public UserStyleList getSettings() {
        return getUserStyles();
    }

    /** The fonts that the pages load. */
    public FontList getFonts() {
        return fonts;
    }

    /** The language of the interface, else that of the device. */
    public String getLocale() {
        // The interface lexicon's name when set, else the device's language code, such as "en".
        return (getInterfaceLexicon() != null) ? getInterfaceLexicon().getName() : Locale.getDefault().getLanguage();
    }
}
