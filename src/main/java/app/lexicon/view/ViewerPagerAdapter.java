/*
 * Supplies the pages of a viewer pager in one of three modes taken from the view state: one page
 * per root entry of the dictionary, one page per item of the state's index, or a single search
 * results page. Counts, titles and fragments are all chosen by switching on the current mode.
 * setViewState and setDictionary must be called before the pager asks for pages in a mode that
 * reads them, and setPrimaryItem keeps a reference to the page currently shown.
 */
package app.lexicon.view;

import android.content.Context;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentManager;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.SubscriptSpan;
import android.view.ViewGroup;

import app.lexicon.res.ResourceIds;
import app.lexicon.view.fragment.BaseSearchFragment;
import app.lexicon.view.fragment.EntryPage;
import app.lexicon.view.fragment.IndexItemFragment;
import app.lexicon.view.fragment.SearchResultsFragment;
import app.lexicon.view.fragment.SingleEntryFragment;
import app.lexicon.reader.client.ui.state.ViewMode;
import app.lexicon.reader.client.ui.state.ViewState;
import app.core.lang.Lexicon;
import app.core.util.StringUtils;
import app.index.Entry;
import app.index.IndexBuilder;

public class ViewerPagerAdapter extends FragmentStatePagerAdapter {

    private IndexBuilder dictionary;
    private EntryPage entryPage = null;
    /**
     * Root entry count taken when the dictionary is set; later changes to the dictionary's root
     * entries are not seen until setDictionary is called again.
     */
    private int entryCount = 0;
    /**
     * Default mode until setViewState supplies a state.
     */
    private ViewMode viewMode = ViewMode.VIEWER_SINGLE_ENTRY;
    private Lexicon lexicon;
    private Context context;
    private ViewState viewState;

    public ViewerPagerAdapter(FragmentManager fm, Context context, Lexicon lexicon) {
        super(fm);
        this.context = context;
        this.lexicon = lexicon;
    }

    // page count
    @Override
    public int getCount() {
        // Index and search modes read viewState, so they need setViewState first; modes not listed
        // give no pages.
        int count = 0;
        switch (viewMode) {
            case VIEWER_SINGLE_ENTRY:
                count = entryCount;
                break;
            case VIEWER_INDEX_ITEM:
                count = viewState.getIndex().getCount();
                break;
            case VIEWER_SEARCH_RESULTS:
                count = 1;
                break;
        }
        return count;
    }

    // page title
    @Override
    public CharSequence getPageTitle(int position) {
        CharSequence title = null;
        switch (viewMode) {
            case VIEWER_SINGLE_ENTRY:
                Entry rootEntry = dictionary.getRootEntries().get(position);
                String word = rootEntry.getDisplayName(getLexicon());
                if (StringUtils.isEmpty(word)) word = rootEntry.getHeadword();
                // A positive subscript is appended to the word and spanned as a subscript at 0.6
                // size; for "bank" with subscript 2 the text is "bank2" and both spans cover
                // offsets 4 to 5.
                if (rootEntry.getSubscript() > 0) {
                    String subscript = Integer.toString(rootEntry.getSubscript());
                    SpannableStringBuilder s = new SpannableStringBuilder(word + subscript);
                    s.setSpan(new SubscriptSpan(), word.length(), word.length() + subscript.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    s.setSpan(new RelativeSizeSpan(0.6f), word.length(), word.length() + subscript.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    title = s;
                } else
                    title = new SpannableStringBuilder(word);
                break;
            case VIEWER_INDEX_ITEM:
                title = viewState.getIndex().get(position).getTitle();
                break;
            case VIEWER_SEARCH_RESULTS:
                title = context.getString(ResourceIds.search_results_title);
                // Concatenation turns the title into a plain String: the resource text, a space
                // and the result count, for example ending in " 12".
                title += " " + viewState.getResults().getCount();
                break;
        }
        return title;
    }

    // destroy page
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    // item position: none, so pages are always recreated
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void setViewState(ViewState viewState) {
        // A null state is ignored, keeping the previous mode and state.
        if (viewState != null) {
            viewMode = viewState.getViewMode();
            this.viewState = viewState;
        }
    }

    public void setDictionary(IndexBuilder value) {
        dictionary = value;
        if (dictionary != null) {
            entryCount = dictionary.getRootEntries().size();
        }
    }

    public Lexicon getLexicon() {
        return this.lexicon;
    }

    // set primary page
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The cast requires every page object to be an EntryPage; the reference is updated only
        // when the primary page changes.
        if (entryPage != object) {
            entryPage = (EntryPage)object;
        }
        super.setPrimaryItem(container, position, object);
    }

    // page fragment
    @Override
    public android.support.v4.app.Fragment getItem(int position) {
        android.support.v4.app.Fragment fragment = null;

        switch (viewMode) {
            case VIEWER_SINGLE_ENTRY:
                // Without a dictionary no single-entry fragment is made and null is returned.
                if (dictionary != null)
                    fragment = SingleEntryFragment.newInstance(position);
                break;
            case VIEWER_INDEX_ITEM:
                fragment = IndexItemFragment.newInstance(viewState.getIndex().getEntries(), position);
                break;
            case VIEWER_SEARCH_RESULTS:
                fragment = SearchResultsFragment.newInstance(viewState.getQuery(), viewState.getResults());
                break;
        }

        if (fragment != null)
            ((BaseSearchFragment)fragment).setProjectSettings(dictionary);

        return fragment;
    }
}
