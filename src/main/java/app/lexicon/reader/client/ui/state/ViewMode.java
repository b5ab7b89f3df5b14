package app.lexicon.reader.client.ui.state;

public enum ViewMode {
    LIST_LEXICON_ITEMS, VIEWER_SINGLE_ENTRY, VIEWER_INDEX_ITEM, VIEWER_SEARCH_RESULTS
}
