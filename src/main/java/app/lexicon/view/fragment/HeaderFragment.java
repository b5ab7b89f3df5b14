/*
 * Lists the dictionary's root entries as the first page of the main screen. The default heading's
 * lexicon gives the sort keys for filtering and the id that suffixes the style names. Taps report
 * a position in the root-entry list to the host activity, which must implement Listener.
 */
package app.lexicon.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import app.core.lang.Lexicon;
import app.index.Entry;
import app.index.IndexBuilder;
import app.lexicon.view.EntryAdapter;

import java.util.List;

/**
 * The first page of the main screen: the dictionary's entries, headword and glosses, with the
 * alphabet of the default language.
 */
public class HeaderFragment extends AbstractListFragment {

	/**
	 * The host activity: it opens a tapped entry.
	 */
	public interface Listener {
		void onEntryClick(int position);
	}

	private Listener listener;

	/**
	 * No arguments are stored here; the dictionary is handed over through setProjectSettings
	 * instead.
	 */
	public static HeaderFragment newInstance(IndexBuilder dictionary) {
		HeaderFragment fragment = new HeaderFragment();
		fragment.setProjectSettings(dictionary);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host activity does not implement Listener.
		listener = (Listener) activity;
	}

	@Override
	protected Lexicon getDataSource() {
		return getProjectSettingsValue().getDefaultHeading();
	}

	@Override
	protected String getStateKey() {
		// The key is a fixed name, unlike the index pages' "index-n" keys, so the entry list has
		// state of its own.
		return "entries";
	}

	@Override
	protected String getStyleName() {
		return "ui.alphabet-button-" + getDataSource().getId();
	}

	@Override
	protected String getSubtitleStyleName() {
		return "ui.list-item-subtitle-" + getDataSource().getId();
	}

	@Override
	protected String getTitleStyleName() {
		return "ui.list-item-title-" + getDataSource().getId();
	}

	/**
	 * Moves the list to the first entry whose headword starts with the text.
	 */
	@Override
	protected void applyFilter(String filterText) {
		// Headwords and typed text are compared by sort key. For example, with entry keys apple,
		// banana, bat and a text key of ba, the loop stops and selects index 1. With no match, the
		// list does not move.
		String key = getDataSource().toSortKey(filterText);
		List<Entry> entries = getProjectSettingsValue().getRootEntries();
		for (int i = 0; i < entries.size(); i++) {
			if (getDataSource().toSortKey(entries.get(i).getHeadword()).startsWith(key)) {
				listView.setSelection(i);
				break;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		showList(new EntryAdapter(getActivity(), getProjectSettingsValue(), getDataSource(),
				getProjectSettingsValue().getRootEntries(), ""));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The position indexes getRootEntries, the same list the adapter shows and the one
				// that SingleEntryFragment reads back with getRootEntry.
				listener.onEntryClick(position);
			}
		});
		return view;
	}
}
