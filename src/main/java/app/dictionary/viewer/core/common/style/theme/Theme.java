package app.dictionary.viewer.core.common.style.theme;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The colours that style rules name (TextColor, BackgroundColor...), for each page theme.
 */
public class Theme {

    /**
     * The order fixes the columns of COLORS: theme i reads column i + 1.
     */
    private static final String[] THEMES = {"Normal", "Dark", "Sepia"};

    /**
     * Colour name, then its value in each of {@link #THEMES}.
     */
    private static final String[][] COLORS = {
        {"BackgroundColor",         "#FFFFFF", "#121212", "#F4ECD8"},
        {"TextColor",               "#000000", "#E0E0E0", "#5B4636"},
        {"TextColor1",              "#1A237E", "#9FA8DA", "#3E2723"},
        {"TextColor2",              "#1B5E20", "#A5D6A7", "#33691E"},
        {"TextColor3",              "#4A148C", "#CE93D8", "#4E342E"},
        {"TextColor4",              "#B71C1C", "#EF9A9A", "#7F0000"},
        {"TextColor5",              "#555555", "#B0B0B0", "#6D5D4B"},
        {"TitleBackgroundColor",    "#E0E0E0", "#2C2C2C", "#E8DCC0"},
        {"ActionBarColor",          "#1565C0", "#1F1F1F", "#8D6E63"},
        {"StatusBarColor",          "#0D47A1", "#000000", "#6D4C41"},
        {"DialogBackgroundColor",   "#FFFFFF", "#2C2C2C", "#F4ECD8"},
        {"DialogButtonColor",       "#1565C0", "#90CAF9", "#6D4C41"},
        {"TabTextColor",            "#FFFFFF", "#E0E0E0", "#FFFFFF"},
        {"TabBackgroundColor",      "#1976D2", "#2C2C2C", "#A1887F"},
        {"ShareButtonTextColor",    "#FFFFFF", "#000000", "#FFFFFF"},
        {"ShareButtonColor",        "#1565C0", "#90CAF9", "#8D6E63"},
        {"DrawerBackgroundColor",   "#FFFFFF", "#1F1F1F", "#F4ECD8"},
        {"DrawerItemTextColor",     "#212121", "#E0E0E0", "#5B4636"},
        {"DrawerItemIconColor",     "#757575", "#B0B0B0", "#8D6E63"},
    };

    /**
     * Group 1 is the base name ending in "Color", group 2 its digits: "TextColor1" gives
     * "TextColor" and "1". Word boundaries leave a name inside a longer word, as in "xTextColor",
     * alone.
     */
    private static final Pattern COLOR_NAME = Pattern.compile("\\b([A-Z][A-Za-z]*Color)(\\d*)\\b");

    /**
     * Gets a colour of a theme; an unknown theme is taken as the first one.
     * @return The colour value, or {@code null} when the theme has no such colour.
     */
    private String getColor(String themeName, String colorName) {
        // Column 1 unless a theme matches, so a null or unknown theme reads the first.
        int column = 1;
        for (int i = 0; i < THEMES.length; i++) {
            if (THEMES[i].equalsIgnoreCase(themeName)) {
                column = i + 1;
            }
        }
        for (String[] color : COLORS) {
            // Colour names are matched with case.
            if (color[0].equals(colorName)) {
                return color[column];
            }
        }
        return null;
    }

    /**
     * Replaces the colour names in a style value by the theme's colours. A numbered colour the
     * theme does not hold (TextColor9) takes the colour of its base name (TextColor).
     */
    public String resolveColors(String themeName, String value) {
        Matcher m = COLOR_NAME.matcher(value);
        StringBuffer buffer = new StringBuffer(value.length());
        while (m.find()) {
            // The full name first, so TextColor1 keeps its own colour and only an unknown number
            // falls back.
            String color = getColor(themeName, m.group(0));
            if (color == null) {
                color = getColor(themeName, m.group(1));
            }
            // Quoted so the text goes in literally; a name no theme holds is written back
            // unchanged.
            m.appendReplacement(buffer, Matcher.quoteReplacement(color != null ? color : m.group(0)));
        }
        m.appendTail(buffer);
        return buffer.toString();
    }
}
