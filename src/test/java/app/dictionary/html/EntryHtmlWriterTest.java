/*
 * Renders pages of the dictionary shipped in the app's assets through EntryHtmlWriter and checks
 * the HTML. Before each test a fresh IndexBuilder is loaded from the assets under Robolectric and
 * handed to a writer set to "fr". Each test then renders a single entry, a list of root entries, a
 * search result or the about text. Most assertions look only at the part from "<body" on, so text
 * in the style header cannot make them pass. Several tests change the loaded model or the field
 * settings before rendering, which is why the dictionary is reloaded for every test.
 */
package app.dictionary.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.core.lang.Lexicon;
import app.dictionary.viewer.core.index.SearchResult;
import app.index.CompositeItem;
import app.index.CustomField;
import app.index.Entry;
import app.index.Example;
import app.index.IndexBuilder;
import app.index.SearchTerm;
import app.lexicon.load.DictionaryLoader;
import app.lexicon.model.FieldType;
import app.lexicon.model.IndexMode;
import app.lexicon.model.LabelSpec;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Renders the pages of the dictionary that the app ships. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EntryHtmlWriterTest {

    private IndexBuilder project;
    private EntryHtmlWriter writer;

    @Before
    public void load() throws Exception {
        project = new IndexBuilder();
        new DictionaryLoader(project).load(RuntimeEnvironment.getApplication().getAssets());
        // The assertions expect the French labels this language code selects, such as "Voir
        // aussi", "Variante" and "Remarque".
        writer = new EntryHtmlWriter("fr");
        writer.setDictionary(project);
    }

    /**
     * Looks an entry up by headword and homonym number, because entry indexes depend on the data.
     * A missing entry fails the test with an AssertionError instead of returning null.
     */
    private Entry entry(String headword, int homonym) {
        for (Entry entry : project.getEntries()) {
            if (entry.getHeadword().equals(headword) && entry.getHomonymIndex() == homonym)
                return entry;
        }
        throw new AssertionError("no entry " + headword);
    }

    /**
     * Counts non-overlapping occurrences of part. Quoting makes quotes, dots and brackets match
     * literally; for example "ab" in "ababab" gives 3.
     */
    private static int count(String html, String part) {
        Matcher m = Pattern.compile(Pattern.quote(part)).matcher(html);
        int n = 0;
        while (m.find())
            n++;
        return n;
    }

    /**
     * Keeps the text from the first "<body" on; a page without that tag makes indexOf return -1
     * and substring throw.
     */
    private static String body(String html) {
        return html.substring(html.indexOf("<body"));
    }

    /**
     * Builds a LIFT-mode search term, gives its regex and flags to the writer as the highlight,
     * then renders every root entry as one list, so the result shows which texts the query marks.
     */
    private String highlight(String pattern, boolean raw, boolean wholeWord) {
        SearchTerm query = new SearchTerm(IndexMode.LIFT);
        query.setPattern(pattern);
        query.setRaw(raw);
        query.setWholeWord(wholeWord);
        writer.setHighlightPattern(query.toRegex(), query.getFlags());
        return body(writer.renderEntries(project.getRootEntries()));
    }

    @Test
    public void entryPageHoldsStylesHeadwordSensesExamplesNotesAndRelations() {
        String html = writer.renderEntry(entry("daaga", 0));
        // the dictionary's styles, colours of the theme, the page's font size
        assertTrue(html.contains("<style type=\"text/css\">"));
        assertTrue(html.contains("span.gloss-" + project.findHeading("fr").getId() + " {"));
        assertTrue(html.contains("font-size:20px"));
        // Style entries named TextColor or under ui.menu must not reach the page's style sheet.
        assertFalse(html.contains("TextColor"));
        assertFalse(html.contains("ui.menu"));
        String body = body(html);
        assertTrue(body.contains("<div class='entry-block-single'>"));
        assertTrue(body.contains(">daaga</span>"));
        assertTrue(body.contains("<span class='part-of-speech'>n</span>"));
        assertTrue(body.contains("Lieu où l'on vend et où l'on achète."));
        assertTrue(body.contains(">M ma kẽ daaga.</span>"));
        assertTrue(body.contains(">Ma mère va au marché.</span>"));
        // the relation links its target entry under the field's French label
        Entry target = entry("raaga", 0);
        assertTrue(body.contains("<span class='label'>Voir aussi : </span><a href='E-" + target.getIndex() + "'>"));
        assertTrue(body.contains(">raaga</span></a>"));

        // Homonym 2 of bãga carries its number as a subscript next to the headword.
        body = body(writer.renderEntry(entry("bãga", 2)));
        assertTrue(body.contains("<span class='entry-homonym-index'><sub>2</sub></span>"));

        // a pronunciation form without a language is shown too
        ((CompositeItem) entry("kibaré", 0).getItemsBeforeSenses().get(0)).getProperties().addValue(null, "kibare");
        body = body(writer.renderEntry(entry("kibaré", 0)));
        assertTrue(body.contains("<span class='prononciation'>[kibaˈre][kibare]</span>"));
        assertTrue(body.contains("<a href='A-kibare.mp3'><img src=\"audio_black_72x72.png\" class=\"audio\" /></a>"));

        body = body(writer.renderEntry(entry("noaga", 0)));
        assertTrue(body.contains("<img src='images/noaga.png' width='200px' />"));

        body = body(writer.renderEntry(entry("nii", 0)));
        assertTrue(body.contains("<span class='label'>Variante : </span><span class='variant-"));
        assertTrue(body.contains(">ñii</span>"));

        // the complex form is written inside its component's page
        body = body(writer.renderEntry(entry("yiri", 0)));
        assertTrue(body.contains("<div class='subentry-block'>"));
        assertTrue(body.contains("<span class='label'>Composé:</span> <span class='subentry-name-"));
        assertTrue(body.contains(">chef de famille</span>"));
    }

    @Test
    public void movedNoteFollowsTheExample() {
        // the entries file has the note before the example; the config moves it after
        String body = body(writer.renderEntry(entry("bãga", 1)));
        assertTrue(body.contains("Remarque : "));
        // Order is checked by position: the note block must start after the example block.
        assertTrue(body.indexOf("note-block") > body.indexOf("example-block"));
    }

    @Test
    public void disabledLabelAndHiddenFieldAreLeftOut() {
        // Adds a custom field after daaga's senses and registers a label spec for it, so the
        // writer shows it under its label. The spec of the relation type "ref" is fetched so it
        // can be switched off below.
        Entry entry = entry("daaga", 0);
        CustomField field = new CustomField("usage");
        field.getProperties().addValue(project.findHeading("fr"), "Mot courant.");
        entry.getItemsAfterSenses().add(field);
        LabelSpec usage = project.getSettings().getFieldRegistry().addField(FieldType.CUSTOM_FIELD, "usage");
        LabelSpec ref = project.getSettings().getFieldRegistry().findSpec(FieldType.RELATION, "ref");

        String body = body(writer.renderEntry(entry));
        assertTrue(body.contains("<span class='label'>Usage: </span>"));
        assertTrue(body.contains(">Mot courant.</span>"));

        // A disabled label removes only the label text, and the link to raaga is still written;
        // the invisible custom field disappears together with its value.
        ref.setEnabled(false);
        usage.setVisible(false);
        body = body(writer.renderEntry(entry));
        assertFalse(body.contains("Voir aussi"));
        assertTrue(body.contains(">raaga</span></a>"));
        assertFalse(body.contains("Mot courant."));

        // Making the relation invisible drops it completely, link included.
        ref.setVisible(false);
        assertFalse(body(writer.renderEntry(entry)).contains("raaga"));
    }

    @Test
    public void sensesAreNumberedOnlyWhenThereAreSeveral() {
        // daaga has a single sense, so no sense number is written.
        String one = body(writer.renderEntry(entry("daaga", 0)));
        assertEquals(0, count(one, "sense-number"));

        // two senses, one part of speech: numbers 1 and 2, the part of speech once
        Entry noaga = entry("noaga", 0);
        String two = body(writer.renderEntry(noaga));
        assertTrue(two.contains("<span class='sense-number'>1</span>&nbsp;<span class='bullet'>"));
        assertTrue(two.contains("<span class='sense-number'>2</span>"));
        assertEquals(1, count(two, "<span class='part-of-speech'>"));

        // parts of speech that differ are written in each numbered sense
        noaga.getSense(1).setPartOfSpeech("adj");
        String each = body(writer.renderEntry(noaga));
        // With different parts of speech, each sense writes its own, followed by a dot and a
        // non-breaking space.
        assertTrue(each.contains("<span class='part-of-speech'>n.&nbsp;</span>"));
        assertTrue(each.contains("<span class='part-of-speech'>adj.&nbsp;</span>"));
    }

    @Test
    public void entryListHighlightsWholeWordsAndRawQueries() {
        // A whole-word search for chien lists the matching entries as links and marks each match
        // with a span of class highlight, never a raw highlight tag. No element has yir-soaba as
        // its whole text.
        String body = highlight("chien", false, true);
        assertTrue(body.contains("<div class='entry-block-multiple'>"));
        assertTrue(body.contains("<a href='E-" + entry("daaga", 0).getIndex() + "'>daaga</a>"));
        assertFalse(body.contains(">yir-soaba<"));
        assertTrue(body.contains("Le <span class='highlight'>chien</span> aboie la nuit."));
        assertTrue(body.contains("Le <span class='highlight'>chien</span> porte"));
        assertFalse(body.contains("<highlight>"));
        // a whole word does not match inside a word, and its metacharacters are quoted
        assertFalse(highlight("march", false, true).contains("highlight'>"));
        // The ? is quoted, so it must appear literally, and no text contains "att?ach".
        assertFalse(highlight("att?ach", false, true).contains("highlight'>"));

        // a text that starts with a hyphen keeps its highlight tag whole
        ((Example) entry("yiri", 0).getSense(0).getSubItems().get(0)).getProperties()
            .setValue(project.findHeading("qkb"), "-yiri wã yaa bilfu.");
        // The pattern is given to the writer directly as a regex, without SearchTerm, so the
        // leading hyphen is left outside the highlight span.
        writer.setHighlightPattern("yiri", 0);
        assertTrue(writer.renderEntry(entry("yiri", 0)).contains("-</span><span class='highlight'>yiri</span> wã"));

        // Raw and not whole-word, so ? is a regex quantifier: "att?ach" matches "attach",
        // including inside "attacher", where only the matched part is highlighted.
        body = highlight("att?ach", true, false);
        assertTrue(body.contains("<span class='highlight'>attach</span>er"));
        assertTrue(body.contains("Il <span class='highlight'>attach</span>e la chèvre."));
    }

    @Test
    public void resultPageShowsEachEntryOnceAndNothingWithoutMatch() {
        // One sense of bãga 2 gives a single-entry page in which that sense is numbered 1.
        Entry bagaVerb = entry("bãga", 2);
        SearchResult result = new SearchResult(null);
        result.addSense(bagaVerb.getSense(0));
        String body = body(writer.renderResult(result));
        assertEquals(1, count(body, "<div class='entry-block-single'>"));
        assertTrue(body.contains("<span class='sense-number'>1</span>"));

        // senses of one entry give one entry, of two entries a list
        result.addSense(bagaVerb.getSense(1));
        result.addSense(entry("daaga", 0).getSense(0));
        body = body(writer.renderResult(result));
        // Three senses from two entries give a list of two entry blocks, and bãga is linked once
        // although two of its senses matched.
        assertEquals(2, count(body, "<div class='entry-block-multiple'>"));
        assertEquals(1, count(body, ">bãga</a>"));

        // Entries added directly to the result's entry list are rendered as links too.
        result = new SearchResult(null);
        result.getEntries().addAll(Arrays.asList(entry("nii", 0), entry("kõ", 0)));
        body = body(writer.renderResult(result));
        assertTrue(body.contains(">nii</a>") && body.contains(">kõ</a>"));

        // An empty result still gives a complete page, only without entry blocks.
        body = body(writer.renderResult(new SearchResult(null)));
        assertFalse(body.contains("entry-block"));
        assertTrue(body.contains("</body>"));
    }

    @Test
    public void aboutPageWritesEachLineAndSpacesBlankOnes() {
        // A blank line becomes a half-height spacer div; every other line gets its own div and
        // about span, and markup inside a line is written as it stands.
        String html = writer.renderAbout(project.getAboutText() + "\n\nVersion 1.0\n<img src='images/noaga.png'>");
        assertTrue(html.contains("<style type=\"text/css\">"));
        String body = body(html);
        assertTrue(body.startsWith("<body class=\"about\">"));
        assertTrue(body.contains("<div><span class='about'>Dictionnaire d'exemple."));
        assertTrue(body.contains("<div style='line-height:50%'>&nbsp;</div>\n<div><span class='about'>Version 1.0</span></div>"));
        // an image is found in the app's files, as the page's images are
        assertTrue(body.contains("<div><span class='about'><img src='images/noaga.png'></span></div>"));
    }
}
