package app.dictionary.viewer.core.index;

public class SearchResult {
}
