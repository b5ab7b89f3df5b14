package org.renvaren.app.android.common.components;

/**
 * Receives the result of an access check.
 */
public interface AccessListener {

    /**
     * Called once the access check has decided.
     * @param granted True if the dictionary may be opened.
     */
    void onAccessResult(boolean granted);
}
