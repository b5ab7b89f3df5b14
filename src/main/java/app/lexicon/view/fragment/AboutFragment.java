package app.lexicon.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.dictionary.html.EntryHtmlWriter;
import app.index.IndexBuilder;

/**
 * Shows the about page: the about text of the app's config.
 */
public class AboutFragment extends BaseSearchFragment {

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        IndexBuilder dictionary = getProjectSettingsValue();
        EntryHtmlWriter writer = new EntryHtmlWriter(getLanguageCode());
        writer.setDictionary(dictionary);
        String html = writer.renderAbout(dictionary.getAboutText());
        webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
        return webView;
    }
}
