/*
 * Builds and maintains the user style list for the dictionary display from static tables whose
 * rows hold format flags, style type, style name, description and rule text. applyAllStyles first
 * removes MAIN_STYLES rows that do not match the IndexMode, then applyMainStyles adds the matching
 * rows through applyStyleRule and ends with BaseStyles.applyDefaults. applyEntryStyles separately
 * adds styles for each lexicon, naming them by appending the lexicon id and prefixing the rules
 * with the lexicon's font family. Each add first looks for an existing heading or style, so
 * running the methods again does not add duplicates; it only refreshes the descriptions of
 * existing per-lexicon styles.
 */
package app.lexicon.model;

import app.common.settings.BaseStyles;
import app.common.settings.styles.UserStyleList;
import app.common.settings.styles.UserItem;
import app.core.util.StringUtils;
import app.core.lang.Lexicon;
import app.core.lang.LexiconList;

/**
 * Styles for the dictionary structure
 */
public class DictionaryStyles extends BaseStyles {

    /**
     * Column 0 is read by matchesFormat with a substring test. A row containing "L" applies to
     * every mode except FLEX_XHTML, and a row containing "X" applies to FLEX_XHTML. So "LX"
     * applies in all modes, while "L-" and "LC" apply only outside FLEX_XHTML. A row with an empty
     * style name is a heading whose text is the description column. Words such as BackgroundColor
     * or TextColor in the rules are left as written here.
     */
    private final static String[][] MAIN_STYLES = new String[][] {

        // Dictionary Format, Style Type, Style Name, Description, Rules
        {"LX", "ui",              "ui.background",                          "Main Background Color",           "background-color:BackgroundColor;"},
        {"LX", "ui",              "ui.bar.action",                          "Action Bar",                      "background-color:ActionBarColor;"},
        {"LX", "ui",              "ui.bar.action.title",                    "Action Bar Title",                "font-size:18sp; font-weight:bold; color:white;"},
        {"LX", "ui",              "ui.bar.status",                          "Status Bar",                      "background-color: StatusBarColor;"},
        {"LX", "ui",              "ui.dialog",                              "Dialog Box",                      "background-color: DialogBackgroundColor;"},
        {"LX", "ui",              "ui.dialog.button",                       "Dialog Box Button",               "color: DialogButtonColor;"},
        {"LX", "ui",              "ui.menu",                                "Menu",                            "font-family:font1;"},
        {"LX", "ui",              "ui.tabs",                                "Tabs",                            "font-family:font1; color:TabTextColor; background-color:TabBackgroundColor;"},
        {"LX", "ui",              "ui.search-title",                        "Search Title",                    "font-family:font1; font-size:16sp; font-weight:bold; background-color:TitleBackgroundColor;"},
        {"LX", "ui",              "ui.share.button",                        "Share Button",                    "color: ShareButtonTextColor; background-color: ShareButtonColor; text-transform: uppercase;"},
        {"LX", "ui",              "",                                       "Drawer",                          ""},
        {"LX", "ui",              "ui.drawer",                              "Drawer",                          "background-color: DrawerBackgroundColor;"},
        {"LX", "ui",              "ui.drawer.item.text",                    "Drawer Item Text",                "color: DrawerItemTextColor;"},
        {"LC", "ui",              "ui.drawer.item.icon",                    "Drawer Item Icon",                "color: DrawerItemIconColor;"},
        {"LX", "text",            "body",                                   "Body",                            "font-family:font1; direction:ltr; font-size:20px; font-weight:normal; color:TextColor; background-color:BackgroundColor; margin-top:15px; margin-left:4%; margin-right:4%;"},
        {"LX", "text",            "body.about",                             "About Box",                       "margin-left:4%; margin-right:4%; color:TextColor; background-color:BackgroundColor;"},

        // Paragraph Styles
        {"L-", "text",            "",                                       "Paragraph Styles",                ""},
        {"LX", "text",            "div.entry-block-multiple",               "Entry Block Multiple",            "border-bottom:thin solid #BBB; padding-bottom:15px; margin-bottom:15px;"},
        {"LX", "text",            "div.entry-block-single",                 "Entry Block Single",              ""},
        {"L-", "text",            "div.entry-name-line-main",               "Entry Name Line",                 "padding-bottom:3px;"},
        {"L-", "text",            "div.entry-name-line-alt",                "Entry Name Line",                 "padding-bottom:3px; padding-left:10px;"},
        {"L-", "text",            "div.sense-block-multiple",               "Sense Block Multiple",            "padding-top:5px;"},
        {"L-", "text",            "div.gloss-block",                        "Gloss Block",                     "padding-top:10px; padding-left:5px;"},
        {"L-", "text",            "div.gloss-block-indent",                 "Gloss Block Indent",              "padding-left:10px;"},
        {"L-", "text",            "div.gloss-block-indent-more",            "Gloss Block Indent More",         "padding-left:23px;"},
        {"L-", "text",            "div.fields-block",                       "Fields Block",                    "padding-left:15px; }"},
        {"L-", "text",            "div.fields-block-indent",                "Fields Block Indent",             "padding-left:28px;"},
        {"L-", "text",            "div.example-block",                      "Example Block",                   "padding-top:10px;"},
        {"L-", "text",            "div.example-translation-block",          "Example Trans Block",             "padding-left:5px;"},
        {"L-", "text",            "div.image-block",                        "Image Block",                     "padding-top:10px; padding-left:10px;"},
        {"L-", "text",            "div.relation-block",                     "Relation Block",                  "padding-top:10px;"},
        {"L-", "text",            "div.relation-line",                      "Relation Line",                   "padding-left:1em; text-indent:-1em;"},
        {"L-", "text",            "div.note-block",                         "Note Block",                      "padding-top:10px;"},
        {"L-", "text",            "div.note-line",                          "Note Line",                       "padding-left:1em; text-indent:-1em;"},
        {"L-", "text",            "div.field-block",                        "Custom Field Block",              "padding-top:10px;"},
        {"L-", "text",            "div.field-line",                         "Custom Field Line",               "padding-left:1em; text-indent:-1em;"},
        {"L-", "text",            "div.subentry-block",                     "Subentry Block",                  "padding-top:20px;"},
        {"L-", "text",            "div.pronunciation-block",                "Pronunciation Block",             "padding-top:4px; padding-bottom:8px;"},
        {"L-", "text",            "div.top-padding",                        "Top Padding",                     "padding-top:10px;"},
        {"L-", "text",            "div.bottom-padding",                     "Bottom Padding",                  "padding-bottom:6px;"},

        // Character Styles
        {"L-", "text",            "",                                       "Character Styles",                ""             },
        {"L-", "text",            "span.highlight",                         "Highlighting",                    "background-color:#9EF6F9;"},
        {"L-", "text",            "span.part-of-speech",                    "Part of Speech",                  "font-style:italic; color:TextColor5;"},
        {"L-", "text",            "span.sense-number",                      "Sense Number",                    "font-weight:bold;"},
        {"L-", "text",            "span.bullet",                            "Bullet",                          "font-weight:bold;"},
        {"L-", "text",            "span.label",                             "Label",                           "font-style:italic;"},
        {"L-", "text",            "span.prononciation",                     "Pronunciation",                   "color:TextColor1;"},
        {"L-", "text",            "span.entry-homonym-index",               "Homonymn Index",                  "font-size:70%; font-weight:bold;"},
        {"L-", "text",            "span.scientific-name",                   "Scientific Name",                 "font-style:italic; text-decoration:underline;"},
        {"L-", "text",            "span.underline",                         "Underline",                       "text-decoration:underline;"},
        {"L-", "text",            "span.bold",                              "Bold",                            "font-weight:bold;"},
        {"L-", "text",            "span.italic",                            "Italic",                          "font-style:italic;"},
        {"L-", "text",            "span.bold-underline",                    "Bold Underline",                  "font-weight:bold; text-decoration:underline;"},
        {"L-", "text",            "span.italic-underline",                  "Italic Underline",                "font-style:italic; text-decoration:underline;"},
        {"LX", "text",            "img.audio",                              "Audio Icon",                      "height:1.4em; width:1.4em; vertical-align:middle; padding-left:3px;"},
        {"LX", "text",            "a.web-link",                             "Web Link",                        "text-decoration:underline;"},
        {"LX", "text",            "a.email-link",                           "Email Link",                      "text-decoration:underline;"},
        {"LX", "text",            "a.tel-link",                             "Telephone Number Link",           "text-decoration:underline;"}
    };

