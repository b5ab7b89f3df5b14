/*
 * Checks IndexBuilder's steps after loading, on small inputs. A config and a LIFT entries document
 * are parsed with SAX into one fresh builder, the config first. One test shows that
 * resolveAllItems applies the config's field moves to entry and sense items, and that
 * resolveReferences then links a relation to its target. The other checks which gloss and reversal
 * texts the index keeps under the config's omit options.
 */
package app.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import app.core.lang.Lexicon;
import app.lexicon.load.config.ConfigXmlHandler;
import app.lexicon.load.entry.EntryXmlHandler;
import app.xml.XmlHandler;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;

public class IndexBuilderTest {

    private IndexBuilder project = new IndexBuilder();

    /**
     * Creates a new SAX parser for each document; the handler receives all of its events.
     */
    private void parse(XmlHandler handler, InputSource source) throws Exception {
        SAXParserFactory.newInstance().newSAXParser().parse(source, handler);
    }

    /**
     * The config is parsed before the entries, both into the same project.
     */
    private void load(InputSource config, InputSource entries) throws Exception {
        ConfigXmlHandler configHandler = new ConfigXmlHandler();
        configHandler.attach(project);
        parse(configHandler, config);
        EntryXmlHandler entryHandler = new EntryXmlHandler();
        entryHandler.attachProject(project);
        parse(entryHandler, entries);
    }

    private static InputSource resource(String name) {
        return new InputSource(IndexBuilderTest.class.getResourceAsStream("/data/" + name));
    }

    private static InputSource text(String xml) {
        return new InputSource(new java.io.StringReader(xml));
    }

    /**
     * Gives the text that names an item in the assertions: a note's or example's value in the
     * given lexicon, otherwise the relation type. Any other item type fails with a
     * ClassCastException.
     */
    private static String textOf(EntryElement item, Lexicon lexicon) {
        if (item instanceof Note)
            return ((Note) item).getProperties().getValue(lexicon);
        if (item instanceof Example)
            return ((Example) item).getProperties().getValue(lexicon);
        return ((Relation) item).getRelationType();
    }

    private List<String> texts(List<EntryElement> items) {
        List<String> result = new ArrayList<String>();
        for (EntryElement item : items)
            result.add(textOf(item, item instanceof Example ? project.findHeading("v") : project.findHeading("en")));
        return result;
    }

    @Test
    public void fieldMovesOfTheConfigReorderEntryAndSenseItems() throws Exception {
        load(resource("moves-config.xml"), resource("moves-entries.xml"));
        Entry entry = project.getEntry(0);
        // Before resolving, items sit where the entries file put them.
        assertEquals("[n1]", texts(entry.getItemsBeforeSenses()).toString());
        assertEquals("[synonym]", texts(entry.getItemsAfterSenses()).toString());

        project.resolveAllItems();

        // A usage note moves after the senses, a synonym before them; in the sense, the usage note
        // read after the first example goes before the examples and the general note after them.
        assertEquals("[synonym]", texts(entry.getItemsBeforeSenses()).toString());
        assertEquals("[n1]", texts(entry.getItemsAfterSenses()).toString());
        assertEquals("[n3, ex1, ex2, n2]", texts(entry.getSense(0).getSubItems()).toString());

        // After resolving, the first item before the senses is the synonym relation, and its
        // target is the entry itself.
        project.resolveReferences(entry);
        assertSame(entry, ((Relation) entry.getItemsBeforeSenses().get(0)).getTarget());
    }

    /**
     * Builds a sense with an English gloss and, when reversal is not null, an English reversal
     * form.
     */
    private static String sense(String gloss, String reversal) {
        return "<sense><gloss lang=\"en\"><text>" + gloss + "</text></gloss>"
            + (reversal == null ? "" : "<reversal><form lang=\"en\"><text>" + reversal + "</text></form></reversal>")
            + "</sense>";
    }

    @Test
    public void indexTermsAreOmittedAsTheOptionsSay() throws Exception {
        // The options omit index terms that start with '-' or '(', that start with a digit, or
        // that are longer than 10 characters. The values true, yes and on each switch an option
        // on.
        load(text("<config><lexicon lang=\"v\" flags=\"vernacular\"/><lexicon lang=\"en\" flags=\"gloss indexed\"/>"
                + "<property name=\"omit-index-items-starting-with\" value=\"true\"/>"
                + "<property name=\"omit-index-items-starting-with-chars\" value=\"-(\"/>"
                + "<property name=\"omit-index-items-starting-with-digit\" value=\"yes\"/>"
                + "<property name=\"omit-index-items-longer-than\" value=\"on\"/>"
                + "<property name=\"omit-index-items-longer-than-number\" value=\"10\"/></config>"),
            text("<lift><entry id=\"0\"><lexical-unit><form lang=\"v\"><text>wa</text></form></lexical-unit>"
                + sense("dog ; -suffix", null) + sense("2nd", null) + sense("a gloss that is long", null)
                + sense("cat", "feline") + sense("mouse", "*") + sense("(bird) ; dog", null)
                + "</entry></lift>"));

        // Two terms remain. "dog" gathers two senses: the first gloss's "-suffix" part and the
        // last gloss's "(bird)" part are dropped. "feline" stands in place of "cat". "2nd" starts
        // with a digit and "a gloss that is long" has 20 characters, so neither is kept, and the
        // mouse sense gives no term either.
        Catalog index = project.getGroups().findByLexicon(project.findHeading("en"));
        assertEquals(2, index.size());
        assertEquals("dog", index.get(0).getText());
        assertEquals(2, index.get(0).getSenses().size());
        assertEquals("feline", index.get(1).getText());
    }
}
