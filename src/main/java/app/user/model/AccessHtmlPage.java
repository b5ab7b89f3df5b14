package app.user.model;

import app.core.App;
import app.core.AppSession;
import app.core.AccessMode;
import app.core.Registration;
import app.core.TextValue;
import app.core.render.RenderStyle;
import app.common.settings.styles.UserItem;
import app.markup.HtmlPage;
import app.core.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * {@link AccessHtmlPage} is a class that supports the creation of HTML pages for
 * rendering access and user management.
 */
public class AccessHtmlPage extends HtmlPage {

    /**
     * The current application language.
     */
    private Locale locale;

    /**
     * The internal {@link App} instance.
     */
    private App app;

    /**
     * De-facto constructor.
     *
     * @param app The {@link App} for this page.
     */
    public AccessHtmlPage (App app) {
        this.app = app;
        // The locale is read once, from the JVM default, when the page is built. Later changes to
        // the default do not affect formatDate for this page.
        this.locale = Locale.getDefault();
    }

    /**
     * Replaces all placeholders found in a passed string of text.
     *
     * @param text The text to be parsed.
     * @param user An {@link User} instance that includes the user details.
     * @return The parsed text (captions + entry values) as a single string.
     */
    private String expandPlaceholders (String text, User user) {

        // Create a matcher for finding user-entry placeholders.
        final Pattern findPlaceholder = Pattern.compile("%(.+?)%");
        // The reluctant "+?" ends each placeholder at the next percent sign. So "%first%-%last%"
        // yields two codes, "first" and "last", not one spanning both.
        final Matcher matcher = findPlaceholder.matcher(text);

        // Create a buffer ...
        final StringBuffer expanded = new StringBuffer(text.length());

        while (matcher.find()) {
            final String placeholder = matcher.group(1);
            // An unknown code gives "" from DetailList.getValue, so its placeholder disappears
            // rather than staying visible.
            final String value = user.getDetails().getValue(placeholder);

            // Replace the placeholder with the actual user value ...
            matcher.appendReplacement(expanded, Matcher.quoteReplacement(escapeHtml(value)));
        }

        // Append the tail ...
        matcher.appendTail(expanded);

        // Return the finished text ...
        return expanded.toString();
    }

