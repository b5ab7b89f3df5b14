/*
 * Text field whose right compound-drawable slot holds a clear icon only while the field has text.
 * Every constructor calls initialize, which sizes the icon, sets its first state, and attaches a
 * touch listener and a text watcher that each receive this field.
 */
package org.renvaren.app.android.dictionary.components;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.EditText;

import app.lexicon.base.android.res.R;

public class ClearableEditText extends EditText {

    /**
     * Loaded after the superclass constructor returns and before initialize runs, so initialize
     * always finds it set.
     */
    Drawable clearIcon = getResources().getDrawable(R.drawable.x_mark);

    public ClearableEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public ClearableEditText(final Context context) {
        super(context);
        initialize();
    }

    public ClearableEditText(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    // Shows the clear icon on the right only while there is text
    final void updateClearIcon() {
        final Drawable clearIconImage;
        // An empty field, such as a new one, gets null here, which removes the icon.
        if (getText().toString().equals("")) {
            clearIconImage = null;
        } else {
            clearIconImage = clearIcon;
        }
        // Index 2 is the right slot; the left, top and bottom drawables are passed back as they
        // are.
        setCompoundDrawables(
                getCompoundDrawables()[0],
                getCompoundDrawables()[1],
                clearIconImage,
                getCompoundDrawables()[3]);
    }

    private void initialize() {
        // x_mark is the drawable used for the clear icon
        clearIcon.setBounds(
                0,
                0,
                clearIcon.getIntrinsicWidth(),
                clearIcon.getIntrinsicHeight());
        // This must come after setBounds, because setCompoundDrawables draws with the bounds
        // already on the drawable.
        updateClearIcon();
        setOnTouchListener(new ClearButtonTouchListener(this));
        addTextChangedListener(new ClearableTextWatcher(this));
    }

    // Typeface changes are ignored
    @Override
    public void setTypeface(final Typeface tf, int style) {
    }
}
