package app.lexicon.view.fragment;

import android.os.Bundle;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.index.IndexBuilder;
import app.lexicon.reader.client.ui.state.ViewMode;
import app.lexicon.reader.client.ui.state.ViewState;
import app.lexicon.res.R;
import app.lexicon.view.ViewerPagerAdapter;
import app.ui.base.fragment.BaseFragment;

/**
 * The viewer: pages of entries, titled in tabs, opened on the page its state names.
 */
public class ViewerFragment extends BaseFragment {

	private ViewState state;
	private PagerTabStrip tabs;
	private ViewerPagerAdapter adapter;

	public static ViewerFragment newInstance(ViewMode mode) {
		ViewerFragment fragment = new ViewerFragment();
		Bundle args = new Bundle();
		// The mode is stored by its name, and valueOf reads it back when the viewer is rebuilt.
		args.putString("mode", mode.name());
		fragment.setArguments(args);
		return fragment;
	}

	public void setState(ViewState state) {
		// Call this before the view is built; otherwise the controller's current state is used.
		this.state = state;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		IndexBuilder dictionary = getCommonApp().getIndexBuilder();
		// A viewer rebuilt by the system takes the current state, in its own mode.
		if (state == null) {
			state = getCommonApp().getViewerController().getState();
			// The mode from the arguments overrides the mode of the shared state.
			state.setViewMode(ViewMode.valueOf(getArguments().getString("mode")));
		}

		View view = inflater.inflate(R.layout.pager, container, false);
		ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
		tabs = (PagerTabStrip) view.findViewById(R.id.pagerTabs);

		adapter = new ViewerPagerAdapter(getChildFragmentManager(), getActivity(), dictionary.getDefaultHeading());
		adapter.setDictionary(dictionary);
		adapter.setViewState(state);
		pager.setAdapter(adapter);
		// The pager opens on the state's page. The listener below keeps the state in step with
		// each swipe.
		pager.setCurrentItem(state.getPosition());
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				state.setPosition(position);
				// Every page change shows the action bar, when the host can show it.
				if (getActivity() instanceof EntryPage.Listener)
					((EntryPage.Listener) getActivity()).showActionBar();
			}
		});
		applyStyles();
		return view;
	}

	/**
	 * The tabs take the viewer title style of the default language.
	 */
	private void applyStyles() {
		IndexBuilder dictionary = getCommonApp().getIndexBuilder();
		// e.g. a default language with id "en" gives the style "ui.viewer-title-en".
		MainFragment.styleTabs(tabs, dictionary, "ui.viewer-title-" + dictionary.getDefaultHeading().getId());
	}

	/**
	 * Styles and pages again, for changed settings.
	 */
	public void refresh() {
		if (adapter != null) {
			applyStyles();
			// reload itself does nothing while the viewer has no view.
			reload();
		}
	}

	/**
	 * The pages are built again, at the session's current text size; without a view (on the back
	 * stack), when the viewer returns.
	 */
	public void reload() {
		if (adapter != null && getView() != null)
			adapter.notifyDataSetChanged();
	}
}
