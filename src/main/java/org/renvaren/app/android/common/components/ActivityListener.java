package org.renvaren.app.android.common.components;

/**
 * What the screens hosted by an activity ask of it.
 */
public interface ActivityListener {

    /** The host is to close. */
    void onClose();

    /** The styles or data changed: the shown screens are redrawn. */
    void onRefresh();

    /** The shown pages are loaded again. */
    void onReload();

    /** A text size was chosen. */
    void onScaleChanged(int scale);
}
