/*
 * Base activity for drawer screens that decides whether the user may enter the app, hosts modal
 * message and settings fragments, and keeps per-session UI state. checkAccessRequirements reads
 * the session's Registration and may first ask for a permission. It then takes one path by access
 * mode: a stored registration, a device-code match, a derived access code or a calculator screen,
 * and reports the outcome to an AccessListener. Access codes are derived from device aliases by
 * hashing and digit scrambling in generateCodeA and generateCodeB, then compared with the entered
 * or stored code. State is split between fields on this activity, the session's key-value store
 * (layout direction, transaction pin, keep-screen-on) and the SharedPreferences from
 * getPreferences (access code, registered user, trial start date).
 */
package app.ui.base;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.core.App;
import app.core.AppSession;
import app.core.lang.Lexicon;
import app.core.AccessMode;
import app.lib.core.model.DeviceRecord;
import app.lib.core.model.LayoutDirection;
import app.lib.core.model.MessageButton;
import app.core.Registration;
import app.lib.core.model.TextDirection;
import app.lib.core.model.TrialPeriod;
import app.lib.core.model.settings.Setting;
import app.lib.core.util.Localizer;
import app.core.util.StringUtils;
import app.ui.base.fragments.AccessCodeFragment;
import app.ui.base.fragments.CalculatorFragment;
import app.ui.base.fragments.MessageFragment;
import app.ui.base.fragments.MessageInfo;
import app.ui.base.fragments.PinEntryFragment;
import app.ui.base.fragments.SettingsFragment;
import app.ui.base.fragments.SettingsListFragment;
import app.lexicon.modules.android.base.fragment.ShareFragment;
import app.lexicon.modules.android.base.fragment.UsersAddFragment;
import app.ui.base.security.HashCalculator;
import app.ui.base.state.BackStack;
import org.renvaren.app.android.common.components.AccessListener;
import org.renvaren.app.android.common.components.CustomTypefaceSpan;
import org.renvaren.app.android.common.components.DialogListener;
import app.lexicon.res.LoadingDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.List;

/**
 * Contains functionality shared by drawer-enabled activities.
 */
