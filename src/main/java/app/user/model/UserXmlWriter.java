package app.user.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.markup.XmlWriter;
import app.util.DateUtils;

/**
 * The {@link UserXmlWriter} class provides user-specific XML rendering support for the {@link
 * XmlWriter} class.
 */
public class UserXmlWriter extends XmlWriter {

    /**
     * Determines the file name for the users of an input {@link Date}.
     *
     * @param date The input date for the file name.
     * @return An {@link String} file name for the specified date.
     */
    public static String fileNameFor(Date date) {
        // There is one file per calendar day, named "u-" plus the yyyy-MM-dd date plus ".xml".
        // Locale.US keeps the name independent of the default locale.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return "u-" + dateFormat.format(date) + ".xml";
    }

    /**
     * Escapes the XML special characters of an attribute value.
     */
    private static String escapeXml(String text) {
        // "&" is replaced first so entities from the later replacements are not escaped twice.
        // Single quotes are left alone because every attribute is written in double quotes.
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;")
                .replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Renders a user data structure to an XML stream .
     *
     * @param users The list of {@link User} instances.
     * @param date  A specific date. Only user items from the specified date will be
     *              written to the XML structure.
     * @return A {@link String} object with the XML data structure representation.
     */
    public String writeUsers(UserList users, Date date) {

        // Clear the internal buffer ...
        clear();

        // The document intro ...
        writeLine("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        writeLine("<users>");

        // The individual users ...
        for (User user : users) {
            // Only users from the same day as date are written; the rest of the list is left out
            // of this file.
            if (DateUtils.isSameDay(user.getDate(), date)) {
                final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                // This pattern matches the one UserXmlHandler parses, so written files read back
                // with their dates intact.
                writeLine(1, "<user" + (user.hasDate() ? " date=\"" + format.format(user.getDate()) + "\"" : "") + ">");

                // The user details are stored as value pairs per instance.
                for (Detail detail : user.getDetails()) {
                    // Code and value are escaped because both sit inside double-quoted attributes;
                    // a value a"b is written as a&quot;b.
                    writeLine(2, "<detail code=\"" + escapeXml(detail.getCode()) + "\" value=\""
                            + escapeXml(detail.getValue()) + "\"/>");
                }

                writeLine("</user>");
            }
        }

        writeLine("</users>");

        // Return the written XML structure ...
        return getXml();
    }
}
