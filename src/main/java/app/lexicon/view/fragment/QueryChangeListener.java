/*
 * Passes each changed query from the base handler straight to the entry page's handleQueryChange.
 */
package app.lexicon.view.fragment;

import org.renvaren.app.android.common.components.QueryChangeHandler;

class QueryChangeListener extends QueryChangeHandler {

    QueryChangeListener(EntryPage owner) {
		super();
		this.owner = owner;
	}

	final EntryPage owner;

    @Override
    public void onQueryChanged(String query) {
        owner.handleQueryChange(query);
    }
}
