package app.markup;

import app.core.util.StringUtils;
import app.dictionary.viewer.core.common.html.OutputFormat;
import app.dictionary.viewer.core.common.style.font.FontFace;
import app.dictionary.viewer.core.common.style.font.FontList;

import java.util.Locale;

/**
 * Writes an HTML page, line by line, into the buffer of its {@link XmlWriter}.
 */
public class HtmlPage extends XmlWriter {

    /**
     * Closes an element opened by {@link #appendElement(StringBuilder, String, String)}.
     */
    protected static final String BUTTON_END = "</span>";

    /**
     * The texts of {@link #localize(String)}: key, English, French.
     */
    private static final String[][] TEXTS = {
        {"Navigation_First_Entry",    "First entry",    "Première entrée"},
        {"Navigation_Previous_Entry", "Previous entry", "Entrée précédente"},
        {"Navigation_Next_Entry",     "Next entry",     "Entrée suivante"},
        {"Navigation_Last_Entry",     "Last entry",     "Dernière entrée"},
        {"Button_Start",              "Start",          "Commencer"},
        {"Button_Submit",             "Submit",         "Valider"},
        {"Button_Sign_Up",            "Sign up",        "S'inscrire"},
        {"Security_Device_Id",        "Device ID",      "Identifiant de l'appareil"},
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
     * Where the page is shown: in the app or as a web page.
     */
    protected OutputFormat outputFormat;

    private final StringBuilder renderContext = new StringBuilder();

    public HtmlPage() {
        // The page is shown in the app unless another format is given.
        this(OutputFormat.APP);
    }

    public HtmlPage(OutputFormat outputFormat) {
        this.outputFormat = outputFormat;
    }

    /**
     * Gets the text of a key in the default locale's language (English when it has none).
     * @param key The text key.
     * @return The text, or the key itself when it is unknown.
     */
    public static String localize(String key) {
        // Only French has its own column; any other language gets English. The table is scanned
        // from the top, and an unknown key comes back unchanged.
        int column = Locale.getDefault().getLanguage().equals("fr") ? 2 : 1;
        for (String[] text : TEXTS) {
            if (text[0].equals(key)) {
                return text[column];
            }
        }
        return key;
    }

    /**
     * Appends the opening of an element of the given class and its content; close it with
     * {@link #BUTTON_END}.
     */
    protected static void appendElement(StringBuilder buffer, String css, String html) {
        // The element is left open so that the caller can append more content before BUTTON_END.
        buffer.append("<span class=\"").append(css).append("\">").append(html);
    }

    /**
     * Appends the CSS heading of a page: its title and locale, and a font face rule for each font.
     */
    protected static void appendHead(FontList fonts, String title, String locale, StringBuilder buffer) {
        appendLine(buffer, "/* " + title + " (" + locale + ") */");
        for (FontFace font : fonts) {
            appendLine(buffer, "@font-face {");
            appendLine(buffer, "    font-family: '" + font.getName() + "';");
            appendLine(buffer, "    src: url('" + font.getSource() + "');");
            appendLine(buffer, "    font-style: " + font.getStyle() + ";");
            appendLine(buffer, "    font-weight: " + font.getWeight() + ";");
            appendLine(buffer, "}");
        }
    }

    /**
     * Wraps text in an inline element of the given class.
     */
    protected String wrapInSpan(String css, String text) {
        return "<span class='" + css + "'>" + text + "</span>";
    }

    /**
     * Wraps each non-blank line of a text in an inline element of the given class.
     */
    protected String wrapWithClass(String text, String css) {
        // The limit -1 keeps trailing empty lines, so the join gives back as many lines as it was
        // given. For example, "a\n\nb\n" splits into four lines, and only "a" and "b" are wrapped.
        String[] lines = text.split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            if (!StringUtils.isBlank(lines[i])) {
                lines[i] = wrapInSpan(css, lines[i]);
            }
        }
        return String.join("\n", lines);
    }

