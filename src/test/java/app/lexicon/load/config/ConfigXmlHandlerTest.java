package app.lexicon.load.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.index.IndexBuilder;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;

public class ConfigXmlHandlerTest {

    private IndexBuilder read(String lexicons) throws Exception {
        IndexBuilder project = new IndexBuilder();
        ConfigXmlHandler handler = new ConfigXmlHandler();
        handler.attach(project);
        SAXParserFactory.newInstance().newSAXParser().parse(
            new InputSource(new StringReader("<config>" + lexicons + "</config>")), handler);
        return project;
    }

    private static final String GLOSS_SORTED =
        "<lexicon lang=\"en\" flags=\"gloss\"><property name=\"sort-needed\" value=\"true\"/></lexicon>";

    @Test
    public void onlyTheMainLexiconsSortNeededTurnsMergingOff() throws Exception {
        assertTrue(read("<lexicon lang=\"v\" flags=\"vernacular\"/>" + GLOSS_SORTED).isMergeEnabled());
        assertTrue(read("<lexicon lang=\"v\" flags=\"vernacular\"><property name=\"sort-needed\" value=\"false\"/>"
            + "</lexicon>").isMergeEnabled());
        assertFalse(read("<lexicon lang=\"v\" flags=\"vernacular\"><property name=\"sort-needed\" value=\" true \"/>"
            + "</lexicon>" + GLOSS_SORTED).isMergeEnabled());
    }
}
