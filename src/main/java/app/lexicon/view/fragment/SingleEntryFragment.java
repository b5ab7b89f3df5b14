/*
 * Shows one root entry of the dictionary as a viewer page. The position kept in the arguments
 * picks the entry, and the EntryPage helpers colour the page, add the web view and render the
 * entry into it.
 */
package app.lexicon.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.lexicon.res.R;

/**
 * The page of one entry of the list.
 */
public class SingleEntryFragment extends EntryPage {

	public static SingleEntryFragment newInstance(int position) {
		SingleEntryFragment fragment = new SingleEntryFragment();
		Bundle args = new Bundle();
		args.putInt("position", position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.viewer, container, false);
		bindViews(view);
		addViewer((LinearLayout) view.findViewById(R.id.viewerContainer));
		// The viewer must be added before this call, because showEntry loads into getViewer().
		// showEntry draws nothing for a null entry or when there is no project.
		showEntry(getProjectSettingsValue().getRootEntry(getArguments().getInt("position")));
		return view;
	}
}