    /**
     * Each name ends with a hyphen so that applyEntryStyles can append the lexicon id, turning
     * "ui.viewer-title-" into "ui.viewer-title-" followed by the id. These rows are added only for
     * a lexicon that is the main one or has a viewer.
     */
    private final static String[][] VIEWER_TITLE_STYLES = new String[][] {
        // Dictionary Format, Style Type, Style Name, Description, Rules
        {"LX", "ui",              "ui.viewer-title-",                       "Viewer Title",                    "font-size:16sp; font-weight:bold; background-color:TitleBackgroundColor;"},
        {"LX", "ui",              "ui.alphabet-button-",                    "Alphabet Button",                 "font-size:15sp; font-weight:bold;"},
        {"LX", "ui",              "ui.list-item-title-",                    "List Item Title",                 "font-size:15sp; font-weight:bold;"},
        {"LX", "ui",              "ui.list-item-subtitle-",                 "List Item Subtitle",              "font-size:13sp;"}
    };

    /**
     * Used only for the main lexicon, with larger entry sizes than the plain table (130% and
     * 110%). It also has a span.field- row, as GLOSS_STYLES does. For a main lexicon that shows
     * both entries and glosses, both rows resolve to the same name, so the entry rules, added
     * first, are the ones kept.
     */
    private final static String[][] ENTRY_NAME_STYLES = new String[][] {
        // Dictionary Format, Style Type, Style Name, Description, Rules
        {"L-", "text",            "span.entry-name-",                       "Entry Name",                      "font-size:130%; font-weight:bold; color:TextColor; }"},
        {"L-", "text",            "span.entry-name- a:link",                "Entry Name Link",                 "font-size:100%; font-weight:bold; color:TextColor; }"},
        {"L-", "text",            "span.subentry-name-",                    "Sub Entry Name",                  "font-size:110%; font-weight:bold; color:TextColor; }"},
        {"L-", "text",            "span.example-text-",                     "Example Text",                    "font-size:95%; font-weight:bold; color:TextColor; }"},
        {"L-", "text",            "span.relation-text-",                    "Relation Text",                   "font-weight:bold; color:TextColor; }"},
        {"L-", "text",            "span.variant-",                          "Variant",                         "font-weight:bold; color:TextColor; }"},
        {"L-", "text",            "span.field-",                            "Custom Field",                    "font-weight:bold; font-size:95%; color:TextColor;"}
    };
    /**
     * Used for lexicons that show entries but are not the main one. Entry and subentry names stay
     * at 100%, and this table has no span.field- row.
     */
    private final static String[][] ENTRY_NAME_PLAIN_STYLES = new String[][] {
        // Dictionary Format, Style Type, Style Name, Description, Rules
        {"L-", "text",            "span.entry-name-",                       "Entry Name",                      "font-size:100%; font-weight:bold; color:TextColor; }"},
        {"L-", "text",            "span.entry-name- a:link",                "Entry Name Link",                 "font-size:100%; font-weight:bold; color:TextColor; }"},
        {"L-", "text",            "span.subentry-name-",                    "Sub Entry Name",                  "font-size:100%; font-weight:bold; color:TextColor; }"},
        {"L-", "text",            "span.example-text-",                     "Example Text",                    "font-size:95%; font-weight:bold; color:TextColor; }"},
        {"L-", "text",            "span.relation-text-",                    "Relation Text",                   "font-weight:bold; color:TextColor; }"},
        {"L-", "text",            "span.variant-",                          "Variant",                         "font-weight:bold; color:TextColor; }"}
    };

