package app.lib.core.util;

import app.markup.HtmlPage;

import java.util.Locale;

/**
 * Gives the interface text of a key in the default locale's language: the texts of the access
 * screens here, the others from {@link HtmlPage#localize(String)}.
 */
public enum Localizer {
    INSTANCE;

    /**
     * The texts of the access screens: key, English, French.
     */
    private static final String[][] TEXTS = {
        {"Access_Code_Invalid", "The access code is not valid.", "Le code d'accès n'est pas valide."},
        {"Settings_Keep_Screen_On", "Keep the screen on", "Garder l'écran allumé"},
        {"Settings_No", "No", "Non"},
        {"Settings_Yes", "Yes", "Oui"},
        {"Grandroid_Load_Fail_42_43_Intel", "The font renderer could not be loaded on this Intel device (Android 4.2/4.3).",
                "Le moteur de polices n'a pas pu être chargé sur cet appareil Intel (Android 4.2/4.3)."},
        {"Grandroid_Load_Fail_42_43_Other", "The font renderer could not be loaded on this device (Android 4.2/4.3).",
                "Le moteur de polices n'a pas pu être chargé sur cet appareil (Android 4.2/4.3)."},
    };

    /**
     * @param key The text key.
     * @return The text, or what {@link HtmlPage#localize(String)} gives for other keys.
     */
    public String localize(String key) {
        int column = Locale.getDefault().getLanguage().equals("fr") ? 2 : 1;
        for (String[] text : TEXTS) {
            if (text[0].equals(key)) {
                return text[column];
            }
        }
        return HtmlPage.localize(key);
    }
}
