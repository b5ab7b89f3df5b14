package app.ui.base;

import app.lib.core.model.MessageButton;
import org.renvaren.app.android.common.components.DialogListener;

/**
 * Once the expiry message has been read, closes the screen if the trial period is final, and
 * otherwise lets the start go on.
 */
public class ExpiryListener implements DialogListener {

    private final BaseDrawerActivity activity;

    public ExpiryListener(BaseDrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDialogResult(MessageButton button) {
        // Whichever button was pressed, only the trial period decides whether the start goes on.
        if (activity.getAppConfig().getSession().getTrialPeriod().isFinal()) {
            activity.finish();
        } else {
            activity.onExpiryRead();
        }
    }
}
