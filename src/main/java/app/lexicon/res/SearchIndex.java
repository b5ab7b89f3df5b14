package app.lexicon.res;

public class SearchIndex {
}
