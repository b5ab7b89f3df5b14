package app.lexicon.view.fragment;

import app.ui.base.fragment.PlaceholderFragment;

/**
 * The settings page, pushed by the main activity under "Fragment-Settings".
 */
public class EmptySearchFragment extends PlaceholderFragment {
}
