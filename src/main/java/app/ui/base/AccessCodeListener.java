package app.ui.base;

import app.ui.base.fragments.AccessCodeFragment;

/**
 * Listens to the access code entry: a code that is valid for this device is kept and passed on;
 * any other code is refused with a message.
 */
public class AccessCodeListener implements AccessCodeFragment.Listener {

    private final BaseDrawerActivity activity;

    public AccessCodeListener(BaseDrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onAccessCodeEntered(String accessCode) {
        if (activity.isValidAccessCode(accessCode)) {
            activity.saveAccessCode(accessCode);
            activity.onAccessCodeChanged(accessCode);
            return true;
        }
        activity.showMessage(activity.getLocalizedString("Access_Code_Invalid"));
        return false;
    }
}