    protected String openDiv(String css) {
        // An empty class gives a bare div rather than an empty class attribute.
        return (css.isEmpty()) ? "<div>" : "<div class=\"" + css + "\">";
    }

    protected String closeDiv() {
        return "</div>";
    }

    protected String createDiv(String css, String text) {
        return openDiv(css) + text + closeDiv();
    }

    protected void addLine(String text) {
        writeLine(text);
    }

    protected void startDocument() {
        writeLine("<!DOCTYPE html>");
        writeLine("<html>");
    }

    /**
     * Clears the buffer and starts a new document.
     */
    protected void beginDocument() {
        // The buffer is cleared first, so a reused page starts a document from empty.
        clear();
        startDocument();
    }

    protected void startHead() {
        writeLine("<head>");
    }

    protected void openHead() {
        startHead();
    }

    protected void writeMeta() {
        writeLine("<meta charset=\"utf-8\" />");
        // The viewport is the device width at scale 1, so a page fits the screen without zooming
        // out.
        writeLine("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\" />");
    }

    protected void addMeta() {
        writeMeta();
    }

    /**
     * Writes the base style block of the access and user pages.
     */
    protected void addBaseStyles() {
        // Call this between the head's opening and closing, where a style element belongs.
        openStyle();
        writeLine("body { font-family: sans-serif; margin: 12px; }");
        writeLine(".title { font-size: 1.4em; font-weight: bold; margin-bottom: 8px; }");
        writeLine(".blank-line { height: 0.8em; }");
        writeLine(".image-block img { max-width: 100%; }");
        writeLine(".user-detail-title { margin-top: 8px; font-weight: bold; }");
        writeLine(".user-detail-description { font-size: 0.9em; }");
        writeLine(".input-field input, .input-field select { width: 100%; }");
        writeLine(".button-block-right { text-align: right; margin-top: 12px; }");
        writeLine(".button-block-full { text-align: center; margin-top: 12px; }");
        writeLine(".user-block { border-bottom: 1px solid #ccc; padding: 6px 0; }");
        writeLine(".user-date, .app-version { font-size: 0.8em; color: #555; }");
        closeStyle();
    }

    /**
     * Writes the page's scripts: none, as no page has any yet.
     */
    protected void writeScripts() {
    }

    protected void openStyle() {
        writeLine("<style type=\"text/css\">");
    }

    protected void closeStyle() {
        writeLine("</style>");
    }

    protected void endHead() {
        writeLine("</head>");
    }

    protected void closeHead() {
        endHead();
    }

    protected void openBody() {
        writeLine("<body>");
    }

    protected void openBody(String css) {
        writeLine("<body class=\"" + css + "\">");
    }

    protected void closeBody() {
        writeLine("</body>");
    }

    protected void endDocument() {
        writeLine("</html>");
    }

    protected void closeDocument() {
        endDocument();
    }

    /**
     * Gets the markup that closes the content block of a web page.
     */
    protected String getContentClose() {
        // A bare closing tag: it must match a div opened for the content block.
        return "</div>";
    }

    /**
     * Gets a buffer that style rendering may use for its work.
     */
    protected StringBuilder getRenderContext() {
        // One buffer serves every call and is emptied each time, so a caller must be done with it
        // before the next call.
        renderContext.setLength(0);
        return renderContext;
    }

    public String getHtml() {
        // The HTML is everything written to the buffer since it was last cleared.
        return out.toString();
    }

    public OutputFormat getOutputFormat() {
        return outputFormat;
    }

    /**
     * The page title: none yet.
     */
    public String getTitle() {
        return "";
    }

    public String getBaseUrl() {
        return "file:///android_asset";
    }

    /**
     * Whether the styles are written into the page (always), or linked from a style sheet.
     */
    public boolean isEmbedCss() {
        return true;
    }
}
