/*
 * Starts the launcher activity with Robolectric after changing the loaded dictionary's
 * registration or trial period, and checks where each setting leads: the main screen, a
 * registration form, an access-code screen, a message, or the calculator. loadConfig fetches the
 * session, registration and preferences and sets an Android ID before each test. configure then
 * parses a config fragment into that same dictionary, so the next start sees the changed settings.
 * start waits until the activity has a config, and opensMain drains the recorded started intents
 * looking for the main activity. Messages are read from the fragment tagged "Fragment-Message" and
 * dismissed with its OK button.
 */
package app.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import app.core.AccessMode;
import app.core.AppSession;
import app.core.Registration;
import app.lexicon.modules.android.base.fragment.UsersAddFragment;
import app.lexicon.res.LexiconApp;
import app.lexicon.res.R;
import app.lexicon.load.config.ConfigXmlHandler;
import app.ui.base.fragments.AccessCodeFragment;
import app.ui.base.fragments.CalculatorFragment;
import app.user.model.UserDetail;
import com.solveno.dictionnaire.burkina.AppIntroActivity;
import com.solveno.dictionnaire.burkina.AppMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

/**
 * The access checks, each from the app's start (the launcher the manifest declares)
 * with the shipped config's registration changed by config text as the case needs.
 */
@RunWith(RobolectricTestRunner.class)
public class AccessStartTest {

    private LexiconApp app;
    private AppSession session;
    private Registration registration;
    /**
     * The app's private preferences named after its package; tests preload and read values there
     * such as "access-code", "start-date" and "registered-user-id".
     */
    private SharedPreferences preferences;

    @Before
    public void loadConfig() {
        app = (LexiconApp) RuntimeEnvironment.getApplication();
        session = app.loadDictionary().getSession();
        registration = session.getRegistration();
        preferences = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        // Every test starts with this Android ID; a test that needs none clears it.
        setDeviceId("a1b2c3d4");
    }

