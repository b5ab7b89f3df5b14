package app.ui.base;

import android.util.Log;

import app.lib.core.model.MessageButton;
import org.renvaren.app.android.common.components.DialogListener;

/**
 * Logs the button that closed a dialog and passes it on to the dialog's own listener, if any.
 */
public class ResultListener implements DialogListener {

    private final BaseDrawerActivity activity;
    private final DialogListener listener;

    public ResultListener(BaseDrawerActivity activity, DialogListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onDialogResult(MessageButton button) {
        Log.i(activity.getClass().getSimpleName(), "Dialog closed: " + button);
        // The dialog's own listener may be null; the button is then only logged.
        if (listener != null) {
            listener.onDialogResult(button);
        }
    }
}
