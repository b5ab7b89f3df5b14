/*
 * Shows one language index of the dictionary as a list page on the main screen. The "group"
 * argument picks the catalog, which serves as the adapter's rows, the click target and the
 * filter's search list. Its lexicon supplies the sort keys for filtering and the id that suffixes
 * the style names. Taps are passed on to the host activity, which must implement Listener.
 */
package app.lexicon.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import app.core.lang.Lexicon;
import app.index.Catalog;
import app.index.CatalogEntry;
import app.lexicon.view.IndexAdapter;

import java.util.List;

/**
 * A page of the main screen listing one index (one language): each term with the headwords it
 * leads to.
 */
public class EntryFragment extends AbstractListFragment {

	/**
	 * The host activity: it opens a tapped index item.
	 */
	public interface Listener {
		void onIndexItemClick(Catalog indexItem, int position);
	}

	private Listener listener;

	public static EntryFragment newInstance(int group) {
		EntryFragment fragment = new EntryFragment();
		Bundle args = new Bundle();
		args.putInt("group", group);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host activity does not implement Listener.
		listener = (Listener) activity;
	}

	private Catalog getCatalog() {
		// The catalog is looked up anew on each call from the kept "group" argument, so a page
		// rebuilt by the system finds the same index.
		return getProjectSettingsValue().getGroup(getArguments().getInt("group"));
	}

	@Override
	protected Lexicon getDataSource() {
		return getCatalog().getLexicon();
	}

	@Override
	protected String getStateKey() {
		// Group 2 gives "index-2", so each index page keeps its state apart from the others and
		// from the entry list's "entries".
		return "index-" + getArguments().getInt("group");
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
	 * Moves the list to the first term that starts with the text.
	 */
	@Override
	protected void applyFilter(String filterText) {
		// Both the typed text and each term go through the same sort key, so the prefix test
		// ignores what the lexicon's key leaves out. If no term matches, the selection stays where
		// it was.
		String key = getDataSource().toSortKey(filterText);
		List<CatalogEntry> items = getCatalog();
		for (int i = 0; i < items.size(); i++) {
			if (getDataSource().toSortKey(items.get(i).getText()).startsWith(key)) {
				listView.setSelection(i);
				break;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		// The catalog is final so the click listener below can capture it.
		final Catalog catalog = getCatalog();
		showList(new IndexAdapter(getActivity(), getProjectSettingsValue(), catalog, catalog, ""));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				listener.onIndexItemClick(catalog, position);
			}
		});
		return view;
	}
}
