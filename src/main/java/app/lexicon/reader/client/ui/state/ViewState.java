package app.lexicon.reader.client.ui.state;

import app.dictionary.viewer.core.index.SearchResult;
import app.index.SearchTerm;

/**
 * What the viewer shows: its mode, the page it is on, and for an index item or a search the
 * entries it pages through.
 */
public class ViewState {

    private ViewMode viewMode = ViewMode.LIST_LEXICON_ITEMS;
    private int position = 0;
    /**
     * Both are non-null from the start, so their getters work before any set.
     */
    private EntryList index = new EntryList(null);
    private SearchResult results = new SearchResult(null);

    public ViewMode getViewMode() {
        return viewMode;
    }

    public void setViewMode(ViewMode viewMode) {
        this.viewMode = viewMode;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        // Not checked against the list; callers keep it in range.
        this.position = position;
    }

    public EntryList getIndex() {
        return index;
    }

    public void setIndex(EntryList index) {
        this.index = index;
    }

    public SearchResult getResults() {
        return results;
    }

    public void setResults(SearchResult results) {
        this.results = results;
    }

    public SearchTerm getQuery() {
        // Reads through results, so after setResults(null) this throws.
        return results.getQuery();
    }
}
