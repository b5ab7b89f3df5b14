package app.ui.base;

import android.support.v4.app.ActivityCompat;

import app.lib.core.model.MessageButton;
import org.renvaren.app.android.common.components.DialogListener;

/**
 * Once the permission has been explained, asks for it with request 200, whose result runs the
 * access check again.
 */
public class PermissionListener implements DialogListener {

    private final BaseDrawerActivity activity;

    public PermissionListener(BaseDrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDialogResult(MessageButton button) {
        // Any button leads to the request. The code 200 is the one whose result reruns the access
        // check.
        ActivityCompat.requestPermissions(activity, new String[] { SessionState.PERMISSION }, 200);
    }
}