public abstract class BaseDrawerActivity extends AppCompatActivity
    implements SettingsListFragment.Listener, CalculatorFragment.Listener {
    /**
     * Tags used with findFragmentByTag so each screen can find and remove its own earlier
     * instance; the message tag is also written literally in getMessageFragment, so the two must
     * change together.
     */
    private static final String FRAGMENT_ACCESS_CODE = "Fragment-Users-Input-Access-Code";
    protected static final String FRAGMENT_ABOUT = "Fragment-About";
    protected static final String FRAGMENT_CALCULATOR = "Fragment-Calculator";
    protected static final String FRAGMENT_MESSAGE = "Fragment-Message";
    protected static final String FRAGMENT_SETTINGS = "Fragment-Settings";
    protected static final String FRAGMENT_SHARE = "Fragment-Share";
    private static final String FRAGMENT_PIN_ENTRY = "Fragment-PIN-Entry";
    private static final String FRAGMENT_REGISTER = "Fragment-Users-Register";
    private static final String FRAGMENT_SETTINGS_LIST = "Fragment-Settings-List";

    protected DrawerLayout drawerLayout;
    protected ActionBarDrawerToggle drawerToggle;
    protected NavigationView navigationView;

    /**
     * Null until setAppConfig; getSession returns null while it is unset, and most
     * session-dependent methods then skip their work.
     */
    private App appConfig = null;
    /**
     * Written only by ensureRegistered; checkAccessRequirements keeps its result in a local of the
     * same name instead.
     */
    private boolean accessGranted = false;
    private AlertDialog currentDialog = null;
    /**
     * Set by createProgressDialog and closed by dismissProgressDialog; stays null until the first
     * create.
     */
    private LoadingDialog progressDialog;
    /**
     * Listener from the last checkAccessRequirements call, kept so handleRequestCode can rerun the
     * check with it once request 200 is granted.
     */
    private AccessListener pendingListener;
    private Typeface typeface = null;
    private boolean uiEnabled = true;
    /**
     * Incremented once per replaceFragment to name back-stack entries "tr-1", "tr-2", and so on.
     */
    private int transactionCounter = 0;
    /**
     * Records which entry screen was shown last: 24 after showRegisterFragment, 5 after
     * showCalculatorScreen.
     */
    private int requestCode = 0;
    /**
     * Guards ensureContentView so setContentView runs at most once per activity instance.
     */
    private boolean contentViewSet = false;

    protected abstract DataStore getDataStore();

    /**
     * Takes the first manifest activity whose class name contains "Intro"; null when none matches
     * or the lookup fails.
     */
    protected Class<?> getIntroActivityClass() {
        return findActivityClass("Intro");
    }

    protected Class<?> getMainActivityClass() {
        return findActivityClass("Main");
    }

    /**
     * Hook consumed by ensureContentView, which installs whatever view a subclass returns here.
     */
    protected View getContentView()
    {
        return null;
    }

    protected AccessChecker getAccessChecker()
    {
        return AccessChecker.INSTANCE;
    }

    public boolean hasMessageFragment()
    {
        return getMessageFragment() != null;
    }

    public App getAppConfig()
    {
        return appConfig;
    }

    protected void setAppConfig(App appConfig)
    {
        this.appConfig = appConfig;
    }

    protected String getLocalizedString(String stringId)
    {
        return Localizer.INSTANCE.localize(stringId);
    }

    /**
     * Relies on the application context being an AppState, as cast in getAppState.
     */
    private SessionState getSessionState()
    {
        return getAppState().getSessionState();
    }

    protected abstract SharedPreferences getPreferences();

    protected MessageFragment getMessageFragment()
    {
        // Null when no message fragment is registered; the literal tag equals FRAGMENT_MESSAGE.
        return (MessageFragment)getSupportFragmentManager().findFragmentByTag("Fragment-Message");
    }

    /**
     * Logged messages are prefixed by the title when one exists, so title "Error" with message
     * "Bad code" logs as "Error: Bad code".
     */
    public void showMessageFragment(MessageInfo messageInfo)
    {
        if (messageInfo.isLogged())
        {
            String message = messageInfo.getMessage();
            if (messageInfo.hasTitle())
            {
                message = messageInfo.getTitle() + ": " + message;
            }
            Log.i("Message", message);
        }
        // The earlier message is removed in the same transaction that shows the new one, so it is
        // not left underneath under the same tag.
        MessageFragment prior = getMessageFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (prior != null)
        {
            transaction.remove(prior);
        }

        MessageFragment newFragment = MessageFragment.newInstance(messageInfo);
        newFragment.show(transaction, FRAGMENT_MESSAGE);
    }

    protected Typeface getFontForKey(String key)
    {
        // Font loading is delegated to the access checker with the current config and this
        // activity as context; callers such as applyFontToMenuItem handle a null result.
        return getAccessChecker().loadTypeface(getAppConfig(), key, this);
    }

    /**
     * Used when the registration screen takes over: hides the action bar if there is one and marks
     * the UI disabled.
     */
    protected void resetActionBar()
    {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        setUiEnabled(false);
    }

    protected int getRequestCode()
    {
        return this.requestCode;
    }

    protected void setRequestCode(int code)
    {
        this.requestCode = code;
    }

    protected void dismissProgressDialog()
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
    }

    /**
     * getHeight reports 0 before the bar is laid out; the theme's actionBarSize is then resolved
     * and converted from its complex dimension to pixels for this display.
     */
    public int getActionBarHeight()
    {
        int actionBarHeight = getSupportActionBar().getHeight();
        if (actionBarHeight == 0)
        {
            TypedValue tv = new TypedValue();
            if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true))
            {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            }
        }
        return actionBarHeight;
    }

    final StatusListener createStatusListener()
    {
        return new StatusListener(this);
    }

    /**
     * The top of the visible display frame is the status bar inset once the window is laid out;
     * Math.max clamps a negative top to 0.
     */
    public int getStatusBarHeight()
    {
        Rect mRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(mRect);
        int statusBarHeight = Math.max(mRect.top, 0);
        // A zero inset (no layout yet, or fullscreen) falls back to the platform's
        // status_bar_height dimension, used only if that resource id is found.
        if (statusBarHeight == 0)
        {
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0)
            {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
        }
        return statusBarHeight;
    }

    /**
     * Both flag methods act only on API 16 and up; this one forces a non-fullscreen window and
     * clears the flags that setImmersiveFlags adds.
     */
    @SuppressLint("NewApi")
    protected void setNonImmersiveFlags()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Counterpart of setNonImmersiveFlags: hides the status bar and lets the window extend past
     * the screen limits.
     */
    @SuppressLint("NewApi")
    protected void setImmersiveFlags()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }

    /**
     * Acts only when the session asks for it, calling reset and then apply on the app-wide back
     * stack, in that order.
     */
    protected void clearBackStack()
    {
        AppSession session = getSession();
        if (session != null && session.shouldClearBackStack()) {
            BackStack backStack = getAppState().getBackStack();
            backStack.reset();
            backStack.apply();
        }
    }

    protected void onSetupComplete() {
    }

    /**
     * True only when a session exists, its mode is CODE_REQUIRED and one of the device codes is
     * found in the registration's device index; a match also registers the device as a side
     * effect.
     */
    protected boolean checkCodeRequired()
    {
        AppSession session = getSession();
        if (session != null) {
            Registration reg = session.getRegistration();
            if (reg.getAccessMode() == AccessMode.CODE_REQUIRED) {
                return matchDeviceAccess(reg);
            }
        }
        return false;
    }

    /**
     * With no session nothing happens and the listener is not called. The permission check runs
     * before any access mode is handled.
     */
    protected void checkAccessRequirements(AccessListener listener)
    {
        AppSession appSession = getSession();
        pendingListener = listener;
        if (appSession != null) {
            Registration registration = appSession.getRegistration();
            AccessMode accessMode = registration.getAccessMode();

            // Check permissions if necessary.
            SessionState sessionState = getSessionState();
            StatusListener statusListener = createStatusListener();

            // When the permission is missing, an explanation dialog is shown and the method
            // returns without notifying the listener; a later request code 200 reruns the check
            // through pendingListener.
            if (registration.isPermissionRequired()) {
                boolean isGranted = sessionState.checkStatus(statusListener);
                if (!isGranted) {
                    DialogListener permissionListener = new PermissionListener(this);
                    String permissionMessage = registration.getStrings().getString("Access_Explain_Permission");
                    showDialog(getAppConfig().getAppTitle(), permissionMessage, permissionListener, false);
                    return;
                }
            }

            // CALCULATOR leaves this false, so the listener is told false while the calculator
            // screen is up.
            boolean accessGranted = false;
            switch (accessMode) {
                case REGISTER:
                    accessGranted = isUserRegistered();
                    if (!accessGranted)
                    {
                        showRegisterFragment();
                    }
                    break;
                // Checked in order: device match, then the access code stored in preferences, then
                // the entry dialog; a device without an id gets an error dialog instead.
                case CODE_REQUIRED:
                    accessGranted = checkCodeRequired();
                    if (!accessGranted) {
                        if (!sessionState.hasDeviceId())
                        {
                            showErrorMessage("Device ID not found");
                        }
                        else
                        {
                            // If a stored code is valid, then use that.
                            String accessCode = getStoredAccessCode();
                            // The stored code is accepted if it matches the code derived from any
                            // of the device's access aliases.
                            if (isValidAccessCode(accessCode))
                            {
                                accessGranted = true;
                            }
                            else
                            {
                                showAccessCodeEntry();
                            }
                        }
                    }
                    break;
                case RESTRICTED_DEVICES:
                    accessGranted = matchDeviceAccess(registration);
                    if (!accessGranted)
                    {
                        showErrorMessage("Permission denied");
                    }
                    break;
                case CALCULATOR:
                    showCalculatorScreen();
                    break;
                case ANY_DEVICE:
                    accessGranted = true;
                    break;
            }

            // If a listener was specified, then notify it of the result.
            if (listener != null)
            {
                listener.onAccessResult(accessGranted);
            }
        }
    }

    /**
     * Error dialogs always carry the app title and use ErrorListener to handle dismissal.
     */
    private void showErrorMessage(String message)
    {
        ErrorListener errorListener = new ErrorListener(this);
        showDialog(getAppConfig().getAppTitle(), message, errorListener, false);
    }

    /**
     * If the session lists device aliases, each is looked up by name in order and the first hit
     * wins; otherwise the single device code is looked up by id, and an empty code is skipped.
     */
    private boolean matchDeviceAccess(Registration registration) {
        boolean accessGranted = false;
        SessionState sessionState = getSessionState();
        DeviceRecord deviceRecord = null;
        List<String> aliases = sessionState.getDeviceCodes();
        if (!aliases.isEmpty())
        {
            // Accept any of the known aliases.
            for (String alias : aliases) {
                deviceRecord = registration.getDeviceIndex().findByName(alias);
                if (deviceRecord != null)
                {
                    accessGranted = true;
                    break;
                }
            }
        }
        else
        {
            String deviceCode = sessionState.getDeviceCode();
            if (StringUtils.isNotEmpty(deviceCode))
            {
                deviceRecord = registration.getDeviceIndex().findById(deviceCode);
                if (deviceRecord != null)
                {
                    accessGranted = true;
                }
            }
        }

        // A found record's id is registered with the app's device registry before the result is
        // returned.
        if (deviceRecord != null) {
            getAppState().getDeviceRegistry().register(deviceRecord.getId());
        }
        return accessGranted;
    }

    /**
     * Written under "access-code" with apply, which stores asynchronously; getStoredAccessCode
     * reads the same key, with "" as the default.
     */
    void saveAccessCode(String accessCode)
    {
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("access-code", accessCode);
        editor.apply();
    }

    private String getStoredAccessCode()
    {
        SharedPreferences preferences = getPreferences();
        return preferences.getString("access-code", "");
    }

    /**
     * The input is trimmed and a fixed default seed is set on the shared registration when it has
     * none. Only the exact config value "A" selects generateCodeA; every other value goes through
     * generateCodeB.
     */
    public String computeAccessCode(String codeText)
    {
        // Trim whitespace.
        codeText = codeText.trim();

        // Get the registration data.
        Registration registration = getCurrentAccessSettings();
        if (!registration.hasSeed()) {
            registration.setSeed("A2Cx4FG6");
        }
        String algoVersion = registration.getConfig().getValue("access-code-algorithm");

        String accessCode;
        if (algoVersion.equals("A")) {
            accessCode = generateCodeA(codeText, registration);
        }
        else { // Any other value uses algorithm B.
            accessCode = generateCodeB(codeText, registration);
        }
        return accessCode;
    }

    /**
     * Spaces are stripped only from the entered code, while each alias is trimmed inside
     * computeAccessCode, so "12 34 56" matches a derived "123456". Returns false for an empty code
     * or a device without an id, and stops at the first alias that matches.
     */
    boolean isValidAccessCode(String accessCode)
    {
        // An access code must be present and the device must have an ID.
        boolean valid = false;
        SessionState sessionState = getSessionState();
        if (StringUtils.isNotEmpty(accessCode)  && sessionState.hasDeviceId()) {

            // Compare without spaces against the code derived from each device alias.
            String derivedCode;
            List<String> deviceAliases = sessionState.getAccessCodes();
            for (String deviceAlias : deviceAliases) {
                derivedCode = computeAccessCode(deviceAlias);
                valid = accessCode.replace(" ", "").equals(derivedCode);
                if (valid) {
                    break;
                }
            }
        }
        return valid;
    }

    /**
     * The code text is first hashed with a calculator keyed by the registration key; the digits
     * come from the hash's code points.
     */
    private String generateCodeA(String codeText, Registration registration) {
        // Get the data needed to generate the code.
        String key = registration.getKey();

        // Create an access code hash calculator.
        HashCalculator calculator = new HashCalculator(key);

        // Hash the code text and compute the access code.
        String codeHash = calculator.hash(codeText);
        StringBuilder accessCode = new StringBuilder();

        // Take one digit per code point of the hash, from last to first; the first code point
        // is kept as the basis for scrambling.
        int workingCp;
        // The loop walks the hash backwards and appends each code point mod 10; since it ends at
        // index 0, cycleCp holds the first code point. Example: hash "ab" (97, 98) gives "87" with
        // cycleCp 97.
        int cycleCp = 0;
        int calcCpIndex;
        int charIndex;
        calcCpIndex = codeHash.length() - 1;
        while (calcCpIndex >= 0) {
            workingCp = codeHash.codePointAt(calcCpIndex);
            accessCode.append(Integer.toString(workingCp % 10));
            cycleCp = workingCp;
            calcCpIndex--;
        }

        // Make the code the correct length.
        String code = StringUtils.expand(accessCode.toString(), registration.getLength());
        // The expanded text is cut to exactly getLength() characters, and the buffer is cleared so
        // it can hold the scrambled digits.
        accessCode.setLength(0);
        code = code.substring(0, registration.getLength());

        // Scramble the code using the first code point of the hash.
        String nextDigitString;
        int nextDigit;
        charIndex = 0;
        // Each digit is shifted by the first code point mod 10: with cycleCp 97 every digit d
        // becomes (d + 7) % 10, so "87" becomes "54".
        while (charIndex < code.length()) {
            nextDigitString = code.substring(charIndex, charIndex + 1);
            nextDigit = Integer.parseInt(nextDigitString);
            nextDigit = (nextDigit + cycleCp) % 10;
            accessCode.append(Integer.toString(nextDigit));
            charIndex++;
        }

        return accessCode.toString();
    }

    /**
     * Codes of length 4 or less come back from generateCodeA unchanged; longer ones are reordered
     * and shifted again.
     */
    private String generateCodeB(String codeText, Registration registration) {
        StringBuilder secondaryCode = new StringBuilder();
        String code = generateCodeA(codeText, registration);
        if (registration.getLength() > 4) {
            // Reorders the code; for "123456" this takes the last digit 6, the third from last 4,
            // the middle "3", the second 2, the second from last 5 and the first 1, giving
            // "643251". At length 5 the middle part is empty and the length stays 5.
            secondaryCode.append(code.charAt(code.length() - 1));
            secondaryCode.append(code.charAt(code.length() - 3));
            secondaryCode.append(code.substring(2, code.length() - 3));
            secondaryCode.append(code.charAt(1));
            secondaryCode.append(code.charAt(code.length() - 2));
            secondaryCode.append(code.charAt(0));
            code = secondaryCode.toString();

            String nextDigitString;
            int nextDigit;

            // The first two reordered digits are multiplied into the shift; for "643251" that is 6
            // * 4 = 24.
            String cycleDigit1String = code.substring(0, 1);
            int cycleDigit1 = Integer.parseInt(cycleDigit1String);
            String cycleDigit2String = code.substring(1, 2);
            int cycleDigit2 = Integer.parseInt(cycleDigit2String);
            int cycleDigit3 = cycleDigit2 * cycleDigit1;

            int charIndex = 0;
            secondaryCode.setLength(0);
            // Each digit gets the shift plus its own index: "643251" with shift 24 gives
            // (6+24+0)%10=0, (4+24+1)%10=9, 9, 9, (5+24+4)%10=3 and (1+24+5)%10=0, so "099930".
            while (charIndex < code.length()) {
                nextDigitString = code.substring(charIndex, charIndex + 1);
                nextDigit = Integer.parseInt(nextDigitString);
                nextDigit = (nextDigit + cycleDigit3 + charIndex) % 10;
                secondaryCode.append(Integer.toString(nextDigit));
                charIndex++;
            }
        } else {
            secondaryCode.append(code);
        }
        return secondaryCode.toString();
    }

    protected AppState getAppState() {
        return (AppState)getApplicationContext();
    }

    /**
     * Null whenever appConfig has not been set.
     */
    private AppSession getSession()
    {
        AppSession result = null;
        if (appConfig != null) {
            result = appConfig.getSession();
        }
        return result;
    }

    /**
     * The user counts as registered when preferences hold a non-empty "registered-user-id"; a
     * missing key reads as "".
     */
    private boolean isUserRegistered()
    {
        boolean completed = false;

        String user = getPreferences().getString("registered-user-id", "");
        if (StringUtils.isNotEmpty(user))
        {
            Log.i("Register", "User already registered");
            completed = true;
        }

        return completed;
    }

    /**
     * Returns true only when the session's device-support rules accept the running SDK, the SDK is
     * below 21, and brand and manufacturer are not both the literal compared here. It reads the
     * session directly, and ensureRegistered calls it only after checking that a session exists.
     */
    private boolean isChromiumDevice()
    {
        AppSession session = getSession();
        boolean needLoad = session.getDeviceSupport().getRules().isSupported(Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT >= 21)
        {
            needLoad = false;
        }
        String brand = StringUtils.isNotEmpty(Build.BRAND) ? Build.BRAND : "";
        String manufacturer = StringUtils.isNotEmpty(Build.MANUFACTURER) ? Build.MANUFACTURER : "";
        if (brand.equals("chromium") && manufacturer.equals("chromium"))
        {
            needLoad = false;
        }
        return needLoad;
    }

    /**
     * Every drawer helper does nothing until a subclass assigns drawerLayout; they all act on the
     * start-edge drawer, which changes side under right-to-left layout.
     */
    protected void openDrawer()
    {
        if (drawerLayout != null) {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    protected void closeDrawer()
    {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * Locked closed, the drawer cannot be opened by swiping; the entry screens lock it and
     * resetToMainScreen unlocks it.
     */
    protected void lockDrawer()
    {
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    protected void unlockDrawer()
    {
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    protected boolean isDrawerOpen()
    {
        return (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START));
    }

    protected boolean isDrawerClosed()
    {
        return !isDrawerOpen();
    }

    /**
     * Returns true unless the access checker is consulted and refuses. The checker runs only when
     * the session has not already granted access and isChromiumDevice returns true; a refusal goes
     * to reportLoadFailure.
     */
    protected boolean ensureRegistered() {
        boolean checked = true;

        if (appConfig != null) {
            AppSession session = getSession();
            if (session != null) {
                this.accessGranted = session.isAccessGranted();
                if (!this.accessGranted) {

                    if (isChromiumDevice())
                    {
                        this.accessGranted = getAccessChecker().checkAccess(this, appConfig);
                        checked = this.accessGranted;
                        if (!checked) {
                            reportLoadFailure();
                        }
                    }
                }
            }
        }

        return checked;
    }

    @SuppressLint("NewApi")
    private void reportLoadFailure() {
        // Add an extra message for Grandroid users on Android 4.2 and 4.3.
        String abi;
        // The message key depends on whether the primary ABI contains "x86"; SUPPORTED_ABIS exists
        // from API 21, and older versions use CPU_ABI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // Take the most preferred ABI.
            String[] abis = android.os.Build.SUPPORTED_ABIS;
            abi = abis[0];
        }
        else
        {
            abi = Build.CPU_ABI;
        }

        int osVersion = Build.VERSION.SDK_INT;
        // A message appears only on API 17 and 18, with an empty title and no listener; other
        // versions show nothing.
        if (osVersion == Build.VERSION_CODES.JELLY_BEAN_MR1 || osVersion == Build.VERSION_CODES.JELLY_BEAN_MR2) {
            String key = abi.contains("x86") ? "Grandroid_Load_Fail_42_43_Intel" : "Grandroid_Load_Fail_42_43_Other";
            String message = getLocalizedString(key);
            showInfoQuietly("", message);
        }
    }

    protected void setUiEnabled(boolean enabled)
    {
        uiEnabled = enabled;
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs)
    {
        return super.onCreateView(parent, name, context, attrs);
    }

    /**
     * The default 0 equals View.LAYOUT_DIRECTION_LTR; getLayoutDirection uses this value for the
     * FROM_TEXT setting.
     */
    protected int getTextDirection() {
        return 0;
    }

    protected int getContainerId()
    {
        return 0;
    }

    /**
     * Entry screens call this before adding fragments to the container, so a view exists to hold
     * them.
     */
    protected void ensureContentView()
    {
        if (!contentViewSet)
        {
            setContentView(getContentView());
            contentViewSet = true;
        }
    }

    /**
     * The default is LTR; the session's setting applies only on API 17 and up. RIGHT_TO_LEFT
     * forces RTL, FROM_TEXT defers to getTextDirection, and FROM_INTERFACE_LANGUAGE gives RTL only
     * when the interface lexicon reads right to left.
     */
    protected int getLayoutDirection()
    {
        int layoutDirection = View.LAYOUT_DIRECTION_LTR;
        AppSession session = getSession();
        if (session != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                LayoutDirection spec = session.getLayoutDirection();
                if (spec != null) {
                    switch (spec) {
                        case RIGHT_TO_LEFT:
                            layoutDirection = View.LAYOUT_DIRECTION_RTL;
                            break;
                        case FROM_TEXT:
                            layoutDirection = getTextDirection();
                            break;
                        case FROM_INTERFACE_LANGUAGE:
                            Lexicon lexicon = session.getInterfaceLexicon();
                            if (lexicon != null) {
                                TextDirection direction = lexicon.getDirection();
                                if (direction == TextDirection.RIGHT_TO_LEFT) {
                                    layoutDirection = View.LAYOUT_DIRECTION_RTL;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
            // Whenever a session exists the result is stored under "layout-direction", including
            // on older APIs where it stays LTR.
            session.getStore().put("layout-direction", layoutDirection);
        }
        return layoutDirection;
    }

    /**
     * Recomputes the direction, applies it to the decor view, then swaps the up arrow to match;
     * setLayoutDirection needs API 17.
     */
    protected void applyLayoutDirection()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            int layoutDirection = getLayoutDirection();
            getWindow().getDecorView().setLayoutDirection(layoutDirection);
            updateDrawerIndicator();
        }
    }

    /**
     * Goes through getLayoutDirection, so it also rewrites the stored "layout-direction" value.
     */
    protected boolean isRightToLeft()
    {
        int layoutDirection = getLayoutDirection();
        return (layoutDirection == View.LAYOUT_DIRECTION_RTL);
    }

    /**
     * After removal, hasTransactionPin is false until showPinEntry runs again.
     */
    protected void clearTransactionPin()
    {
        AppSession session = getSession();
        if (session != null) {
            session.getStore().remove("transaction-pin");
        }
    }

    /**
     * Reads the session without a null check, so a session must exist; a missing key reads as "".
     */
    protected String getTransactionPin()
    {
        return getSession().getStore().getString("transaction-pin", "");
    }

    protected boolean hasTransactionPin()
    {
        return StringUtils.isNotEmpty(getTransactionPin());
    }

    /**
     * replaceFragment advances the counter before the pin is stored, so the stored value is the
     * back-stack name just used; with the counter at 2, both become "tr-3".
     */
    protected void showPinEntry(int pinLength)
    {
        PinEntryFragment fragment = PinEntryFragment.newInstance(pinLength);
        replaceFragment(fragment, FRAGMENT_PIN_ENTRY);
        getSession().getStore().put("transaction-pin", getTransactionTag());
    }

    /**
     * Each replacement goes on the back stack under a fresh "tr-N" name, in the container from
     * getContainerId, whose default is 0.
     */
    protected void replaceFragment(Fragment fragment, String fragmentTag)
    {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(getContainerId(), fragment, fragmentTag);
        transaction.addToBackStack(nextTransactionTag());
        transaction.commit();
    }

    private String getTransactionTag()
    {
        return "tr-" + this.transactionCounter;
    }

    /**
     * Increments before building the name, so the first name returned is "tr-1".
     */
    private String nextTransactionTag()
    {
        this.transactionCounter++;
        return getTransactionTag();
    }

    /**
     * newDrawable followed by mutate gives this copy its own state, so the color filter does not
     * tint other users of the same resource; SRC_ATOP keeps the drawable's alpha while replacing
     * its color.
     */
    protected Drawable getTintedDrawable(int id, int color)
    {
        Drawable drawable = ContextCompat.getDrawable(this, id);
        Drawable.ConstantState state = drawable.getConstantState();
        drawable = state.newDrawable();
        drawable.mutate();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return drawable;
    }

    protected void setToggleIndicatorDisabled()
    {
        if (drawerToggle != null)
        {
            drawerToggle.setDrawerIndicatorEnabled(false);
        }
    }

    /**
     * In RTL the forward arrow is used, otherwise the back arrow, tinted white, as the toggle's up
     * indicator.
     */
    protected void updateDrawerIndicator()
    {
        if (drawerToggle != null) {
            int bidiResId = isRightToLeft() ? R.drawable.ic_arrow_forward_black_24dp : R.drawable.ic_arrow_back_black_24dp;
            Drawable resource = getTintedDrawable(bidiResId, Color.WHITE);
            drawerToggle.setHomeAsUpIndicator(resource);
        }
    }

    /**
     * Applies the "ui.drawer.item.text" font to each top-level item and to the items of its
     * submenu, one level deep; nothing happens without a session.
     */
    protected void applyFontToNavigation(NavigationView navigationView)
    {
        AppSession session = getSession();
        if (session != null)
        {
            Typeface typeface = getFontForKey("ui.drawer.item.text");
            Menu menu = navigationView.getMenu();
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                SubMenu subMenu = item.getSubMenu();
                if (subMenu != null && subMenu.size() > 0) {
                    for (int j = 0; j < subMenu.size(); j++) {
                        MenuItem subMenuItem = subMenu.getItem(j);
                        applyFontToMenuItem(subMenuItem, typeface);
                    }
                }
                applyFontToMenuItem(item, typeface);
            }
        }
    }

    /**
     * With a typeface the whole title is wrapped in a span that also covers text inserted at its
     * ends; without one the title is set back to its current value.
     */
    private void applyFontToMenuItem(MenuItem item, Typeface typeface)
    {
        if (typeface != null)
        {
            SpannableString s = new SpannableString(item.getTitle());
            s.setSpan(new CustomTypefaceSpan(typeface), 0, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            item.setTitle(s);
        }
        else
        {
            item.setTitle(item.getTitle());
        }
    }

    /**
     * With a typeface and localized text, the styled text becomes the title and the plain text the
     * condensed title. With a typeface but null text, the title becomes ""; without a typeface the
     * text is used as it is. Null items are ignored.
     */
    protected void setMenuItemTitle(MenuItem item, String resourceId, Typeface typeface)
    {
        if (item != null)
        {
            String text = getLocalizedString(resourceId);
            if (typeface != null)
            {
                if (text != null)
                {
                    SpannableString s = new SpannableString(text);
                    s.setSpan(new CustomTypefaceSpan(typeface), 0, s.length(), 0);
                    item.setTitle(s);
                    item.setTitleCondensed(text);
                    return;
                }
                text = "";
            }
            item.setTitle(text);
        }
    }

    protected void onInterfaceLanguageChanged()
    {

    }

    /**
     * These checks only ask whether the fragment manager finds a fragment under the tag.
     */
    protected boolean isAboutShown()
    {
        Fragment aboutFragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_ABOUT);
        return aboutFragment != null;
    }

    protected boolean isSettingsShown()
    {
        Fragment settingsFragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_SETTINGS);
        return settingsFragment != null;
    }

    protected boolean isShareShown()
    {
        Fragment shareFragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_SHARE);
        return shareFragment != null;
    }

    /**
     * The cast treats whatever is registered under FRAGMENT_SETTINGS as a SettingsFragment.
     */
    private SettingsFragment getSettingsFragment()
    {
        SettingsFragment settingsFragment = null;
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_SETTINGS);
        if (fragment != null) {
            settingsFragment = (SettingsFragment)fragment;
        }
        return settingsFragment;
    }

    /**
     * Any open list is closed first, then a new one opens for the setting's position in the app's
     * settings list; indexOf gives -1 when the setting is absent.
     */
    public void showSettingsList(Setting setting, SettingsListFragment.Listener listener)
    {
        hideSettingsList();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        int index = getAppConfig().getSettingsList().indexOf(setting);
        SettingsListFragment fragment = SettingsListFragment.newInstance(index);
        fragment.setListener(listener);
        fragment.show(transaction, FRAGMENT_SETTINGS_LIST);
    }

    /**
     * Scans the declared activities in manifest order and loads the first whose fully qualified
     * name contains the given text; lookup or loading errors give null.
     */
    private Class<?> findActivityClass(String name) {
        Class<?> result = null;
        try {
            ActivityInfo[] activities = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            for (ActivityInfo ai : activities) {
                String activityClassName = ai.name;
                if (activityClassName.contains(name)) {
                    result = Class.forName(activityClassName);
                    break;
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException ex) {
        }

        return result;
    }

    /**
     * The transaction is committed even when there is nothing to remove.
     */
    protected void hideSettingsList()
    {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment prior = getSupportFragmentManager().findFragmentByTag(FRAGMENT_SETTINGS_LIST);
        if (prior != null) {
            transaction.remove(prior);
        }
        transaction.commit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Only the first grant result is checked; denied or empty results are dropped.
        boolean allGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (allGranted)
        {
            AppState appState = getAppState();
            // When the app state is not yet ready, the request code is parked and replayed from
            // onResume.
            if (appState.isPermissionGranted()) {
                handleRequestCode(requestCode);
            }
            else {
                appState.setPendingRequest(requestCode);
            }
        }
    }

    /**
     * Code 200 reruns the access check with the saved listener, and 203 refreshes an open share
     * screen; any other code is ignored.
     */
    protected void handleRequestCode(int requestCode) {
        switch (requestCode) {
            case 200:
                checkAccessRequirements(pendingListener);
                break;
            case 203:   // Share
                Fragment shareFragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_SHARE);
                if (shareFragment != null) {
                    ((ShareFragment)shareFragment).refresh();
                }
                break;
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Pause and resume are forwarded to the app-wide state so it can track whether the
        // activity is in the foreground.
        getAppState().pause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        AppState appState = getAppState();
        appState.resume();
        if (appState.hasPendingRequest()) {
            int request = appState.getPendingRequest();
            // Cleared before handling so the same parked request is not replayed twice.
            appState.clearPendingRequest();
            handleRequestCode(request);
        }
    }

    /**
     * Runs only when the session's trial period is enabled; it reads the session without a null
     * check.
     */
    @SuppressLint("SimpleDateFormat")
    protected void checkStartDate()
    {
        AppSession session = getSession();
        TrialPeriod trialPeriod = session.getTrialPeriod();
        if (trialPeriod.isEnabled()) {

            // Get the start date from the app's preferences, and if it has not been set use the current date and store it.
            Calendar start = Calendar.getInstance();
            start.set(Calendar.HOUR, 0);
            SharedPreferences preferences = getPreferences();
            // A stored date, in yyyy-MM-dd, replaces start with midnight of that day; on a parse
            // failure start keeps the current time.
            String startDate = preferences.getString("start-date", "");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            if (StringUtils.isNotEmpty(startDate)) {
                try {
                    start.setTime(sdf.parse(startDate));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                // On the first run, today's date is saved as the start date.
                SharedPreferences.Editor editor = preferences.edit();
                startDate = sdf.format(start.getTime());
                editor.putString("start-date", startDate);
                editor.apply();
            }

            // Get the end date from the current date.
            Calendar end = Calendar.getInstance();
            end.set(Calendar.HOUR, 0);

            // Check to see if the period is exceeded.
            if (trialPeriod.isDue(start, end)) {
                // Expiry is recorded in the data store every time the check finds the period due.
                DataStore dataStore = getDataStore();
                dataStore.markExpired();

                // Notify the user the first time, and quit if the period is final.
                DialogListener expiryListener = new ExpiryListener(this);
                // The first due check in a session shows the trial message; later checks finish
                // the activity only if the period is final.
                if (!getSession().isExpiryShown()) {
                    getSession().setExpiryShown(true);
                    showDialog("", trialPeriod.getMessage(), expiryListener, false);
                }
                else if (getSession().getTrialPeriod().isFinal())
                {
                    finish();
                }
            }
        }
    }

    /**
     * When a started transaction's tag equals the current registration's name, a refresh is posted
     * to run 400 ms later on the calling thread's looper.
     */
    @Override
    public void onTransactionStarted(String tag)
    {
        Registration registration = getCurrentAccessSettings();
        if (registration != null && registration.getName().equals(tag)) {
            new Handler().postDelayed(new DelayedRefresh(this), 400);
        }
    }

    /**
     * Reads the session without a null check, so a session must exist.
     */
    protected Registration getCurrentAccessSettings()
    {
        return getSession().getRegistration();
    }

    /**
     * Replaces any earlier access-code dialog with one that is given the status bar height and
     * reports through AccessCodeListener.
     */
    private void showAccessCodeEntry()
    {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment prior = getSupportFragmentManager().findFragmentByTag(FRAGMENT_ACCESS_CODE);
        if (prior != null) {
            transaction.remove(prior);
        }

        int statusBarHeight = getStatusBarHeight();
        AccessCodeFragment fragment = AccessCodeFragment.newInstance(statusBarHeight);
        AccessCodeListener accessCodeListener = new AccessCodeListener(this);
        fragment.setListener(accessCodeListener);
        fragment.show(transaction, FRAGMENT_ACCESS_CODE);
    }

    /**
     * Prepares the content view, removes a previous registration fragment and closes any loading
     * dialog before adding the user-registration fragment.
     */
    private void showRegisterFragment()
    {
        ensureContentView();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        {
            Fragment prior = getSupportFragmentManager().findFragmentByTag(FRAGMENT_REGISTER);
            if (prior != null) {
                transaction.remove(prior);
            }
        }

        dismissProgressDialog();

        UsersAddFragment mainFragment = UsersAddFragment.newInstance();
        mainFragment.setListener(new RegisterListener(this));
        transaction.add(getContainerId(), mainFragment, FRAGMENT_REGISTER);
        // commitAllowingStateLoss lets this run even after the activity has saved its state;
        // request code 24 marks this screen.
        transaction.commitAllowingStateLoss();
        setRequestCode(24);
        onSetupComplete();

        // The action bar is hidden and the drawer locked closed, so only the registration screen
        // is usable.
        resetActionBar();
        lockDrawer();
    }

    /**
     * Same sequence as showRegisterFragment, with this activity as listener and request code 5,
     * but the action bar stays visible.
     */
    private void showCalculatorScreen()
    {
        ensureContentView();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        {
            Fragment prior = getSupportFragmentManager().findFragmentByTag(FRAGMENT_CALCULATOR);
            if (prior != null) {
                transaction.remove(prior);
            }
        }

        dismissProgressDialog();

        CalculatorFragment mainFragment = CalculatorFragment.newInstance();
        mainFragment.setListener(this);
        transaction.add(getContainerId(), mainFragment, FRAGMENT_CALCULATOR);
        transaction.commitAllowingStateLoss();
        setRequestCode(5);
        onSetupComplete();

        lockDrawer();
    }

    protected void onAccessCodeChanged(String accessCode)
    {
    }

    /**
     * Opens a loading dialog, removes both entry screens in one transaction and unlocks the
     * drawer, then calls the onCalculatorShown hook.
     */
    void resetToMainScreen()
    {
        createProgressDialog();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        {
            Fragment prior = getSupportFragmentManager().findFragmentByTag(FRAGMENT_CALCULATOR);
            if (prior != null) {
                transaction.remove(prior);
            }
        }

        {
            Fragment prior = getSupportFragmentManager().findFragmentByTag(FRAGMENT_REGISTER);
            if (prior != null) {
                transaction.remove(prior);
            }
        }

        transaction.commitAllowingStateLoss();
        unlockDrawer();
        onCalculatorShown();
    }

    protected void onCalculatorShown()
    {
    }

    protected void onExpiryRead()
    {
    }

    protected void createProgressDialog() {
        progressDialog = LoadingDialog.show(this);
    }

    /**
     * Does nothing when no message fragment is registered.
     */
    public void updateMessageFragment(int layoutType)
    {
        MessageFragment messageFragment = getMessageFragment();
        if (messageFragment != null)
        {
            messageFragment.update(layoutType);
        }
    }

    /**
     * Wrappers over showDialog with no listener; the message-only forms use an empty title.
     */
    public void showInfo(String title, String message) {
        showDialog(title, message, null, true);
    }

    public void showInfoQuietly(String title, String message) {
        showDialog(title, message, null, false);
    }

    public void showMessage(String message) {
        showDialog("", message, null, false);
    }

    /**
     * Unlike showMessageFragment, this neither removes an existing message fragment nor logs.
     */
    public void showMessage(MessageInfo message)
    {
        MessageFragment messageFragment = MessageFragment.newInstance(message);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        messageFragment.show(transaction, FRAGMENT_MESSAGE);
    }

    /**
     * Logs with the title as the tag, builds an OK-only message, and always wraps the caller's
     * listener, null included, in a ResultListener.
     */
    public void showDialog(String title, String message, DialogListener listener, boolean resolved) {
        if (message != null) {
            Log.i(title, message);
        }

        MessageInfo messageInfo = new MessageInfo(title, message);
        EnumSet<MessageButton> buttons = EnumSet.of(MessageButton.OK);
        messageInfo.setButtons(buttons);
        DialogListener resultListener = new ResultListener(this, listener);
        messageInfo.setListener(resultListener);
        showMessage(messageInfo);
    }

    /**
     * Dismisses a showing message and does nothing else.
     */
    public void handleBackPressed()
    {
        MessageFragment messageFragment = getMessageFragment();
        if (messageFragment != null) {
            messageFragment.dismiss();
        }
    }

    /**
     * The settings list closes first; forwarding, the keep-screen-on refresh and the language hook
     * run only while the settings fragment is registered.
     */
    @Override
    public void onSettingChanged(Setting setting)
    {
        hideSettingsList();
        SettingsFragment settingsFragment = getSettingsFragment();
        if (settingsFragment != null)
        {
            settingsFragment.onSettingChanged(setting);
            applyKeepScreenOn();
            String key = setting.getKey();
            if (key != null && key.equals("interface-language")) {
                onInterfaceLanguageChanged();
            }
        }
    }

    /**
     * Reads "keep-screen-on" from the session store (default false) and sets or clears the window
     * flag, so switching it off takes effect too; appConfig and its session must exist.
     */
    protected void applyKeepScreenOn()
    {
        App app = getAppConfig();
        boolean keepScreenOn = app.getSession().getStore().getBoolean("keep-screen-on", false);
        if (keepScreenOn)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
