package app.dictionary.viewer.core.index;

import app.index.Entry;
import app.index.SearchTerm;
import app.index.Sense;

import java.util.ArrayList;
import java.util.List;

/**
 * What a search leads to: the query, the senses that match it and the entries that hold them.
 */
public class SearchResult {

    private final SearchTerm query;
    /**
     * Senses and entries are filled apart: nothing here links a sense to its entry, and repeats
     * are not checked.
     */
    private final List<Sense> senses = new ArrayList<Sense>();
    private final List<Entry> entries = new ArrayList<Entry>();

    public SearchResult(SearchTerm query) {
        this.query = query;
    }

    public SearchTerm getQuery() {
        return query;
    }

    public void addSense(Sense sense) {
        senses.add(sense);
    }

    public void addEntry(Entry entry) {
        entries.add(entry);
    }

    public List<Sense> getSenses() {
        return senses;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    /**
     * The entries found, as the results page lists them.
     */
    public List<Entry> getResults() {
        // The same list as getEntries, so getCount counts these.
        return entries;
    }

    /**
     * The number of entries found.
     */
    public int getCount() {
        return entries.size();
    }

    public boolean hasSenses() {
        return !senses.isEmpty();
    }

    public boolean hasEntries() {
        return !entries.isEmpty();
    }
}
