package app.xml;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * An {@link XmlSource} reads an XML document with the {@link XmlHandler} that its
 * subclass creates.
 */
public abstract class XmlSource {

    /**
     * Gets the specific handler for this payload implementation.
     *
     * @return A {@link XmlHandler} instance.
     */
    protected abstract XmlHandler createHandler();

    /**
     * Parses an XML document.
     *
     * @param input The XML document stream.
     * @throws IOException  If the stream cannot be read.
     * @throws SAXException If the document is not well-formed XML.
     */
    public void parse(InputStream input) throws IOException, SAXException {
        try {
            // A new parser and handler for every call, so nothing collected from an earlier
            // document carries over.
            SAXParserFactory.newInstance().newSAXParser().parse(input, createHandler());
        } catch (ParserConfigurationException e) {
            // Wrapped so that callers handle parser setup failures as SAXException too.
            throw new SAXException(e);
        }
    }
}
