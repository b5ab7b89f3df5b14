package app.lexicon.view.fragment;

public class FilterTextWatcher {
}