    /** Reads a part of a config (a registration, a trial period) into the loaded dictionary. */
    private void configure(String xml) throws Exception {
        ConfigXmlHandler handler = new ConfigXmlHandler();
        // Attached to the loaded dictionary, so what the handler parses changes the settings that
        // start and the tests use.
        handler.attach(app.getIndexBuilder());
        // Wraps the fragment in a config root so it parses as one document; e.g. "<registration
        // mode='REGISTER'/>" becomes "<config><registration mode='REGISTER'/></config>".
        SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader("<config>" + xml + "</config>")), handler);
    }

    private void setDeviceId(String id) {
        // Sets the value Settings.Secure returns for ANDROID_ID.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    /** Gives the phone an identifier and the app the permission to read it. */
    private void setPhoneId(String id) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(id);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Kept from the latest start so a test can pause and resume that activity.
     */
    private ActivityController<AppIntroActivity> controller;

    /** Starts the launcher and waits until it has loaded the dictionary and run its checks. */
    private AppIntroActivity start() throws InterruptedException {
        // setup creates, starts and resumes the activity.
        controller = Robolectric.buildActivity(AppIntroActivity.class).setup();
        AppIntroActivity activity = controller.get();
        long end = System.currentTimeMillis() + 60000;
        // Polls for up to 60 seconds, sleeping 10 ms and idling between checks; it stops once
        // getAppConfig is non-null or time runs out, and does not fail by itself.
        while (activity.getAppConfig() == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            idle();
        }
        // One more idle, so that work posted when the config arrived has run before the test
        // looks.
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the activity has started the main screen (other started intents are passed over). */
    private static boolean opensMain(AppIntroActivity activity) {
        Intent next;
        // Each call to getNextStartedActivity removes one intent, so this drains the queue; a
        // second call returns false unless another start happened in between.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(AppMainActivity.class.getName()))
                return true;
        }
        return false;
    }

    private static Fragment fragment(AppIntroActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static String message(AppIntroActivity activity) {
        Fragment message = fragment(activity, "Fragment-Message");
        // Null when no message fragment exists, which tests use to check that no message is shown.
        return (message != null ? ((TextView) message.getView().findViewById(R.id.message_text)).getText().toString() : null);
    }

    private static void pressOk(AppIntroActivity activity) {
        fragment(activity, "Fragment-Message").getView().findViewById(R.id.message_ok).performClick();
        idle();
    }

    @Test
    public void shippedConfigOpensTheMainScreen() throws Exception {
        // The shipped config needs no registration and has no trial, so the launcher goes straight
        // to the main screen and finishes.
        assertEquals(AccessMode.ANY_DEVICE, registration.getAccessMode());
        assertFalse(session.getTrialPeriod().isEnabled());
        AppIntroActivity activity = start();
        assertTrue(opensMain(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void registerShowsTheFormUntilAUserRegisters() throws Exception {
        configure("<registration mode='REGISTER'/>");
        AppIntroActivity activity = start();
        Fragment form = fragment(activity, "Fragment-Users-Register");
        assertTrue(form instanceof UsersAddFragment);
        assertFalse(opensMain(activity));

        // Builds the form's submission as a URL with sent=1 and one "input-" parameter per user
        // detail, all given the same value.
        Uri.Builder sent = Uri.parse("file:///android_asset/").buildUpon().appendQueryParameter("sent", "1");
        for (UserDetail detail : registration.getUserDetails()) {
            sent.appendQueryParameter("input-" + detail.getName(), "Awa Ouédraogo");
        }
        WebView page = (WebView) form.getView();
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, sent.build().toString());
        idle();
        // A stored registered user id is what lets the next start skip the form, as checked just
        // below.
        assertFalse(preferences.getString("registered-user-id", "").isEmpty());
        assertTrue(opensMain(activity));

        AppIntroActivity next = start();
        assertNull(fragment(next, "Fragment-Users-Register"));
        assertTrue(opensMain(next));
    }

    @Test
    public void codeRequiredOpensForADeviceInTheIndex() throws Exception {
        // The listed device id equals the one set in loadConfig, so the device is found and no
        // code is asked for.
        configure("<registration mode='CODE_REQUIRED'><device id='a1b2c3d4' name='tablette 1'/></registration>");
        AppIntroActivity activity = start();
        assertTrue(opensMain(activity));
        assertTrue(app.getDeviceRegistry().contains("a1b2c3d4"));
    }

    @Test
    public void codeRequiredAsksForACodeAndRefusesAWrongOne() throws Exception {
        // Only another device is listed, so the current one must enter a code of length 6.
        configure("<registration mode='CODE_REQUIRED' key=\"clé-d'essai\" length='6'><device id='e5f6a7b8' name='tablette 2'/></registration>");
        // A code stored beforehand does not open the app, and the wrong entry below must leave it
        // unchanged.
        preferences.edit().putString("access-code", "123456").commit();
        AppIntroActivity activity = start();
        assertFalse(opensMain(activity));
        AccessCodeFragment entry = (AccessCodeFragment) fragment(activity, "Fragment-Users-Input-Access-Code");
        // The code screen shows the current device's id.
        assertTrue(((TextView) entry.getView().findViewById(R.id.access_device_id)).getText().toString().contains("a1b2c3d4"));

        ((EditText) entry.getView().findViewById(R.id.access_code_input)).setText("654321");
        entry.getView().findViewById(R.id.access_code_submit).performClick();
        idle();
        assertEquals("The access code is not valid.", message(activity));
        assertEquals("123456", preferences.getString("access-code", ""));
        assertFalse(opensMain(activity));

        // Back closes the error message but keeps the code screen in place.
        activity.handleBackPressed();
        idle();
        assertNull(message(activity));
        assertTrue(entry.isAdded());
    }

    @Test
    public void codeRequiredWithoutADeviceIdSaysSoAndCloses() throws Exception {
        configure("<registration mode='CODE_REQUIRED'/>");
        // An empty Android ID leaves the launcher with no device id, so it shows a message instead
        // of the code screen.
        setDeviceId("");
        AppIntroActivity activity = start();
        assertEquals("Device ID not found", message(activity));
        assertNull(fragment(activity, "Fragment-Users-Input-Access-Code"));
        pressOk(activity);
        assertTrue(activity.isFinishing());
        assertFalse(opensMain(activity));
    }

    @Test
    public void restrictedDevicesOpenOnlyForADeviceInTheIndex() throws Exception {
        // The listed device's name is the phone identifier set further down; with no phone
        // identifier yet, access is denied.
        configure("<registration mode='RESTRICTED_DEVICES'><device id='e5f6a7b8' name='356938035643809'/></registration>");
        AppIntroActivity refused = start();
        assertEquals("Permission denied", message(refused));
        pressOk(refused);
        assertTrue(refused.isFinishing());
        assertFalse(opensMain(refused));

        // The phone's identifier is an alias of the device: it is looked up by name.
        setPhoneId("356938035643809");
        AppIntroActivity let = start();
        assertTrue(opensMain(let));
        assertTrue(app.getDeviceRegistry().contains("e5f6a7b8"));
    }

    @Test
    public void calculatorShowsTheCalculatorScreen() throws Exception {
        configure("<registration mode='CALCULATOR' length='6'/>");
        AppIntroActivity activity = start();
        Fragment calculator = fragment(activity, "Fragment-Calculator");
        assertTrue(calculator instanceof CalculatorFragment);
        assertTrue(calculator.getView().isShown());
        assertFalse(opensMain(activity));

        ((EditText) calculator.getView().findViewById(R.id.calculator_input)).setText("a1b2c3d4");
        calculator.getView().findViewById(R.id.calculator_compute).performClick();
        // With length 6, the result computed from the typed device id is six digits.
        assertTrue(((TextView) calculator.getView().findViewById(R.id.calculator_result)).getText().toString().matches("[0-9]{6}"));
    }

    @Test
    public void aRequiredPermissionIsExplainedAskedAndTheCheckRunsAgain() throws Exception {
        // With permission-required, the launcher first shows the Access_Explain_Permission text
        // and asks for the permission only after OK.
        configure("<registration permission-required='true'>"
                + "<Access_Explain_Permission>L'application doit lire l'identifiant du téléphone.</Access_Explain_Permission></registration>");
        AppIntroActivity activity = start();
        assertEquals("L'application doit lire l'identifiant du téléphone.", message(activity));
        assertFalse(opensMain(activity));

        pressOk(activity);
        // The request uses code 200 and asks for SessionState.PERMISSION first.
        assertEquals(200, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(SessionState.PERMISSION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // The answer comes while the screen is paused: it is held until the screen resumes.
        controller.pause();
        shadowOf(app).grantPermissions(SessionState.PERMISSION);
        // The result is delivered by hand, after the permission is granted in the shadow so that a
        // later check finds it granted.
        activity.onRequestPermissionsResult(200, new String[] { SessionState.PERMISSION }, new int[] { PackageManager.PERMISSION_GRANTED });
        idle();
        assertFalse(opensMain(activity));
        // Only on resume does the held answer run the check again and open the main screen.
        controller.resume();
        idle();
        assertTrue(opensMain(activity));
    }

    /**
     * Stores a start date the given number of days before today in yyyy-MM-dd form; e.g. 31 days
     * on a 30-day trial puts the start one day past expiry.
     */
    private void startedDaysAgo(int days) {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, -days);
        preferences.edit().putString("start-date", new SimpleDateFormat("yyyy-MM-dd").format(start.getTime())).commit();
    }

    @Test
    public void theTrialPeriodStartsAndItsExpiryHoldsTheStartUntilRead() throws Exception {
        configure("<trial-period days='30'>La période d'essai est terminée.</trial-period>");

        AppIntroActivity first = start();
        // The first start records today's date as the start of the trial and shows no message.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()), preferences.getString("start-date", ""));
        assertNull(message(first));
        assertTrue(opensMain(first));

        startedDaysAgo(31);
        AppIntroActivity due = start();
        // DataStore reads the same preferences, and a start 31 days back is past the 30-day trial.
        assertTrue(new DataStore(preferences).isExpired());
        assertEquals("La période d'essai est terminée.", message(due));
        assertFalse(opensMain(due));
        // For a trial without final, the expiry message only delays the main screen, which opens
        // after OK.
        pressOk(due);
        assertTrue(opensMain(due));
    }

    @Test
    public void anExpiredFinalTrialPeriodClosesOnceItsMessageIsRead() throws Exception {
        configure("<trial-period days='14' final='true'>La période d'essai est terminée.</trial-period>");
        // A start 40 days back is well past the 14-day final trial.
        startedDaysAgo(40);
        AppIntroActivity closed = start();
        assertEquals("La période d'essai est terminée.", message(closed));
        // The activity waits for the message to be read, then finishes without opening the main
        // screen.
        assertFalse(closed.isFinishing());
        pressOk(closed);
        assertTrue(closed.isFinishing());
        assertFalse(opensMain(closed));
    }
}
