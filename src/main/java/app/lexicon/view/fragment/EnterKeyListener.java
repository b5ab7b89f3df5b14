/*
 * Runs the owning search page's search when the keyboard's Search action fires, consuming that
 * event and leaving every other editor action to default handling.
 */
package app.lexicon.view.fragment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EnterKeyListener implements TextView.OnEditorActionListener {
    EnterKeyListener(SearchFragment owner) {
		this.owner = owner;
	}

	final SearchFragment owner;

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            owner.performSearch();
            return true;
        }
        return false;
    }
}
