package app.ui.base;

import app.lib.core.model.MessageButton;
import org.renvaren.app.android.common.components.DialogListener;

/**
 * Closes the screen once an access error has been read: the dictionary stays closed.
 */
public class ErrorListener implements DialogListener {

    private final BaseDrawerActivity activity;

    public ErrorListener(BaseDrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDialogResult(MessageButton button) {
        activity.finish();
    }
}
