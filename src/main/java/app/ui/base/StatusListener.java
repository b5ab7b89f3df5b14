package app.ui.base;

import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Tells the session state whether a permission is granted to the screen's app.
 */
public class StatusListener {

    private final BaseDrawerActivity activity;

    public StatusListener(BaseDrawerActivity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        // The check is made for the screen's context, which gives the same result as for the app
        // as a whole.
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
