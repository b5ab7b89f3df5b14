package app.lexicon.reader.client.ui.state;

/**
 * What a screen of the main activity shows: one of the lists, or the viewer over single entries,
 * an index item's entries or a search result.
 */
public enum ViewMode {
    /**
     * ViewState starts in LIST_LEXICON_ITEMS.
     */
    LIST_LEXICON_ITEMS, LIST_INDEX_ITEMS, VIEWER_SINGLE_ENTRY, VIEWER_INDEX_ITEM, VIEWER_SEARCH_RESULTS
}
