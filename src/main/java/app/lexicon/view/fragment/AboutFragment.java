/*
 * Builds the about screen as a single web view: the dictionary from the project settings supplies
 * the about text, and an HTML writer in the interface language renders it into the page.
 */
package app.lexicon.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.dictionary.html.EntryHtmlWriter;
import app.index.IndexBuilder;

/**
 * Shows the about page: the about text of the app's config.
 */
public class AboutFragment extends BaseSearchFragment {

	public static AboutFragment newInstance() {
		return new AboutFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The viewer itself is returned as the fragment's view, so no layout is inflated and the
		// inflater and container go unused.
		EntryPage.Viewer viewer = new EntryPage.Viewer(getActivity());
		IndexBuilder dictionary = getProjectSettingsValue();
		EntryHtmlWriter writer = new EntryHtmlWriter(getLanguageCode());
		writer.setDictionary(dictionary);
		viewer.loadHtml(writer.renderAbout(dictionary.getAboutText()));
		return viewer;
	}
}
