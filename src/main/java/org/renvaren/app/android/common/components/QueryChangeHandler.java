package org.renvaren.app.android.common.components;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web view client of an entry page: every address the page asks for (a link to an entry, an audio
 * file) is a query the page answers itself, so the web view never leaves the page.
 */
public abstract class QueryChangeHandler extends WebViewClient {

    public abstract void onQueryChanged(String query);

    @Override
    @SuppressWarnings("deprecation")
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        onQueryChanged(url);
        // True keeps the web view from loading the address. Every address, web links included,
        // only reaches onQueryChanged.
        return true;
    }
}
