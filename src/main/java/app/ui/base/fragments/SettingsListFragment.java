package app.ui.base.fragments;

public class SettingsListFragment {
}
