package app.lexicon.view.fragment;

import app.ui.base.fragment.PlaceholderFragment;

/**
 * Placeholder shown in the search area when there is no content.
 */
public class EmptySearchFragment extends PlaceholderFragment {
}
