package app.lexicon.view.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps the system keyboard hidden when the custom search box is touched; the touch itself goes
 * on to the box.
 */
class AnyTouchKeyListener implements View.OnTouchListener {
    AnyTouchKeyListener(SearchFragment owner) {
		this.owner = owner;
	}

	final SearchFragment owner;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        owner.hideKeyboard();
        // Returning false leaves the touch unconsumed, so the search box still handles it as
        // usual.
        return false;
    }
}
