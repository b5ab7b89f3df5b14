package app.lexicon.res;

import app.audio.AudioFinder;
import app.dictionary.viewer.core.index.SearchResult;
import app.index.Entry;
import app.index.EntryElement;
import app.index.Example;
import app.index.IndexBuilder;
import app.index.Property;
import app.index.PropertyList;
import app.index.SearchTerm;
import app.index.Sense;
import app.lexicon.res.folders.ProjectFolders;

import java.text.Normalizer;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Searches the loaded entries for a query: headwords, the senses' glosses and definitions, and
 * their examples with the translations. Texts are compared in decomposed form, like the query's
 * pattern; without the accents option the combining marks are dropped on both sides.
 */
public class SearchIndex {
    /**
     * Runs of combining marks, e.g. the U+0301 acute of a decomposed é.
     */
    private static final Pattern MARKS = Pattern.compile("\\p{M}+");

    private final IndexBuilder dictionary;
    private final ProjectFolders folders;
    private final AudioFinder audioFinder;

    public SearchIndex(IndexBuilder dictionary, ProjectFolders folders, AudioFinder audioFinder) {
        this.dictionary = dictionary;
        this.folders = folders;
        this.audioFinder = audioFinder;
    }

    public AudioFinder getAudioFinder() {
        return audioFinder;
    }

    /**
     * The entries in dictionary order that hold a match; the search is kept as the last one.
     */
    public List<Entry> search(SearchTerm query) {
        SearchResult result;
        Pattern pattern;
        boolean found;

        // The pattern text is folded like the texts, so without the accents option neither side
        // keeps marks.
        pattern = Pattern.compile(fold(query.toRegex(), query), query.getFlags());
        result = new SearchResult(query);
        for (Entry entry : dictionary.getEntries()) {
            // An entry without a non-blank headword is skipped, even when one of its senses would
            // match.
            if (!entry.getHeadwords().hasNonBlankValue())
                continue;
            found = matches(pattern, entry.getHeadwords(), query);
            // Every matching sense is recorded, even when the headword matched already; the entry
            // itself is added once.
            for (Sense sense : entry.getSenses()) {
                if (matches(pattern, sense, query)) {
                    result.addSense(sense);
                    found = true;
                }
            }
            if (found)
                result.addEntry(entry);
        }
        // Without folders the search is not kept.
        if (folders != null)
            folders.setLastSearch(result);
        return result.getEntries();
    }

    /** Resolves the entry's relations so that its page can link them. */
    public void prepareEntry(Entry entry) {
        dictionary.resolveReferences(entry);
    }

    /** An entry shown in a list is prepared at once, so its page opens ready. */
    public void record(Entry entry) {
        prepareEntry(entry);
    }

    private boolean matches(Pattern pattern, Sense sense, SearchTerm query) {
        boolean found = false;

        // Defaults, then overrides, then examples; the first match ends the check.
        if (sense.hasDefaults())
            found = matches(pattern, sense.getDefaults(), query);
        if (!found && sense.hasOverrides())
            found = matches(pattern, sense.getOverrides(), query);
        if (!found && sense.hasSubItems()) {
            for (EntryElement item : sense.getSubItems()) {
                // Other sub-items are not searched.
                if (item instanceof Example) {
                    found = matches(pattern, ((Example) item).getProperties(), query)
                            || matches(pattern, ((Example) item).getTranslations(), query);
                    if (found)
                        break;
                }
            }
        }
        return found;
    }

    private boolean matches(Pattern pattern, PropertyList values, SearchTerm query) {
        if (values != null) {
            for (Property property : values) {
                if (matches(pattern, property.getValue(), query))
                    return true;
            }
        }
        return false;
    }

    /**
     * With the accents option a match may not end on a base letter whose accent follows it.
     */
    private boolean matches(Pattern pattern, String value, SearchTerm query) {
        String text;
        Matcher m;

        if (value == null)
            return false;
        // NFD splits é into e and U+0301; folding then drops the mark unless the query is raw.
        text = fold(Normalizer.normalize(value, Normalizer.Form.NFD), query);
        m = pattern.matcher(text);
        while (m.find()) {
            // E.g. when raw, "cafe" in "café" ends at the U+0301 and is rejected, and later
            // matches are tried. A match ending at the text's end is kept. Only non-spacing marks
            // reject a match, not spacing or enclosing ones.
            if (m.end() >= text.length() || Character.getType(text.charAt(m.end())) != Character.NON_SPACING_MARK)
                return true;
        }
        return false;
    }

    private static String fold(String text, SearchTerm query) {
        return query.isRaw() ? text : MARKS.matcher(text).replaceAll("");
    }
}
