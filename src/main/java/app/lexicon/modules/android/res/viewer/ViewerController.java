package app.lexicon.modules.android.res.viewer;

import app.dictionary.viewer.core.index.SearchResult;
import app.index.Catalog;
import app.index.CatalogEntry;
import app.index.Entry;
import app.index.IndexBuilder;
import app.index.SearchTerm;
import app.index.Sense;
import app.lexicon.reader.client.ui.state.EntryList;
import app.lexicon.reader.client.ui.state.ViewMode;
import app.lexicon.reader.client.ui.state.ViewState;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the state the next viewer opens with: an entry of the list, the entries of an index
 * item, or a search's results.
 */
public class ViewerController {

    private final IndexBuilder dictionary;
    private ViewState state = new ViewState();

    public ViewerController(IndexBuilder dictionary) {
        this.dictionary = dictionary;
    }

    /**
     * Starts a new state; viewers already open keep theirs.
     */
    public void clear() {
        state = new ViewState();
    }

    public ViewState getState() {
        return state;
    }

    /**
     * Only the mode and position change; the index and results of earlier calls stay.
     */
    public void showEntry(ViewMode mode, int position) {
        state.setViewMode(mode);
        state.setPosition(position);
    }

    /**
     * The item at the position of the index's list; its senses lead to their entries, each
     * entry once, in the item's order.
     */
    public void showIndexItem(ViewMode mode, Catalog catalog, int position) {
        CatalogEntry item = catalog.get(position);
        dictionary.resolveIndexRefs(catalog, item);

        List<Entry> entries = new ArrayList<Entry>();
        // When the item has senses, its entries are not read.
        if (item.hasSenses()) {
            for (Sense sense : item.getSenses()) {
                Entry entry = sense.getParent();
                // Keeps each entry's first occurrence by equals: senses of entries A, B, A give A,
                // B.
                if (!entries.contains(entry))
                    entries.add(entry);
            }
        } else if (item.hasEntries()) {
            for (Entry entry : item.getEntries()) {
                if (!entries.contains(entry))
                    entries.add(entry);
            }
        }

        state.setViewMode(mode);
        state.setIndex(new EntryList(entries));
        // The list is new, so paging starts at its first entry; an item with nothing gives an
        // empty list at 0.
        state.setPosition(0);
    }

    public void showSearchResults(ViewMode mode, List<Entry> entries, SearchTerm term) {
        state.setViewMode(mode);
        SearchResult results = new SearchResult(term);
        // Entries are added as given, duplicates included; the index set earlier stays.
        for (Entry entry : entries)
            results.addEntry(entry);
        state.setResults(results);
        state.setPosition(0);
    }
}
