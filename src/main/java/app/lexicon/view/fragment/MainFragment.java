package app.lexicon.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.index.IndexBuilder;
import app.lexicon.res.R;
import app.lexicon.view.LexiconPagerAdapter;
import app.ui.base.fragment.BaseFragment;
import app.ui.base.util.ColorUtils;

/**
 * The main screen's pages: the entry list, then one index per visible language, their titles as
 * tabs.
 */
public class MainFragment extends BaseFragment {

	private PagerTabStrip tabs;
	private LexiconPagerAdapter adapter;

	private IndexBuilder getDictionary() {
		// The dictionary is fetched anew on each call, so a refresh styles the tabs from the
		// current settings.
		return getCommonApp().getIndexBuilder();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pager, container, false);
		ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
		tabs = (PagerTabStrip) view.findViewById(R.id.pagerTabs);

		// The child manager ties the pages to this fragment and its view.
		adapter = new LexiconPagerAdapter(getChildFragmentManager());
		adapter.setDictionary(getDictionary());
		pager.setAdapter(adapter);
		styleTabs(tabs, getDictionary(), "ui.tabs");
		return view;
	}

	/**
	 * The tabs take the style's colours ("ui.tabs" here, a viewer title style in the viewer).
	 */
	static void styleTabs(PagerTabStrip tabs, IndexBuilder dictionary, String style) {
		String back = dictionary.getSettings().getPropertyValue(style, "background-color");
		String text = dictionary.getSettings().getPropertyValue(style, "color");
		// Text and indicator share one colour. A missing or unparsable value gives black text and
		// a white background.
		int textColor = ColorUtils.parseColor(text, Color.BLACK);
		tabs.setBackgroundColor(ColorUtils.parseColor(back, Color.WHITE));
		tabs.setTextColor(textColor);
		tabs.setTabIndicatorColor(textColor);
	}

	/**
	 * Styles and pages again, for changed settings. Without a view (on the back stack) there is
	 * nothing to redo: the view is built anew when the page returns.
	 */
	public void refresh() {
		// Before the first view is built the adapter is null, and there is nothing to refresh.
		if (adapter != null && getView() != null) {
			styleTabs(tabs, getDictionary(), "ui.tabs");
			adapter.notifyDataSetChanged();
		}
	}
}
