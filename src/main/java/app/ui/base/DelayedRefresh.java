package app.ui.base;

/**
 * Starts the screen over, so that it runs its start checks again.
 */
public class DelayedRefresh implements Runnable {

    private final BaseDrawerActivity activity;

    public DelayedRefresh(BaseDrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Recreating a screen that is already finishing would bring it back; a finishing screen is
        // left to close.
        if (!activity.isFinishing()) {
            activity.recreate();
        }
    }
}