    /**
     * Escapes the HTML special characters of a plain text value.
     * @param text The text to escape.
     * @return The escaped text.
     */
    private static String escapeHtml (String text) {
        // String.valueOf turns null into the text "null". "&" is replaced first so the entities
        // added by the later replacements are not escaped again; "<" becomes "&lt;", not
        // "&amp;lt;".
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;")
                .replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    /**
     * Formats a date to {@link String}.
     * @param date The date to format.
     * @return A formatted date as {@link String}.
     */
    private String formatDate (Date date) {
        // A new formatter is built per call because SimpleDateFormat is not thread-safe. Month
        // names follow the page locale, and hours use the 24-hour clock.
        final SimpleDateFormat format = new SimpleDateFormat ("dd MMM yyyy | HH:mm", locale);
        return format.format(date);
    }

    /**
     * Adds a specified message block.
     * @param registration A {@link Registration} instance.
     * @param messageName The message name.
     * @param cssClass The CSS class for the block.
     */
    private void addMessageBlock (Registration registration,
                                   String messageName,
                                   String cssClass) {
        final TextValue messageText = registration.getTexts().findText(messageName);
        final String messageString = (messageText != null ? messageText.getText() : "");

        // A missing text and an empty text are treated alike: nothing is written, not even the
        // wrapping div.
        if (StringUtils.isNotEmpty(messageString)) {

            // Add the message block ...
            addLine("<div class=\"" + cssClass + "\">");

            final String[] lines = StringUtils.splitLines(messageString);

            for (String line : lines) {
                String blockDiv;

                if (StringUtils.isEmpty(line)) {
                    // Empty lines become a div holding a non-breaking space, so blank lines keep
                    // their height on the page.
                    blockDiv = "<div class=\"blank-line\">&nbsp;</div>";
                } else {
                    blockDiv = "<div class=\"text-line\">" + line + "</div>";
                }

                addLine(blockDiv);
            }

            addLine("</div>");
        }
    }

    /**
     * Gets the internal {@link App} instance.
     * @return The {@link App} instance.
     */
    private App getApp() {
        return app;
    }

    /**
     * Gets the device share icon name.
     * @return The name of the device share icon.
     */
    private String getShareIconName () {
        return "ic_share_24_black.png";
    }

    /**
     * Adds a set of {@link UserItem} style elements.
     */
    private void addUserStyles() {

        final AppSession session = getApp().getSession();
        final Registration registration = session.getRegistration();
        StringBuilder builder = new StringBuilder();

        for (UserItem item : registration.getUserItems()) {
            String styles = item.renderStyles(session.getTheme(), session.getColors(),
                    RenderStyle.SINGLE_LINE, builder);
            addLine(styles);
        }

        // These selectors style the device-id and share-icon markup built in renderAccessInput and
        // renderAccessCode.
        addLine("div.device-id-block { }");
        addLine(".share-icon-float-right { float: right; overflow:hidden; }");
    }

    /**
     * Adds a 'on share device id' JavaScript.
     */
    private void addShareDeviceIdScript() {
        addLine("function onShareDeviceId() {");
        // Both share scripts go to the same relative 'SHARE' location. Which value is shared is
        // not carried in that URL.
        addLine("    window.location.href = 'SHARE';");
        addLine("}");
    }

    /**
     * Adds a 'on share access code' JavaScript.
     */
    private void addShareAccessCodeScript() {
        addLine("function onShareAccessCode() {");
        addLine("    window.location.href = 'SHARE';");
        addLine("}");
    }

    /**
     * Gets an HTML document for the "registration completed" app page.
     * @param user User data to render (or {@code null}).
     * @return The HTML document as {@link String}.
     */
    public String renderRegistrationCompleted(User user) {

        final Registration registration = getApp().getSession().getRegistration();
        String itemHtml;

        beginDocument();
        openHead();
        addMeta();
        addBaseStyles();
        openStyle();
        addUserStyles();
        closeStyle();
        closeHead();
        openBody("user-access");

        // The top image is optional. Its file name comes from the registration properties and is
        // resolved under "illustrations/".
        final String imageName = registration.getProperties().getProperty("top-image");
        if (StringUtils.isNotEmpty(imageName)) {
            String imagePath = "illustrations/" + imageName;
            itemHtml = "<div class=\"image-block\"><img class=\"top-image\" src=\"" + imagePath + "\" /></div>";
            addLine(itemHtml);
        }

        final TextValue titleText = registration.getTexts().findText("Access_Registration_Completed_Title");
        final String titleValue = (titleText != null ? titleText.getText() : "");

        if (StringUtils.isNotEmpty(titleValue)) {
            itemHtml = "<div class=\"title\">" + titleValue + "</div>";
            addLine(itemHtml);
        }

        final TextValue messageText = registration.getTexts().findText("Access_Registration_Completed_Message");
        String messageValue = (messageText != null ? messageText.getText() : "");

        // Without a user, placeholders stay in the message exactly as written.
        if (user != null) {
            messageValue = expandPlaceholders(messageValue, user);
        }

        // Render the message lines (the message is not HTML-escaped).
        for (String line : StringUtils.splitLines(messageValue)) {
            itemHtml = (StringUtils.isEmpty(line) ? "<div class=\"blank-line\">&nbsp;</div>"
                    : "<div class=\"text-line\">" + line + "</div>");
            addLine(itemHtml);
        }

        addLine("<div class=\"input-form\">");
        addLine("<form>");

        itemHtml = "<div class=\"button-block-full\"><button class=\"button-centered\" type=\"submit\" id=\"start-button\">" +
                HtmlPage.localize( "Button_Start") + "</button></div>";

        addLine(itemHtml);
        addLine("</form>");
        addLine("</div>");
        closeBody();
        closeDocument();
        return getHtml();
    }

    /**
     * Gets an HTML document for the "user list" app page.
     * @param users The {@link UserList} collection to render.
     * @return The HTML document as {@link String}.
     */
    public String renderUserList(UserList users) {

        beginDocument();
        openHead();
        addMeta();
        addBaseStyles();
        openStyle();
        addUserStyles();
        closeStyle();
        closeHead();
        openBody("user-list");

        // Users are rendered in list order, one block each.
        for (User user : users) {

            // Open a "block" for this user ...
            addLine(openDiv("user-block"));

            // Include all non-empty detail items for the user.
            for (Detail detail : user.getDetails()) {
                // Empty detail values are skipped, so no blank div is written for them.
                if (StringUtils.isNotEmpty(detail.getValue())) {
                    addLine(createDiv("user-detail", detail.getValue()));
                }
            }

            // Include a date stamp ...
            if (user.hasDate()) {
                // Only users with a date get a date line, because formatDate cannot take a null
                // date.
                addLine(createDiv("user-date", formatDate (user.getDate())));
            }

            addLine(closeDiv());
        }

        closeBody();
        closeDocument();
        return getHtml();
    }

    /**
     * Gets an HTML document for the "access input" app page.
     * @param accessCode The device identifier.
     * @return The HTML document as {@link String}.
     */
    public String renderAccessInput (String accessCode) {

        final Registration registration = getApp().getSession().getRegistration();
        String itemHtml;

        beginDocument();
        openHead();
        addMeta();
        addBaseStyles();
        openStyle();
        addUserStyles();
        closeStyle();
        closeHead();
        openBody("user-access");

        final String imageName = registration.getProperties().getProperty("top-image");
        if (StringUtils.isNotEmpty(imageName)) {
            String imagePath = "illustrations/" + imageName;
            itemHtml = "<div class=\"image-block\"><img class=\"top-image\" src=\"" + imagePath + "\" /></div>";
            addLine(itemHtml);
        }

        final TextValue titleText = registration.getTexts().findText("Access_Input_Title");
        final String titleValue = (titleText != null ? titleText.getText() : "");

        if (StringUtils.isNotEmpty(titleValue)) {
            itemHtml = "<div class=\"title\">" + titleValue + "</div>";
            addLine(itemHtml);
        }

        final String formattedAccessCode = StringUtils.formatCode(accessCode, 2);
        final TextValue infoText = registration.getTexts().findText("Access_Input_Info");
        // With no configured text, the fallback is the bare placeholder, so the page still shows
        // the code and the share icon.
        final String infoValue = (infoText != null ? infoText.getText() : "%device-id%");

        // Render the device-id text ...
        final String leftDiv = openDiv("device-id-block");
        final String rightDiv = openDiv("share-icon-float-right");
        final String shareIcon = "<img src=\"" + getShareIconName() + "\" />";
        final String replacement = leftDiv + rightDiv +
                "<span onclick=\"onShareDeviceId()\">" + shareIcon + "</span>" + closeDiv() +
                "<span class=\"device-id\">" + formattedAccessCode + "</span>" + closeDiv();

        // The placeholder is replaced before the text is split into lines. The injected markup has
        // no line breaks, so it stays inside whichever line held "%device-id%". Every occurrence
        // is replaced.
        final String[] lines = StringUtils.splitLines(infoValue.replace("%device-id%", replacement));

        for (String line : lines) {
            itemHtml = (StringUtils.isEmpty(line) ? "<div class=\"blank-line\">&nbsp;</div>"
                    : "<div class=\"text-line\">" + line + "</div>");
            addLine(itemHtml);
        }

        addLine("<div class=\"input-form\">");
        addLine("<form>");

        addLine("<div><span class=\"input-field\"><input type=\"number\" name=\"code\" id=\"input-access-code\"></span></div>");
        addLine("<div class=\"button-block-right\"><button type=\"submit\" id=\"submit-button\">" + HtmlPage.localize( "Button_Submit") + "</button></div>");

        addLine("</form>");
        addLine("</div>");

        // The app version string ...
        addLine("<div class=\"app-version\">" + getApp().getVersion() + "</div>");

        // The JavaScripts ...
        addLine("<script>");
        // Defines onShareDeviceId, which the onclick in the replacement markup calls.
        addShareDeviceIdScript();
        addLine("</script>");

        closeBody();
        closeDocument();
        return getHtml();
    }

    /**
     * Gets an HTML document for the "show access code" app page.
     * @param accessCode The access code.
     * @return The HTML document as {@link String}.
     */
    public String renderAccessCode(String accessCode) {

        final Registration registration = getApp().getSession().getRegistration();
        String itemHtml;

        beginDocument();
        openHead();
        addMeta();
        addBaseStyles();
        openStyle();
        addUserStyles();
        closeStyle();
        closeHead();
        openBody("user-access");

        final TextValue titleText = registration.getTexts().findText("Access_Show_Code_Title");
        final String titleValue = (titleText != null ? titleText.getText() : "");

        // Unlike the other pages, the title div is written here even when the text is empty.
        itemHtml = "<div class=\"title\">" + titleValue + "</div>";
        addLine(itemHtml);

        final String formattedAccessCode = StringUtils.formatCode(accessCode, 2);
        final TextValue infoText = registration.getTexts().findText("Access_Show_Code_Message");
        // Same fallback rule as renderAccessInput, this time with "%access-code%".
        final String infoValue = (infoText != null ? infoText.getText() : "%access-code%");

        // Render the access code text ...
        final String leftDiv = openDiv("");
        final String rightDiv = openDiv("share-icon-float-right");
        final String shareIcon = "<img src=\"" + getShareIconName() + "\" />";
        final String replacement = leftDiv + rightDiv +
                "<span onclick=\"onShareAccessCode()\">" + shareIcon + "</span>" + closeDiv() +
                "<span class=\"access-code\">" + formattedAccessCode + "</span>" + closeDiv();

        final String[] lines = StringUtils.splitLines(infoValue.replace("%access-code%", replacement));

        for (String line : lines) {
            itemHtml = (StringUtils.isEmpty(line) ? "<div class=\"blank-line\">&nbsp;</div>"
                    : "<div class=\"text-line\">" + line + "</div>");
            addLine(itemHtml);
        }

        addLine("</div>");

        // The JavaScripts ...
        addLine("<script>");
        // Defines onShareAccessCode, which the onclick in the replacement markup calls.
        addShareAccessCodeScript();
        addLine("</script>");

        closeBody();
        closeDocument();
        return getHtml();
    }

    /**
     * Gets an HTML document for the "add user" app page.
     * @return The {@link String} representation of the view.
     */
    public String renderAddUser () {

        final Registration registration = getApp().getSession().getRegistration();
        String itemHtml;

        beginDocument();
        openHead();
        addMeta();
        addBaseStyles();
        openStyle();
        addUserStyles();
        closeStyle();
        closeHead();
        openBody("user-add");

        final String imageName = registration.getProperties().getProperty("top-image");
        if (StringUtils.isNotEmpty(imageName)) {
            String imagePath = "illustrations/" + imageName;
            itemHtml = "<div class=\"image-block\"><img class=\"top-image\" src=\"" + imagePath + "\" /></div>";
            addLine(itemHtml);
        }

        final TextValue titleText = registration.getTexts().findText("Access_Add_User_Title");
        final String text = (titleText != null ? titleText.getText() : "");
        // The title div is always written, even for an empty title.
        itemHtml = createDiv("title", text);
        addLine(itemHtml);

        // Add an introductory message (if available) ...
        addMessageBlock(registration,"Access_Add_User_Message_Top", "message-top");

        // One builder serves every input and is cleared with setLength(0) before each use.
        final StringBuilder builder = new StringBuilder();

        addLine("<div class=\"input-form\">");

        // Create a form ...
        addLine("<form>");

        // Add the registration items to the form.
        for (UserDetail item : registration.getUserDetails()) {

            // Include the input title ...
            itemHtml = createDiv("user-detail-title", item.getTitle().getText());
            addLine(itemHtml);

            if (item.hasDescription()) {
                itemHtml = createDiv("user-detail-description", item.getDescription().getText());
                addLine(itemHtml);
            }

            // The field name and id share the "input-" prefix; a detail named "email" gives
            // "input-email".
            final String inputName = "input-" + item.getName();
            final String inputType = item.getType().getValue();

            addLine("<span class=\"input-field\">");

            // Every InputType value has a case here. A type without one would write only the empty
            // span.
            switch (item.getType()) {
                case TEXT:
                case NUMBER:
                case EMAIL_ADDRESS:
                case TELEPHONE_NUMBER:
                case URL:
                    // Use an <input> element to capture the user's entry value.
                    builder.setLength(0);
                    builder.append("  <input type=\"").append(inputType).append("\" ");
                    builder.append("class=\"user-detail-input\" ").append("name=\"").append(inputName).append("\" ")
                            .append("id=\"").append(inputName).append("\" autocomplete=\"off\">");
                    addLine(builder.toString());
                    break;
                case DROPDOWN_LIST:
                    builder.setLength(0);
                    builder.append("  <select class=\"user-detail-list\" ")
                            .append("name=\"").append(inputName).append("\" ")
                            .append("id=\"").append(inputName).append("\">");
                    addLine(builder.toString());

                    // Add the option items.
                    for (ListOption option : item.getOptions()) {
                        final String optionContent = option.getLabel().getText();
                        // An option without a value submits its label text instead.
                        final String optionValue = option.hasValue() ? option.getValue() : optionContent;
                        addLine("    <option value=\"" + optionValue + "\">" + optionContent + "</option>");
                    }

                    addLine("  </select>");
                    break;
            }

            addLine("</span>");
        }

        // Add the device-id field if required.
        if (registration.getAccessMode() == AccessMode.CODE_REQUIRED) {

            // Include the generic device identifier ...
            final String text2 = createDiv("user-detail-title", HtmlPage.localize("Security_Device_Id"));
            addLine(text2);

            addLine("<span class=\"input-field\">");
            addLine("<input type=\"text\" name=\"device-id\" id=\"input-device-id\" autocomplete=\"off\">");
            addLine("</span>");
        }

        // Add an concluding message (if available) ...
        addMessageBlock(registration, "Access_Add_User_Message_Bottom", "message-bottom");

        // Add a submit button ...
        final String buttonTextKey = (registration.getAccessMode() == AccessMode.CODE_REQUIRED
                ? "Button_Submit" : "Button_Sign_Up");
        // CODE_REQUIRED pages use Button_Submit; every other access mode uses Button_Sign_Up.
        final String buttonText = HtmlPage.localize(buttonTextKey);

        addLine("");
        addLine("<div class=\"button-block-right\">");
        addLine("  <button type=\"submit\" id=\"submit-button\">" + buttonText + "</button>");
        addLine("</div>");
        addLine("</form>");
        addLine("</div>");
        closeBody();
        closeDocument();
        return getHtml();
    }
}
