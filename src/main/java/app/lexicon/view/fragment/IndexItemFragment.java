package app.lexicon.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.index.Entry;
import app.lexicon.res.R;

import java.util.List;

/**
 * The page of one of the entries an index item points to.
 */
public class IndexItemFragment extends EntryPage {

	private List<Entry> entries;

	public static IndexItemFragment newInstance(List<Entry> entries, int position) {
		IndexItemFragment fragment = new IndexItemFragment();
		Bundle args = new Bundle();
		args.putInt("position", position);
		fragment.setArguments(args);
		// The entries are held in a field rather than in the arguments, so they are gone when the
		// system rebuilds the page.
		fragment.entries = entries;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.viewer, container, false);
		bindViews(view);
		addViewer((LinearLayout) view.findViewById(R.id.viewerContainer));

		// A page rebuilt by the system takes the entries of the viewer's current state.
		if (entries == null)
			entries = getApp().getViewerController().getState().getIndex().getEntries();
		int position = getArguments().getInt("position");
		// A position past the end of the entries shows an empty page rather than throwing.
		if (position < entries.size())
			showEntry(entries.get(position));
		return view;
	}
}
