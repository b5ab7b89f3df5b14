/*
 * Inflates a page with two buttons: one sends a plain-text link to the app's store page, the other
 * sends a copy of the installed APK. refresh shows each button only when the session enables its
 * feature. Both actions open the system chooser. The APK is copied into a cache subfolder and
 * handed out through a FileProvider whose authority is the package name plus ".fileprovider". The
 * app that receives it is granted read access to that URI.
 */
package app.lexicon.modules.android.base.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.core.App;
import app.core.AppSession;
import app.core.util.StringUtils;
import app.lexicon.res.R;
import app.ui.base.fragment.BaseFragment;
import app.ui.base.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Offers the app to others through Android's share chooser: its link (feature share-app-link)
 * and its APK file (feature share-apk-file), each when the config enables it.
 */
public class ShareFragment extends BaseFragment {
    private View linkButton;
    private View apkButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.share, container, false);
        linkButton = view.findViewById(R.id.share_link_button);
        apkButton = view.findViewById(R.id.share_apk_button);
        linkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareLink();
            }
        });
        apkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApk();
            }
        });
        refresh();
        return view;
    }

    private App getAppConfig() {
        return getCommonApp().getIndexBuilder();
    }

    /**
     * Shows the share choices that the config enables.
     */
    public void refresh() {
        // refresh can run before onCreateView has found the buttons; nothing changes then.
        if (linkButton == null)
            return;
        AppSession session = getAppConfig().getSession();
        linkButton.setVisibility(session.isEnabled("share-app-link") ? View.VISIBLE : View.GONE);
        apkButton.setVisibility(session.isEnabled("share-apk-file") ? View.VISIBLE : View.GONE);
    }

    /**
     * The app's link: its page in the store.
     */
    private String getAppLink() {
        // The package name selects this app's page in the store.
        return "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName();
    }

    private void shareLink() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getAppConfig().getAppTitle());
        intent.putExtra(Intent.EXTRA_TEXT, getAppLink());
        startActivity(Intent.createChooser(intent, getString(R.string.share_chooser)));
    }

    /**
     * Shares a copy of the installed APK, made in the cache under the app's title, through the
     * app's file provider.
     */
    private void shareApk() {
        Context context = getActivity();
        File folder = new File(context.getCacheDir(), "share");
        // Each run of characters other than letters, digits, dot, underscore or hyphen becomes one
        // underscore, so "My Dict: 2" gives "My_Dict_2".
        String name = getAppConfig().getAppTitle().replaceAll("[^\\p{L}\\p{N}._-]+", "_");
        // An empty title would give the name ".apk", so the package name is used instead.
        File apk = new File(folder, (StringUtils.isEmpty(name) ? context.getPackageName() : name) + ".apk");
        try {
            // The result of mkdirs is not checked; if the folder is missing, opening the output
            // stream fails and lands in the catch.
            folder.mkdirs();
            // Both streams close whether the copy ends or fails. An IOException from opening,
            // copying or closing is reported below, and then nothing is shared.
            try (InputStream in = new FileInputStream(context.getApplicationInfo().sourceDir);
                 OutputStream out = new FileOutputStream(apk)) {
                FileUtils.copy(in, out);
            }
        }
        catch (IOException ex) {
            Log.e("Share", "Cannot copy the APK", ex);
            Toast.makeText(context, R.string.share_apk_failed, Toast.LENGTH_LONG).show();
            return;
        }

        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/vnd.android.package-archive");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Without this flag the chosen app could not read the content URI of a file in this app's
        // cache.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getString(R.string.share_chooser)));
    }
}
