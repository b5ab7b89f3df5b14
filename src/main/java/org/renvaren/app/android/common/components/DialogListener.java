package org.renvaren.app.android.common.components;

import app.lib.core.model.MessageButton;

/**
 * Receives the button that closed a message dialog.
 */
public interface DialogListener {

    /**
     * Called after the dialog is closed by one of its buttons.
     * @param button The button pressed.
     */
    void onDialogResult(MessageButton button);
}
