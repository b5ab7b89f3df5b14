/*
 * Types a tapped alphabet button's letter into the search page's box, replacing any selected text.
 */
package app.lexicon.view.fragment;

import android.view.View;

import org.renvaren.app.android.common.components.LetterButton;

class LetterKeyListener implements View.OnClickListener {
    LetterKeyListener(SearchFragment owner) {
		this.owner = owner;
	}

	final SearchFragment owner;

    @Override
    public void onClick(View v) {
        LetterButton button;
        String ch;
        String searchText;
        int ichSelectStart;

        button = (LetterButton) v;
        ch = button.getText().toString();

        // replace the selection with the letter and move the cursor after it
        searchText = owner.searchText.getText().toString();
        ichSelectStart = owner.searchText.getSelectionStart();
        // Example: text "abcd" with "bc" selected (start 1, end 3) and letter "x" becomes "axd",
        // and the cursor is set to 2, just after the x.
        searchText = searchText.substring(0, ichSelectStart) + ch + searchText.substring(owner.searchText.getSelectionEnd());
        owner.searchText.setText(searchText);
        owner.searchText.setSelection(ichSelectStart + 1);
    }
}
