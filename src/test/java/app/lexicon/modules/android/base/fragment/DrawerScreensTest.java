/*
 * Drives the main activity through its navigation drawer under Robolectric and checks the share,
 * about, settings and users pages. Each test starts the app with AppLauncher and selects a drawer
 * item by its id. It then runs the main looper so fragment transactions finish and finds the page
 * by its fragment tag. Share intents are taken from the activity's started activities and page
 * HTML from the last data loaded into the WebView. Settings are changed through their list and
 * dialog, and user forms through the WebView client.
 */
package app.lexicon.modules.android.base.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import app.core.Registration;
import app.lexicon.res.LexiconApp;
import app.lexicon.res.MainActivity;
import app.lexicon.res.MainScreenTest;
import app.lexicon.res.R;
import app.lexicon.view.fragment.AboutFragment;
import app.ui.base.fragments.SettingsFragment;
import app.ui.base.fragments.SettingsListFragment;
import com.solveno.dictionnaire.burkina.AppLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * The drawer's share, about, settings and users pages, each opened from the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {
    private MainActivity main;

    @Before
    public void start() throws Exception {
        // Starts the app again before each test.
        main = (MainActivity) AppLauncher.start();
    }

    private static void idle() {
        // Runs the work posted to the main thread, such as pending fragment transactions; without
        // it the lookup by tag could find nothing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Selects a drawer item as a tap would, then returns the fragment added under the tag, or null
     * if there is none.
     */
    private Fragment open(int itemId, String tag) {
        NavigationView drawer = (NavigationView) main.findViewById(R.id.navigation_drawer);
        main.onNavigationItemSelected(drawer.getMenu().findItem(itemId));
        idle();
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static String html(Fragment page) {
        // Reads the HTML the page's WebView last received through loadDataWithBaseURL; the page's
        // root view must be that WebView.
        return shadowOf((WebView) page.getView()).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Takes the next started activity, which must be a chooser wrapping an ACTION_SEND intent.
     */
    private Intent sharedIntent() {
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        return sent;
    }

    @Test
    public void theShareIntentCarriesTheLinkOrTheFile() throws Exception {
        ShareFragment share = (ShareFragment) open(300, "Fragment-Share");
        View apkButton = share.getView().findViewById(R.id.share_apk_button);
        // The APK button stays hidden while the file option is off.
        assertEquals(View.GONE, apkButton.getVisibility());

        share.getView().findViewById(R.id.share_link_button).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.solveno.dictionnaire.burkina",
                sharedIntent().getStringExtra(Intent.EXTRA_TEXT));

        // With the file enabled, the grant of request 203 refreshes the page, and the APK goes out
        // as a copy through the app's file provider.
        ((LexiconApp) main.getApplication()).getIndexBuilder().getSession().getOptions().put("share-apk-file", "true");
        main.onRequestPermissionsResult(203, new String[0], new int[] { PackageManager.PERMISSION_GRANTED });
        idle();
        assertEquals(View.VISIBLE, apkButton.getVisibility());

        // The APK is taken from sourceDir, so sourceDir points to a small file written here, and
        // the shared copy must hold the same bytes.
        File installed = new File(main.getFilesDir(), "installed.apk");
        main.getApplicationInfo().sourceDir = installed.getPath();
        try (OutputStream out = new FileOutputStream(installed)) {
            out.write("PK-apk".getBytes("UTF-8"));
        }
        apkButton.performClick();
        Intent sent = sharedIntent();
        assertEquals("application/vnd.android.package-archive", sent.getType());
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.solveno.dictionnaire.burkina.fileprovider", uri.getAuthority());
        // The copy lies in a share folder of the cache directory, under the URI's last path
        // segment.
        File copy = new File(new File(main.getCacheDir(), "share"), uri.getLastPathSegment());
        assertEquals("PK-apk", new String(Files.readAllBytes(copy.toPath()), "UTF-8"));
    }

    @Test
    public void theAboutPageHoldsTheAboutText() {
        // Drawer item 402 opens the about page.
        AboutFragment about = (AboutFragment) open(402, "Fragment-About");
        assertTrue(html(about).contains("Le kibaré est une langue inventée pour montrer l'application"));

        // back leaves it for the list, under the dictionary's name
        main.onBackPressed();
        idle();
        assertEquals("Dictionnaire kibaré–français", ((TextView) main.findViewById(R.id.txtTitle)).getText().toString());
    }

    /** Changes "Keep the screen on" from No to Yes on the settings page. */
    private void keepTheScreenOn() {
        // Item 400 opens the settings; row 0 holds the setting, with its current value in text2.
        SettingsFragment page = (SettingsFragment) open(400, "Fragment-Settings");
        ListView list = (ListView) page.getView();
        TextView value = (TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text2);
        assertEquals("No", value.getText().toString());

        // Tapping the row opens a dialog of values; choosing position 1 sets Yes, and the row is
        // rebuilt from the adapter to read the new value.
        list.performItemClick(null, 0, 0);
        idle();
        SettingsListFragment values = (SettingsListFragment) main.getSupportFragmentManager().findFragmentByTag("Fragment-Settings-List");
        ((android.support.v7.app.AlertDialog) values.getDialog()).getListView().performItemClick(null, 1, 1);
        idle();
        value = (TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text2);
        assertEquals("Yes", value.getText().toString());
    }

    private boolean screenKeptOn() {
        // True when the window's flags include FLAG_KEEP_SCREEN_ON.
        return (main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void aChangedSettingIsAppliedAndBackReturnsToTheList() {
        // The first row's title is compared again after back, to show that the same list returns.
        String first = MainScreenTest.row(MainScreenTest.shownList(main), 0, R.id.item_title);
        keepTheScreenOn();
        assertTrue(screenKeptOn());

        main.onBackPressed();
        idle();
        assertEquals(first, MainScreenTest.row(MainScreenTest.shownList(main), 0, R.id.item_title));
    }

    @Test
    public void aChangedSettingIsKeptForTheNextStart() throws Exception {
        keepTheScreenOn();

        // The next start is a new process: the loaded dictionary is gone, the preferences stay.
        ReflectionHelpers.setField(main.getApplication(), "indexBuilder", null);
        main = (MainActivity) AppLauncher.start();
        assertTrue(screenKeptOn());
    }

    /**
     * Chooses a users action in the drawer, then on its page.
     */
    private Fragment openUsers(int itemId, int choice, String tag) {
        // The drawer item shows a dialog of actions. The choice picks a row by position, and the
        // page it opens is then looked up by tag.
        open(itemId, "Fragment-Users-Action");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, choice, choice);
        idle();
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private void send(UsersAddFragment page, String query) {
        WebView form = (WebView) page.getView();
        assertTrue(shadowOf(form).getWebViewClient().shouldOverrideUrlLoading(form, "file:///android_asset/?" + query));
    }

    @Test
    public void twoUsersAddedOnOneDayAreListedAndAnEmptyRequiredDetailRecordsNothing() {
        Registration registration = ((LexiconApp) main.getApplication()).getIndexBuilder().getSession().getRegistration();
        // The first user detail's name is used as the form's required field.
        String required = registration.getUserDetails().get(0).getName();

        UsersAddFragment add = (UsersAddFragment) openUsers(350, 0, "Fragment-Users-Add");
        assertTrue(html(add).contains("name=\"input-" + required + "\""));
        assertTrue(html(add).contains("Nouvel utilisateur"));
        // Values are URL-encoded. The third one is only two encoded spaces, so it must bring up
        // the required-detail toast.
        send(add, "input-" + required + "=Awa%20Ou%C3%A9draogo");
        send(add, "input-" + required + "=Issa");
        send(add, "input-" + required + "=%20%20");
        assertEquals(main.getString(R.string.users_detail_required, registration.getUserDetails().get(0).getTitle().getText()),
                ShadowToast.getTextOfLatestToast());
        // The two accepted users end up in a single file in the users folder, and the blank
        // submission adds nothing.
        File[] files = new File(main.getFilesDir(), "users").listFiles();
        assertEquals(1, files.length);

        main.onBackPressed();
        idle();
        // Item 360 with choice 1 opens the users list.
        UsersListFragment list = (UsersListFragment) openUsers(360, 1, "Fragment-Users-List");
        assertNotNull(list);
        String listed = html(list);
        assertTrue(listed.contains("Awa Ouédraogo"));
        assertTrue(listed.contains("Issa"));
        // Splitting with limit -1 keeps trailing empty parts, so the number of parts minus one
        // counts the user blocks: 2.
        assertEquals(2, listed.split("class=\"user-block\"", -1).length - 1);
    }
}