    /**
     * This is the only table whose TextColor word is renumbered per lexicon, which addSenseStyles
     * does using its counter.
     */
    private final static String[][] GLOSS_STYLES = new String[][] {

        // Dictionary Format, Style Type, Style Name, Description, Rules
        {"L-", "text",            "span.gloss-",                            "Gloss",                           "color:TextColor;"},
        {"L-", "text",            "span.example-translation-",              "Example Translation",             "font-size:95%; color:TextColor;"},
        {"L-", "text",            "span.note-",                             "Note",                            "font-size:90%; color:TextColor;"},
        {"L-", "text",            "span.field-",                            "Custom Field",                    "font-size:95%; color:TextColor;"}
    };

    /**
     * Every row is flagged "-X", so matchesFormat accepts it only in FLEX_XHTML mode. The names
     * are complete selectors using child (">") and sibling ("+") combinators rather than
     * hyphen-ended prefixes.
     */
    private final static String[][] XHTML_SELECTOR_STYLES = new String[][] {
        // Dictionary Format, Style Type, Style Name, Description, Rules
        {"-X",    "text",         ".mainheadword",               "Main Headword",              "display: block; font-size: 120%;"        },
        {"-X",    "text",         ".minorentrycomplex> .headword> span",   "Minor Headword",   "display: block; font-size: 120%;"},
        {"-X",    "text",         ".minorentryvariant> .headword> span",   "Minor Headword",   "display: block; font-size: 120%;"},
        {"-X",    "text",         ".examplescontent",            "Examples Content",           "display: block; padding-top: 0.5em;"},
        {"-X",    "text",         ".lexsensereference",          "Lexical Reference",          "display: block; padding-top: 0.5em;"},
        {"-X",    "text",         ".pronunciations",             "Pronunciations",             "display: block; padding-top: 0.5em;"},
        {"-X",    "text",         ".senses",                     "Senses",                     "display: block;"},
        {"-X",    "text",         ".sensecontent",               "Sense Content",              "display: block; padding-top: 0.5em;"},
        {"-X",    "text",         ".entry> .senses > .sensecontent + .sensecontent",
                                  "Between Sense Contents", "text-indent:-2em;  margin-left:4em; display: block; padding-top: 0.5em;"},
        {"-X",    "text",         ".entry> .senses > .sensecontent > .sense> .lexsensereferences> span+ span:before",
                                                             "Before Next Lexical Reference",   "content: ''"},
        {"-X",    "text",         ".entry> .senses > .sensecontent > .sense> .lexsensereferences:after",
                                                             "After Lexical References",   "content: ''"},
    };

