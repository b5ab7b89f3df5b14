/*
 * Loads the dictionary shipped with the app from its assets, as the app does at start, and checks
 * the resulting model. The checks cover the config values, the counts of entries and senses, gloss
 * and definition values, examples and media, relations, subentries and homonyms. They also cover
 * the French index and the user styles built for each lexicon. The counts and strings are tied to
 * the shipped data, so changing the assets changes these expectations.
 */
package app.lexicon.load;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.common.settings.styles.UserStyleList;
import app.core.AccessMode;
import app.core.lang.Lexicon;
import app.index.Catalog;
import app.index.CatalogEntry;
import app.index.CompositeItem;
import app.index.Entry;
import app.index.Example;
import app.index.IndexBuilder;
import app.index.Note;
import app.index.Relation;
import app.index.Sense;
import app.lexicon.model.DictionaryStyles;
import app.lexicon.model.IndexMode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Loads the dictionary that the app ships, from its assets, as the app does at start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DictionaryLoaderTest {

    private IndexBuilder project;
    private Lexicon kibare;
    private Lexicon french;

    @Before
    public void load() throws Exception {
        project = new IndexBuilder();
        new DictionaryLoader(project).load(RuntimeEnvironment.getApplication().getAssets());
        // qkb is the vernacular lexicon and fr the gloss language, as the first test confirms.
        kibare = project.findHeading("qkb");
        french = project.findHeading("fr");
    }

    /**
     * Finds an entry by headword and homonym number; a missing one fails the test instead of
     * returning null.
     */
    private Entry entry(String headword, int homonym) {
        for (Entry entry : project.getEntries()) {
            if (entry.getHeadword().equals(headword) && entry.getHomonymIndex() == homonym)
                return entry;
        }
        throw new AssertionError("no entry " + headword);
    }

    @Test
    public void loadsConfigEntriesSensesAndGlosses() throws Exception {
        assertEquals("Dictionnaire kibaré–français", project.getAppTitle());
        assertEquals(AccessMode.ANY_DEVICE, project.getSession().getRegistration().getAccessMode());
        assertTrue(project.getSession().isEnabled("search"));
        assertSame(kibare, project.getDefaultHeading());
        assertTrue(kibare.isVernacular());
        assertFalse(french.isVernacular());

        // 12 entries hold 15 senses, 2 of them in kõ.
        assertEquals(12, project.getEntries().size());
        assertEquals(15, project.getSenses().size());
        Entry bark = entry("kõ", 0);
        assertEquals(2, bark.getSenses().size());
        assertEquals("aboyer", bark.getSense(0).getValue(french));
        // Sense numbers are strings and count from 1.
        assertEquals("2", bark.getSense(1).getNumber());
        // A definition is shown in place of the gloss.
        assertEquals("Habitation d'une famille.", entry("yiri", 0).getSense(0).getValue(french));

        Example example = (Example) entry("yiri", 0).getSense(0).getSubItems().get(0);
        assertEquals("Yiri wã yaa bilfu.", example.getProperties().getValue(kibare));
        assertEquals("La maison est petite.", example.getTranslations().getValue(french));
        // The first item before kibaré's senses is a composite whose first text is the audio file
        // name.
        assertEquals("kibare.mp3", ((CompositeItem) entry("kibaré", 0)
                .getItemsBeforeSenses().get(0)).getFirstText());
        // The note of "bãga" 1 is moved behind the example, as the config's field move says.
        assertTrue(entry("bãga", 1).getSense(0).getSubItems().get(1) instanceof Note);
    }

    @Test
    public void resolvesRelationsSubentriesAndHomonyms() throws Exception {
        Entry market = entry("daaga", 0);
        // Relation targets are only set by resolveReferences, so it runs before the target is
        // read.
        project.resolveReferences(market);
        Sense sense = market.getSense(0);
        // The relation is the last sub-item of daaga's first sense.
        Relation ref = (Relation) sense.getSubItems().get(sense.getSubItems().size() - 1);
        assertSame(entry("raaga", 0), ref.getTarget());

        Entry house = entry("yiri", 0);
        Entry head = entry("yir-soaba", 0);
        assertTrue(head.isSubentry());
        assertTrue(house.hasSubentry(head));
        assertFalse(project.getRootEntries().contains(head));
        // As a subentry of yiri, yir-soaba is left out of the root entries: 12 entries minus 1
        // gives 11.
        assertEquals(11, project.getRootEntries().size());

        assertEquals(2, entry("bãga", 2).getHomonymIndex());
        assertEquals("attacher", entry("bãga", 2).getSense(0).getValue(french));
        // A headword without homonyms has index 0.
        assertEquals(0, entry("nii", 0).getHomonymIndex());
    }

    @Test
    public void buildsTheFrenchIndexAndTheStylesOfBothLanguages() throws Exception {
        // Only the French index is visible, and it holds 14 terms.
        assertEquals(1, project.countVisibleGroups());
        Catalog index = project.getGroup(0);
        assertSame(french, index.getLexicon());
        assertEquals(14, index.size());
        CatalogEntry market = null;
        for (CatalogEntry term : index) {
            // The term's text is the failure message, so a failing term is named; no term may
            // carry a reference text.
            assertFalse(term.getText(), term.hasReferenceText());
            if (term.getText().equals("marché"))
                market = term;
        }
        assertNotNull(market);
        assertEquals(2, market.getSenses().size());
        // marché's two senses keep their order: daaga's first, then raaga's.
        assertSame(entry("daaga", 0), market.getSenses().get(0).getParent());
        assertSame(entry("raaga", 0), market.getSenses().get(1).getParent());

        UserStyleList styles = project.getSettings().getUserStyles();
        assertTrue(styles.hasStyle("body"));
        assertTrue(styles.hasStyle("span.entry-name-" + kibare.getId()));
        assertTrue(styles.hasStyle("span.gloss-" + french.getId()));
        assertTrue(styles.hasStyle("ui.viewer-title-" + french.getId()));
        // No gloss style is made for the vernacular lexicon.
        assertFalse(styles.hasStyle("span.gloss-" + kibare.getId()));
        assertEquals("Gloss (Français)", styles.findByName("span.gloss-" + french.getId()).getDescription());

        // a config's mode styles the list, then the loader's passes add no style twice
        styles.clear();
        project.setMode(IndexMode.FLEX_XHTML);
        DictionaryStyles.applyAllStyles(project.getSettings(), IndexMode.FLEX_XHTML);
        DictionaryStyles.applyEntryStyles(project.getSettings(), project.getLexicons(), IndexMode.FLEX_XHTML);
        // After the mode has applied all styles and the entry pass has run again, body is in the
        // list exactly once.
        assertEquals(1, styles.stream().filter(item -> item.getName().equals("body")).count());
    }
}
