package app.lexicon.modules.android.base.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.ui.base.FileStore;
import app.ui.base.fragment.BaseFragment;
import app.user.model.AccessHtmlPage;
import app.user.model.UserList;
import app.user.model.UserXmlSource;

import org.xml.sax.SAXException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Lists the users recorded on this device, read back from the users files, oldest day first.
 */
public class UsersListFragment extends BaseFragment {

    /**
     * The folder of the users files, one file a day.
     */
    static final String USERS_FOLDER = "users";

    public static UsersListFragment newInstance() {
        return new UsersListFragment();
    }

    /**
     * Adds the users of a users file to a list; a missing file adds none.
     */
    static void readUsers(File file, UserList users) throws IOException, SAXException {
        // A file listed but gone before it is read counts as missing and adds no users.
        if (file.exists()) {
            UserXmlSource source = new UserXmlSource();
            source.setUsers(users);
            // The stream is closed even when parsing throws.
            try (InputStream input = new FileInputStream(file)) {
                source.parse(input);
            }
        }
    }

    /**
     * Reads all users files of a folder; a file that cannot be read is logged and skipped.
     */
    static UserList readAllUsers(File folder) {
        UserList users = new UserList();
        // null when the folder does not exist or cannot be listed; the list then stays empty.
        File[] files = folder.listFiles();
        if (files != null) {
            // Files sort by path name, so the days come in the order their file names sort.
            Arrays.sort(files);
            for (File file : files) {
                // A failing file is logged, and the files after it are still read.
                try {
                    readUsers(file, users);
                }
                catch (IOException | SAXException ex) {
                    Log.e("Users", "Cannot read " + file, ex);
                }
            }
        }
        return users;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        UserList users = readAllUsers(new FileStore(getActivity()).getFolder(USERS_FOLDER));
        String html = new AccessHtmlPage(getCommonApp().getIndexBuilder()).renderUserList(users);
        // With the assets base, relative URLs in the page resolve against the app's assets.
        webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
        return webView;
    }
}
