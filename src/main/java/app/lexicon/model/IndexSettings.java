package app.lexicon.model;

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

    /** The fonts that the pages load. */
    public FontList getFonts() {
        return fonts;
    }

    /** The language of the interface, else that of the device. */
    public String getLocale() {
        return (getInterfaceLexicon() != null) ? getInterfaceLexicon().getName() : Locale.getDefault().getLanguage();
    }
}
