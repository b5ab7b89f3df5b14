/*
 * Checks how EntryXmlHandler reads LIFT entries into an IndexBuilder, from strings wrapped in a
 * lift element and parsed with SAX. The cases are deleted entries and an entry already present as
 * a placeholder with the same id. They also include numeric form indexes that pick a lexicon by
 * position, and entries whose parts are skipped or lack ids and languages.
 */
package app.lexicon.load.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import app.core.lang.Lexicon;
import app.core.lang.LexiconFlag;
import app.index.Entry;
import app.index.IndexBuilder;
import app.index.PendingRelation;
import app.index.Sense;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;

public class EntryXmlHandlerTest {

    private IndexBuilder project = new IndexBuilder();

    /**
     * Wraps the given entries in one lift element so several can be parsed as a single document.
     */
    private void read(String entries) throws Exception {
        EntryXmlHandler handler = new EntryXmlHandler();
        handler.attachProject(project);
        SAXParserFactory.newInstance().newSAXParser().parse(
            new InputSource(new StringReader("<lift>" + entries + "</lift>")), handler);
    }

    /**
     * Builds a minimal entry: one headword in v and one sense with an English gloss.
     */
    private static String entry(String attributes, String headword, String gloss) {
        return "<entry " + attributes + "><lexical-unit><form lang=\"v\"><text>" + headword
            + "</text></form></lexical-unit><sense><gloss lang=\"en\"><text>" + gloss
            + "</text></gloss></sense></entry>";
    }

    @Test
    public void deletedEntryIsSkippedWithItsSenses() throws Exception {
        // Entry b has dateDeleted, so it and its sense are skipped; a and c keep their order at
        // positions 0 and 1.
        read(entry("id=\"a\"", "one", "first") + entry("id=\"b\" dateDeleted=\"2020-01-01\"", "gone", "lost")
            + entry("id=\"c\"", "two", "second"));

        assertEquals(2, project.getEntries().size());
        assertEquals("one", project.getEntry(0).getHeadword());
        assertEquals("two", project.getEntry(1).getHeadword());
        assertEquals(2, project.getSenses().size());
        assertEquals(1, project.getEntry(0).getSenses().size());
        assertEquals("first", project.getEntry(0).getSense(0).getValue(project.findHeading("en")));
    }

    @Test
    public void placeholderEntryIsFilledOnceAndALoadedEntryIsNotReadAgain() throws Exception {
        // Sets up a placeholder entry with id 0, an old headword and one sense, the sense also
        // registered in the project's sense list.
        Lexicon vernacular = project.addHeading("v", LexiconFlag.VERNACULAR);
        Entry placeholder = project.addEntry("0");
        placeholder.getHeadwords().addValue(vernacular, "old");
        Sense sense = placeholder.addSense();
        project.getSenses().add(sense);

        // Both entries have id 0. The first fills the placeholder and its order 2 becomes the
        // homonym index; the second is not read.
        read(entry("id=\"0\" order=\"2\"", "new", "g1") + entry("id=\"0\" order=\"3\"", "again", "g2"));

        assertEquals(1, project.getEntries().size());
        // The old headword is replaced, not kept alongside, and the existing sense object is
        // reused instead of a new one.
        assertEquals(1, placeholder.getHeadwords().size());
        assertEquals("new", placeholder.getHeadword());
        assertEquals(2, placeholder.getHomonymIndex());
        assertEquals(1, placeholder.getSenses().size());
        assertSame(sense, placeholder.getSense(0));
        assertEquals(1, project.getSenses().size());
        assertEquals("g1", sense.getValue(project.findHeading("en")));
    }

    @Test
    public void numericFormIndexNamesTheLexiconBeforeTheLanguage() throws Exception {
        // v is added first and en second; with these two lexicons, the index value 1 below selects
        // en.
        project.addHeading("v", LexiconFlag.VERNACULAR);
        Lexicon english = project.addHeading("en", LexiconFlag.GLOSS);

        read("<entry id=\"x\"><lexical-unit><form lang=\"v\"><text>w</text></form></lexical-unit><sense>"
            + "<gloss index=\"1\" lang=\"de\"><text>by gloss</text></gloss>"
            + "<definition><form index=\"1\" lang=\"fr\"><text>by form</text></form></definition></sense></entry>");

        Sense sense = project.getEntry(0).getSense(0);
        // The index wins over the lang attribute, both for a gloss, stored in the defaults, and
        // for a definition form, stored in the overrides; de and fr are never created.
        assertEquals("by gloss", sense.getDefaults().getValue(english));
        assertEquals("by form", sense.getOverrides().getValue(english));
        assertNull(project.findHeading("fr"));
        assertNull(project.findHeading("de"));
    }

    @Test
    public void partsOfASkippedEntryAndMissingNamesDoNotStopTheRead() throws Exception {
        // The deleted entry's variant, pronunciation and main-entry are skipped with it. The last
        // entry has no id, no headword and a definition form without lang, and it is still added.
        read("<entry id=\"a\" dateDeleted=\"2020-01-01\"><variant><form lang=\"v\"><text>x</text></form></variant>"
            + "<pronunciation><form lang=\"v\"><text>p</text></form></pronunciation><main-entry id=\"E1\"/></entry>"
            + entry("id=\"0\"", "two", "second")
            + "<entry><sense><definition><form><text>d</text></form></definition></sense>"
            + "<relation type=\"_component-lexeme\" ref=\"0\"/></entry>");

        assertEquals(2, project.getEntries().size());
        assertEquals("two", project.getEntry(0).getHeadword());
        // the component gets a link back to the entry, which has no id to name it by
        project.resolveReferences(project.getEntry(0));
        assertSame(project.getEntry(1), ((PendingRelation) project.getEntry(0).getItemsAfterSenses().get(0)).getEntry());
    }
}
