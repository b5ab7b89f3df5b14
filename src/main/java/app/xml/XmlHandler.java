package app.xml;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * {@link XmlHandler} is the base of the SAX2 handlers of the app. It passes each element
 * start to {@link #onStart(String, Attributes)} and each element end, with the characters
 * collected since the last {@link #resetCharacters()}, to {@link #onEnd(String, String)}.
 */
public class XmlHandler extends DefaultHandler {

    /**
     * The characters collected since the last reset.
     */
    private final StringBuilder characters = new StringBuilder();

    /**
     * Called at the start of each element.
     *
     * @param name       The element name.
     * @param attributes The element attributes.
     */
    protected void onStart(String name, Attributes attributes) {
    }

    /**
     * Called at the end of each element.
     *
     * @param name The element name.
     * @param data The characters collected since the last reset.
     */
    protected void onEnd(String name, String data) {
    }

    /**
     * Clears the collected characters.
     */
    protected void resetCharacters() {
        // setLength(0) empties the builder and keeps its capacity.
        characters.setLength(0);
    }

    /**
     * Returns the collected characters and clears them.
     */
    protected String flushCharacters() {
        String data = characters.toString();
        // Goes through resetCharacters, so an override of it also applies here.
        resetCharacters();
        return data;
    }

    /**
     * Writes an element's start tag with its attributes, for keeping markup in a text.
     */
    protected String buildTag(String name, Attributes attributes) {
        StringBuilder tag = new StringBuilder("<").append(name);
        for (int i = 0; i < attributes.getLength(); i++) {
            // The qualified name is written. "&" is escaped before the quote. In the other order,
            // a quote would become &quot; and then &amp;quot;.
            tag.append(' ').append(attributes.getQName(i)).append("=\"")
                .append(attributes.getValue(i).replace("&", "&amp;").replace("\"", "&quot;")).append('"');
        }
        return tag.append('>').toString();
    }

    /**
     * SAX2 parser method.
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // The qualified name is used when the parser gives one, else the local name.
        onStart(qName.isEmpty() ? localName : qName, attributes);
    }

    /**
     * SAX2 parser method.
     */
    @Override
    public void endElement(String uri, String localName, String qName) {
        // The characters are not cleared here. Text builds up across elements until a subclass
        // resets it. For example, with <a>x<b>y</b></a> both b and a get "xy" when nothing resets.
        onEnd(qName.isEmpty() ? localName : qName, characters.toString());
    }

    /**
     * SAX2 parser method.
     */
    @Override
    public void characters(char[] ch, int start, int length) {
        // SAX may hand one text over in several pieces, so pieces are appended.
        characters.append(ch, start, length);
    }

    /**
     * SAX2 parser method: signals the end of the XML document.
     */
    @Override
    public void endDocument() {
    }
}
