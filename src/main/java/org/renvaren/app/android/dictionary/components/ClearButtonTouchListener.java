package org.renvaren.app.android.dictionary.components;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * Empties the box when a touch ends on its clear icon; other touches go on to the box.
 */
class ClearButtonTouchListener implements View.OnTouchListener {
    ClearButtonTouchListener(ClearableEditText owner) {
        this.owner = owner;
    }

    final ClearableEditText owner;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Compound drawables come as left, top, right, bottom, so index 2 is the right icon.
        Drawable icon = owner.getCompoundDrawables()[2];
        // With no icon shown, every touch goes on to the box.
        if (icon == null)
            return false;
        // The icon sits at the right, inside the right padding.
        boolean onIcon = event.getX() >= owner.getWidth() - owner.getPaddingRight() - icon.getBounds().width();
        if (!onIcon)
            return false;
        // Only the lift clears the box. Down and move on the icon are still consumed, so they
        // never reach the box.
        if (event.getAction() == MotionEvent.ACTION_UP)
            owner.setText("");
        return true;
    }
}