    /**
     * Always reads MAIN_STYLES, so i must be a valid row index into that table. An empty name adds
     * a heading instead of an editable style; a heading or style already in the list is kept.
     */
    private static void applyStyleRule(UserStyleList styles, int i) {

        // A heading has no name, so it is looked up by its description text instead. The Drawer
        // heading row comes before the ui.drawer row, which shares the description "Drawer", so on
        // a first run the heading is added before that style.
        if (StringUtils.isEmpty(MAIN_STYLES[i][2])) {
            if (styles.findByDescription(MAIN_STYLES[i][3]) == null)
                styles.addHeading(MAIN_STYLES[i][3]).setType(MAIN_STYLES[i][1]);
        } else if (!styles.hasStyle(MAIN_STYLES[i][2]))
            styles.addStyle(MAIN_STYLES[i][2], MAIN_STYLES[i][3], MAIN_STYLES[i][4], MAIN_STYLES[i][1]).setEditable(true);

    }



    /**
     * Only touches names and descriptions that appear in MAIN_STYLES, so per-lexicon styles added
     * by applyEntryStyles are never removed here. For example, in FLEX_XHTML mode the "L-" rows
     * such as span.bold are removed, while "LX" rows such as body stay.
     */
    public static void removeStyles( UserStyleList styles, IndexMode mode) {

        for (int i = 0; i < MAIN_STYLES.length; i++) {

            // Remove the styles that do not belong to this format
            if (!matchesFormat(mode, MAIN_STYLES[i][0]))
            {
                // Styles are found by name, and heading rows, which have empty names, are found by
                // description, mirroring how applyStyleRule added them.
                UserItem item;
                String itemName = MAIN_STYLES[i][2];
                if (StringUtils.isNotEmpty(itemName))
                    item = styles.findByName(itemName);
                else
                    item = styles.findByDescription(MAIN_STYLES[i][3]);
                // Rows that were never added, or were already removed, return null and are
                // skipped, so calling this repeatedly is harmless.
                if (item != null)
                    styles.remove(item);
            }
        }
    }


