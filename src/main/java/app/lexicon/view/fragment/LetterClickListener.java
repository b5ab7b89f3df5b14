package app.lexicon.view.fragment;

import android.view.View;

import org.renvaren.app.android.common.components.LetterButton;

/**
 * Moves the owner's list to the section of the letter tapped.
 */
class LetterClickListener implements View.OnClickListener {

	final AbstractListFragment owner;

	LetterClickListener(AbstractListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// The view must be a LetterButton, or this cast throws. Its text is the letter the list
		// moves to.
		owner.selectItem(((LetterButton) v).getText().toString());
	}
}
