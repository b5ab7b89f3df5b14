package app.lexicon.view.fragment;

import android.view.View;

/**
 * Runs the owning fragment's search when the search button is clicked.
 */
class SearchButtonListener implements View.OnClickListener {
    SearchButtonListener(SearchFragment owner) {
		this.owner = owner;
	}

	final SearchFragment owner;

    @Override
    public void onClick(View v) {
        owner.performSearch();
    }
}
