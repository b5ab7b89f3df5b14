package app.ui.base.state;

import android.support.v4.app.FragmentManager;

/**
 * The fragment back stack of the screen in front. {@link #reset()} marks it to be emptied and
 * {@link #apply()} empties it; with no screen in front nothing is done.
 */
public class BackStack {

    private FragmentManager manager;
    private boolean clearPending = false;

    /**
     * @param manager The fragment manager of the screen in front, or null when none is.
     */
    public void attach(FragmentManager manager) {
        this.manager = manager;
    }

    public void reset() {
        clearPending = true;
    }

    public void apply() {
        // The flag stays set until a manager with entries is attached, so a reset made with no
        // screen in front still empties the stack later.
        if (clearPending && manager != null && manager.getBackStackEntryCount() > 0) {
            int firstId = manager.getBackStackEntryAt(0).getId();
            // Popping back to the first entry, inclusive, removes every entry.
            manager.popBackStack(firstId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            clearPending = false;
        }
    }
}
