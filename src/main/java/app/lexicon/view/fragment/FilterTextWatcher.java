/*
 * Forwards each edit of a text field to the owning list fragment's applyFilter. Only the finished
 * edit counts, because the two earlier callbacks do nothing.
 */
package app.lexicon.view.fragment;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the owner's list by the text typed.
 */
class FilterTextWatcher implements TextWatcher {

	final AbstractListFragment owner;

	FilterTextWatcher(AbstractListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The whole current text is passed, not just the changed part.
		owner.applyFilter(s.toString());
	}
}
