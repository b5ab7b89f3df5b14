package org.renvaren.app.android.common.components;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;

/**
 * One letter of an alphabet bar; a tap on it is handled by the listener its bar attaches.
 */
public class LetterButton extends AppCompatTextView {

    public LetterButton(Context context) {
        super(context);
        // Clickable from the start, so it takes taps and shows pressed state before its bar
        // attaches a listener.
        setClickable(true);
    }
}