    /**
     * Any mode other than FLEX_XHTML counts as the "L" format. formats must not be null.
     */
    private static boolean matchesFormat(IndexMode mode, String formats) {
       // The mode is reduced to one letter, which is then searched for in the row's flag string.
       // For example, FLEX_XHTML with "LC" gives "X", which is not found, so the result is false.
       // Any other mode with "LC" gives "L", so the result is true. Characters such as "-" and "C"
       // never match either letter.
       String dicFormat;
       switch (mode) {
           case FLEX_XHTML:
               dicFormat = "X";
               break;
           default:
               dicFormat = "L";
               break;
       }
       return formats.contains(dicFormat);
    }


    /**
     * Adds one style per GLOSS_STYLES row that matches the mode. counter is the position of this
     * lexicon among the gloss-showing lexicons handled so far by applyEntryStyles.
     */
    private static void addSenseStyles(Lexicon dic, UserStyleList styles, int counter, IndexMode mode) {
        for (int i = 0; i < GLOSS_STYLES.length; i++) {

            if (matchesFormat(mode, GLOSS_STYLES[i][0])) {

                UserItem style;

                String styleType = GLOSS_STYLES[i][1];
                // The id suffix keeps each lexicon's styles separate: "span.gloss-" followed by
                // the lexicon id.
                String styleName = GLOSS_STYLES[i][2] + dic.getId();
                String description = GLOSS_STYLES[i][3] + " (" + dic.getLanguage().getName()+ ")";
                // The lexicon's font comes first, so any font-family given in the table row would
                // come later in the rule text.
                String rules = "font-family:" + dic.getFontName() + "; " + GLOSS_STYLES[i][4];

                // Every occurrence is replaced literally. With counter 2, "font-size:95%;
                // color:TextColor;" becomes "font-size:95%; color:TextColor2;", giving each gloss
                // lexicon its own color word.
                rules = rules.replace("TextColor", "TextColor" + Integer.toString(counter));

                // An existing style keeps its rules, which may have been edited since
                // setEditable(true) was set. Only its description is updated, for example to
                // reflect a changed language name.
                style = styles.findByName(styleName);
                if (style == null)
                    styles.addStyle(styleName, description, rules, styleType).setEditable(true);
                else
                    style.setDescription(description);
            }
        }
    }


    /**
     * entryStyles is ENTRY_NAME_STYLES or ENTRY_NAME_PLAIN_STYLES; the same find-or-add rule as
     * addSenseStyles applies, so repeated calls do not add duplicates.
     */
    private static void addEntryStyles(Lexicon dic, UserStyleList styles, String[][] entryStyles, IndexMode mode) {

        for (int i = 0; i < entryStyles.length; i++) {

            if (matchesFormat(mode, entryStyles[i][0])) {

                UserItem style;

                String styleType = entryStyles[i][1];
                String styleName = entryStyles[i][2];
                // The id must come before the link part for the selector to name the lexicon's
                // span. With an id of 2, "span.entry-name- a:link" becomes "span.entry-name-2
                // a:link". Every other name just gets the id appended.
                if (styleName.endsWith("a:link"))
                    styleName = styleName.replace(" a:link", dic.getId() + " a:link");
                else
                    styleName += dic.getId();

                String description = entryStyles[i][3] + " (" + dic.getLanguage().getName()+ ")";
                // The font family is prefixed just as in addSenseStyles, but TextColor is not
                // renumbered here, so all lexicons share the same entry color word.
                String rules = "font-family:" + dic.getFontName() + "; " + entryStyles[i][4];

                style = styles.findByName(styleName);
                if (style == null)
                    styles.addStyle(styleName, description, rules, styleType).setEditable(true);
                else
                    style.setDescription(description);
            }
        }
    }


