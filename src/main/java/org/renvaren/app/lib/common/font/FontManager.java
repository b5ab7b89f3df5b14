package org.renvaren.app.lib.common.font;

import app.core.util.StringUtils;

public class FontManager {

    /**
     * Not synchronized, so two threads calling initialize() at the same time could both load the
     * library.
     */
    private static boolean libraryLoaded = false;
    private static String libraryPath;

    private static void loadLibrary() {
        if (!libraryLoaded) {
            // An empty or unset libraryPath falls back to loading fntmangr by name.
            if (StringUtils.isNotEmpty(libraryPath)) {
                System.load(libraryPath);
            } else {
                System.loadLibrary("fntmangr");
            }
            // Set only after a successful load; if loading throws, the next call tries again.
            libraryLoaded = true;
        }
    }

    /**
     * Loads the fntmangr library (only once) and calls initMobile() with the
     * given font data.
     */
    public static void initialize(byte[] fontBuffer, int bufLen) {
        loadLibrary();
        initMobile(fontBuffer, bufLen);
    }

    /**
     * Native font manager initialization.
     */
    public static native void initMobile(byte[] fontBuffer, int bufLen);
}
