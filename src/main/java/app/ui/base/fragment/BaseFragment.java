package app.ui.base.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.util.TypedValue;

import app.lexicon.res.LexiconApp;

/**
 * Base of the app's fragments: keeps the activity it is attached to.
 */
public abstract class BaseFragment extends Fragment {

    /** The host activity while attached, otherwise null. */
    protected Activity activity;

    @Override
    @SuppressWarnings("deprecation")
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.activity = null;
    }

    /**
     * This may only be called while attached; getActivity() is null after detaching.
     */
    protected LexiconApp getCommonApp() {
        return (LexiconApp) getActivity().getApplicationContext();
    }

    protected int dpToPx(int dp) {
        // The value is rounded to whole pixels, so 16 dp at a density of 1.5 gives 24 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }
}
