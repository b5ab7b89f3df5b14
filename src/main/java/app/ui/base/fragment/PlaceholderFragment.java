package app.ui.base.fragment;

import app.ui.base.fragments.SettingsFragment;

/**
 * The page MainActivity pushes under "Fragment-Settings" (as EmptySearchFragment): the settings
 * page, which BaseDrawerActivity reads back as a SettingsFragment.
 */
public class PlaceholderFragment extends SettingsFragment {
}
