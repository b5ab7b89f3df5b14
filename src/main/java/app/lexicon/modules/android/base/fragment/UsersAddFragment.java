/*
 * Renders the add-user HTML page in a WebView with JavaScript on, and FormClient routes every
 * navigation to onFormSent. An address with a query is taken as the sent form. Each registration
 * detail is read from the "input-" parameter for its name and trimmed; the first required one left
 * empty stops the save with a message. Otherwise the user is appended to the day's file, which is
 * read first and rewritten whole. The form is then shown again and the listener is told.
 */
package app.lexicon.modules.android.base.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import app.core.util.StringUtils;
import app.lexicon.res.R;
import app.ui.base.FileStore;
import app.ui.base.fragment.BaseFragment;
import app.user.model.AccessHtmlPage;
import app.user.model.User;
import app.user.model.UserDetail;
import app.user.model.UserList;
import app.user.model.UserXmlWriter;

import org.xml.sax.SAXException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

/**
 * The add-user form. A sent form with every required detail filled in is recorded, with the
 * time, in the users file of the day; otherwise a message names the first empty required detail
 * and nothing is recorded.
 */
public class UsersAddFragment extends BaseFragment {
    private Listener listener;
    private WebView webView;

    public interface Listener {
        /**
         * A user was recorded.
         */
        void onFinished();

        String translate(String key);
    }

    public static UsersAddFragment newInstance() {
        return new UsersAddFragment();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new FormClient());
        showForm();
        return webView;
    }

    private void showForm() {
        String html = new AccessHtmlPage(getCommonApp().getIndexBuilder()).renderAddUser();
        // The base URL under the app's assets lets relative links in the page load asset files.
        webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
    }

    /**
     * Handles a sent form: its values come as the query of the page address.
     */
    boolean onFormSent(String url) {
        Uri uri = Uri.parse(url);
        // Returning false lets the WebView load any address without a query by itself.
        if (uri.getQuery() == null)
            return false;

        User user = new User();
        for (UserDetail detail : getCommonApp().getIndexBuilder().getSession().getRegistration().getUserDetails()) {
            String value = uri.getQueryParameter("input-" + detail.getName());
            // A missing parameter counts as empty, so a required detail absent from the page also
            // stops the save.
            value = (value != null ? value.trim() : "");
            if (detail.isRequired() && StringUtils.isEmpty(value)) {
                showMessage(getString(R.string.users_detail_required, detail.getTitle().getText()));
                // Returning true cancels the navigation, so the page and the values typed stay as
                // they are.
                return true;
            }
            user.setDetail(detail.getName(), value);
        }

        try {
            addUser(user, new Date());
        }
        catch (IOException | SAXException ex) {
            Log.e("Users", "Cannot record the user", ex);
            showMessage(getString(R.string.users_not_recorded));
            return true;
        }

        showMessage(getString(R.string.users_recorded));
        // Reloading the page clears the form for the next user.
        showForm();
        if (listener != null)
            listener.onFinished();
        return true;
    }

    /**
     * Adds a user to the users file of the given day.
     */
    private void addUser(User user, Date date) throws IOException, SAXException {
        // There is one file per day, named from the date, and the users already in it are read
        // first so the rewrite keeps them.
        File file = new File(new FileStore(getActivity()).getFolder(UsersListFragment.USERS_FOLDER), UserXmlWriter.fileNameFor(date));
        UserList users = new UserList();
        UsersListFragment.readUsers(file, users);
        // The same Date names the file, stamps the user and is passed to the writer, so the three
        // agree.
        user.setDate(date);
        users.add(user);

        String xml = new UserXmlWriter().writeUsers(users, date);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(xml.getBytes("UTF-8"));
        }
    }

    private void showMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    private class FormClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return onFormSent(url);
        }
    }
}
