package app.lexicon.res.folders;

import app.dictionary.viewer.core.index.SearchResult;
import app.index.SearchTerm;

/**
 * What the app keeps of the open project between its screens: the last search, which the results
 * page shows again when it is rebuilt without one.
 */
public class ProjectFolders {
    private SearchResult lastSearch;

    public SearchResult getLastSearch() {
        // Before any search this is an empty result with no query, so a results page shows nothing.
        if (lastSearch == null)
            lastSearch = new SearchResult((SearchTerm) null);
        return lastSearch;
    }

    public void setLastSearch(SearchResult value) {
        // null is allowed, and the next get then makes a new empty result. Until replaced, get
        // returns the same object each time.
        this.lastSearch = value;
    }
}
