/*
 * Supplies the pages of a fragment pager over a dictionary: page 0 is a header fragment and each
 * later page shows one visible group, at group index position minus 1. The page count is computed
 * from the dictionary once and cached until setDictionary is called, and fragments are reused from
 * a header field and a cache keyed by group index. Every fragment returned by getItem gets the
 * current dictionary through setProjectSettings.
 */
package app.lexicon.view;

import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.ViewGroup;

import app.lexicon.view.fragment.BaseSearchFragment;
import app.lexicon.view.fragment.EntryFragment;
import app.lexicon.view.fragment.HeaderFragment;
import app.lexicon.reader.client.ui.state.ViewMode;
import app.core.lang.Lexicon;
import app.core.util.StringUtils;
import app.index.IndexBuilder;

public class LexiconPagerAdapter extends FragmentStatePagerAdapter {

    private IndexBuilder dictionary;
    private HeaderFragment headerFragment = null;
    private ViewMode mode = ViewMode.LIST_LEXICON_ITEMS;
    /**
     * Maps group index, not page position, to its EntryFragment; entries are added in getItem.
     */
    private SparseArray<EntryFragment> fragmentCache;
    /**
     * The page count is computed once per dictionary; setting a dictionary resets it.
     */
    private int cachedCount = -1;

    // page count
    @Override
    public int getCount() {
        // Minus one marks the count as not yet computed. With three visible groups the count is 4,
        // the extra page being the header; any other mode gives 0.
        if (cachedCount < 0) {
            int count = 0;
            switch (mode) {
                case LIST_LEXICON_ITEMS:
                case LIST_INDEX_ITEMS:
                    count = dictionary.countVisibleGroups() + 1;
                    break;
            }
            cachedCount = count;
        }
        return cachedCount;
    }

    // page title
    @Override
    public CharSequence getPageTitle(int position) {
        CharSequence title = "--";
        switch (mode) {
            case LIST_LEXICON_ITEMS:
            case LIST_INDEX_ITEMS:
                // Page 0 takes its title from the default heading and page p from group p minus 1,
                // using the lexicon's info title or, when that is empty, its name.
                Lexicon lexicon = (position == 0) ? dictionary.getDefaultHeading()
                                                  : dictionary.getGroup(position - 1).getLexicon();
                title = getTitle(lexicon);
                break;
        }
        return title;
    }

    private String getTitle(Lexicon lexicon) {
        String title = lexicon.getInfo().getTitle();
        return StringUtils.isEmpty(title) ? lexicon.getName() : title;
    }

    public LexiconPagerAdapter(FragmentManager fm) {
        super(fm);
        fragmentCache = new SparseArray<EntryFragment>();
    }

    // destroy page
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    // item position: none, so pages are always recreated
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page when the data set changes.
        return POSITION_NONE;
    }

    public void setDictionary(IndexBuilder value) {
        dictionary = value;
        cachedCount = -1;
    }

    // page fragment
    @Override
    public android.support.v4.app.Fragment getItem(int position) {
        android.support.v4.app.Fragment fragment = null;

        switch (mode) {
            case LIST_LEXICON_ITEMS:
            case LIST_INDEX_ITEMS:
                // The header fragment is created once and returned for every later request for
                // page 0.
                if (position == 0) {
                    if (headerFragment == null)
                        headerFragment = HeaderFragment.newInstance(dictionary);
                    fragment = headerFragment;
                } else {
                    fragment = fragmentCache.get(position - 1);
                    if (fragment == null) {
                        fragment = EntryFragment.newInstance(position - 1);
                        fragmentCache.put(position - 1, (EntryFragment)fragment);
                    }
                }
                break;
        }

        // The cast requires every fragment made here to be a BaseSearchFragment; settings are
        // reapplied on each call, so a cached fragment picks up the current dictionary.
        if (fragment != null)
            ((BaseSearchFragment)fragment).setProjectSettings(dictionary);

        return fragment;
    }
}