    /**
     * Add style information to the settings
     */
    public static void applyEntryStyles(IndexSettings settings,
                                        LexiconList dics,
                                        IndexMode mode) {

        // Looks up the lexicon's heading; if it is already there the lexicon was styled before,
        // and its headings are not added again, which keeps repeated runs from duplicating
        // headings.
        boolean styleExists;
        // The styles are changed in place through the settings' list, so nothing is returned.
        UserStyleList styles = settings.getUserStyles();
        // Starts at 1 and grows only for lexicons that are included, not hidden and show glosses.
        // With three such lexicons they get TextColor1, TextColor2 and TextColor3, and a skipped
        // lexicon does not use up a number.
        int counter = 1;

        for (Lexicon dic : dics) {

            // Checked once, before this run adds any heading for the lexicon. The ui heading and
            // the text heading below share the lexicon's name, so finding either one skips both.
            styleExists = styles.findByDescription(dic.getName()) != null;

            // Lexicons that are excluded or hidden get no new styles. Styles they received on an
            // earlier run are not removed here.
            if (dic.isIncluded() && !dic.isHidden()) {

                // Add dictionary view title styles
                if (dic.isMain() || dic.hasViewer()) {
                    int i;
                    // The ui heading is added before its viewer styles so that it comes first in
                    // the list.
                    if (!styleExists)
                        styles.addHeading(dic.getName()).setType("ui");
                    for (i = 0; i < VIEWER_TITLE_STYLES.length; i++) {

                        if (matchesFormat(mode, VIEWER_TITLE_STYLES[i][0])) {

                            UserItem style;

                            String styleType = VIEWER_TITLE_STYLES[i][1];
                            String styleName = VIEWER_TITLE_STYLES[i][2] + dic.getId();
                            String description = VIEWER_TITLE_STYLES[i][3] + " (" + dic.getLanguage().getName()+ ")";
                            String rules = "font-family:" + dic.getFontName() + "; " + VIEWER_TITLE_STYLES[i][4];

                            style = styles.findByName(styleName);
                            if (style == null)
                                styles.addStyle(styleName, description, rules, styleType).setEditable(true);
                            else
                                style.setDescription(description);
                        }
                    }
                }

                // Added after any viewer styles, so a lexicon with a viewer ends up with two
                // headings of the same name: one of type ui and one of type text.
                if (!styleExists)
                    styles.addHeading(dic.getName()).setType("text");

                if (dic.showsEntries()) {
                    // The main lexicon gets the larger entry-name sizes, while other lexicons get
                    // the plain table.
                    if (dic.isMain()) {
                        addEntryStyles(dic, styles, ENTRY_NAME_STYLES, mode);
                    }
                    else
                        addEntryStyles(dic, styles, ENTRY_NAME_PLAIN_STYLES, mode);
                }

                if (dic.showsGlosses()) {

                    // Sense styles are added after entry styles, which decides which rules survive
                    // when both tables produce the same span.field- name.
                    addSenseStyles(dic, styles, counter, mode);
                    counter ++;
                }
            }
        }
    }


    /**
     * Installs the main dictionary styles into the settings
     */
    public static void applyMainStyles(IndexSettings settings, IndexMode mode) {
        // Adds only what is missing; it does not remove rows of another format, which is done by
        // removeStyles.
        UserStyleList userStyleList = settings.getUserStyles();

        for (int i = 0; i < MAIN_STYLES.length; i++) {

            // Rows are handled in table order, so each heading is added before the styles listed
            // after it.
            if (matchesFormat(mode, MAIN_STYLES[i][0]))
                applyStyleRule(userStyleList, i);
        }

        // Called after all matching table rows have been processed.
        BaseStyles.applyDefaults(settings);
    }

    /**
     * Removal runs first, so switching modes drops the rows that belong only to the old format
     * before the new format's rows are added. Per-lexicon styles need a separate call to
     * applyEntryStyles.
     */
    public static void applyAllStyles(IndexSettings settings, IndexMode mode) {
        removeStyles(settings.getUserStyles(), mode);
        applyMainStyles(settings, mode);
    }
}
