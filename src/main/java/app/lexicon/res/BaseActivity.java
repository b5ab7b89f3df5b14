package app.lexicon.res;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import app.index.IndexBuilder;
import app.lexicon.model.IndexSettings;
import app.lexicon.modules.android.base.fragment.AudioFragment;
import app.ui.base.BaseDrawerActivity;
import app.ui.base.DataStore;
import app.ui.base.Styler;

/**
 * Base of the app's activities: the loaded dictionary, the screen mode, the labels, and the
 * fragment, drawer and popup housekeeping the main screen relies on.
 */
public abstract class BaseActivity extends BaseDrawerActivity {

    /** The screen shown: 100 the lists, 101 the viewer, others the drawer's pages. */
    private int mode = 0;
    /** The users action chosen in the drawer, waiting for its page: 1 add, 2 list, 0 none. */
    private int pendingAction = 0;
    /** The back-stack entry of the first pushed page, popped with all above it on back. */
    private int pendingPopId = -1;
    /**
     * At most one popup is held; setPopup closes the former one first.
     */
    private PopupWindow popup = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLexicon is null while the dictionary is not loaded, and null is passed then.
        setAppConfig(getLexicon());
        logLifecycle("onCreate");
    }

    protected LexiconApp getApp() {
        return (LexiconApp) getApplication();
    }

    /**
     * The loaded dictionary, or null while it is not loaded.
     */
    protected IndexBuilder getLexicon() {
        return getApp().getIndexBuilder();
    }

    protected IndexSettings getAppSession() {
        // Needs the loaded dictionary; before it, getLexicon is null and this throws.
        return getLexicon().getSettings();
    }

    @Override
    protected DataStore getDataStore() {
        // Like getAppSession, this throws until the dictionary is loaded.
        return getLexicon().getSession().getStore();
    }

    @Override
    protected SharedPreferences getPreferences() {
        // The same preferences file that LexiconApp gives the dictionary's DataStore.
        return getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * The activity that takes over when this one cannot go on: the intro screen, which loads the
     * dictionary again.
     */
    protected Class<?> getNextActivity() {
        return getIntroActivityClass();
    }

    @Override
    protected View getContentView() {
        return getRootView();
    }

    protected View getRootView() {
        // null unless overridden; getPanel and getContentView return it, so popups need a subclass
        // that returns its root.
        return null;
    }

    protected void logLifecycle(String event) {
        Log.d(getClass().getSimpleName(), event);
    }

    /**
     * The app's own string of that name first, then the shared texts.
     */
    @Override
    protected String getLocalizedString(String stringId) {
        // getIdentifier gives 0 when the app has no string of that name.
        int id = getResources().getIdentifier(stringId, "string", getPackageName());
        return (id != 0) ? getString(id) : super.getLocalizedString(stringId);
    }

    protected String getLabel(String key) {
        return getLocalizedString(key);
    }

    public String translate(String key) {
        return getLabel(key);
    }

    protected int getMode() {
        return mode;
    }

    /** The options menu follows the mode. */
    protected void setMode(int mode) {
        this.mode = mode;
        // The menu is rebuilt for the new mode.
        supportInvalidateOptionsMenu();
    }

    protected void setPendingAction(int action) {
        this.pendingAction = action;
    }

    /**
     * Shows the page over the current one; back removes it with every page pushed after the
     * first.
     */
    protected void pushFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(getContainerId(), fragment, tag);
        transaction.addToBackStack(tag);
        // With addToBackStack, commit returns this page's back-stack entry id.
        int id = transaction.commit();
        // Only the first push since the last clear is kept; every page pushed after it lies above
        // that entry.
        if (pendingPopId < 0)
            pendingPopId = id;
    }

    protected boolean hasPendingPop() {
        return pendingPopId >= 0;
    }

    protected int getPendingPopId() {
        return pendingPopId;
    }

    protected void clearPendingPop() {
        pendingPopId = -1;
    }

    protected boolean hasAboutFragment() {
        return isAboutShown();
    }

    protected boolean hasShareFragment() {
        return isShareShown();
    }

    protected boolean hasSettingsFragment() {
        return isSettingsShown();
    }

    /**
     * The about page: its link is what the page shows, the about text of the config; the drawer
     * offers the page only when there is one.
     */
    protected static class AboutInfo {
        private final String link;

        AboutInfo(String link) {
            this.link = link;
        }

        public String getLink() {
            return link;
        }
    }

    protected AboutInfo getAboutInfo() {
        return new AboutInfo(getLexicon().getAboutText());
    }

    protected boolean isUsersEnabled() {
        return getAppSession().isEnabled("users");
    }

    /**
     * Runs the loader once the activity's current work is done.
     */
    protected void startLoading(Runnable loader) {
        // Posted to the main looper, the loader runs on the UI thread after the current message,
        // from whatever thread this is called. Called from onCreate, it runs after onCreate
        // returns.
        new Handler(Looper.getMainLooper()).post(loader);
    }

    /**
     * Sets the content view and closes what a former content left open.
     */
    protected void clearContent() {
        // Closed before the content view is set, so no popup stays over the new content.
        dismissPopups();
        ensureContentView();
    }

    protected void initViews() {
        if (drawerToggle != null)
            drawerToggle.syncState();
    }

    protected void initData() {
        clearBackStack();
        applyKeepScreenOn();
    }

    /**
     * When the back stack empties, no pushed page remains to be popped. A page popped after the
     * back press that asked for it (the pending pop) leaves the action bar to follow the page shown.
     */
    protected void initListeners() {
        final FragmentManager manager = getSupportFragmentManager();
        manager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            // The count when the listener is added; a later count below it means a pop.
            private int count = manager.getBackStackEntryCount();

            @Override
            public void onBackStackChanged() {
                int now = manager.getBackStackEntryCount();
                // An empty stack leaves nothing for the pending pop to reach.
                if (now == 0)
                    clearPendingPop();
                // Every pop, not only the pending one, returns to mode 0.
                if (now < count) {
                    setMode(0);
                    updateActionBar();
                }
                // Updated last so the next change compares with this one.
                count = now;
            }
        });
    }

    protected void refreshTheme() {
        applyLayoutDirection();
        if (navigationView != null)
            applyFontToNavigation(navigationView);
    }

    protected Styler getTextStyler() {
        return Styler.INSTANCE;
    }

    protected Drawable loadDrawable(int id, int color) {
        return getTintedDrawable(id, color);
    }

    protected void setMenuTitle(MenuItem item, String key, Typeface typeface) {
        setMenuItemTitle(item, key, typeface);
    }

    protected boolean isMenuReady() {
        // The menu waits for the loaded dictionary.
        return getLexicon() != null;
    }

    /**
     * The view popups are shown over.
     */
    public View getPanel() {
        return getRootView();
    }

    /**
     * Where popups open: at the top, on the side the layout ends.
     */
    public int getMenuMode() {
        // E.g. TOP|LEFT in a right-to-left layout, TOP|RIGHT otherwise.
        return Gravity.TOP | (isRightToLeft() ? Gravity.LEFT : Gravity.RIGHT);
    }

    /**
     * Only one popup is open at a time.
     */
    public void setPopup(PopupWindow window) {
        // Passing null just closes the open popup.
        dismissPopups();
        popup = window;
    }

    protected void dismissPopups() {
        if (popup != null) {
            popup.dismiss();
            // Cleared so a later call does not dismiss it again.
            popup = null;
        }
    }

    /**
     * False while a screen (registration, calculator) keeps the drawer locked.
     */
    protected boolean canGoBack() {
        // Back is refused without a drawer layout, or with the drawer locked either open or
        // closed.
        return drawerLayout != null
                && drawerLayout.getDrawerLockMode(GravityCompat.START) == DrawerLayout.LOCK_MODE_UNLOCKED;
    }

    protected void hideKeyboard() {
        View view = getCurrentFocus();
        // With nothing focused, the decor view gives the window token.
        if (view == null)
            view = getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null.
        if (imm != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The up arrow replaces the drawer icon; up then leaves the page.
     */
    protected void showUpNavigation() {
        if (drawerToggle != null)
            drawerToggle.setDrawerIndicatorEnabled(false);
    }

    protected void clearNavigation() {
        if (navigationView != null)
            navigationView.getMenu().clear();
    }

    protected void refreshNavigation(NavigationView view) {
        applyFontToNavigation(view);
        view.invalidate();
    }

    /**
     * Opens the page of a users action chosen in the drawer (modes 21 and 23).
     */
    protected void updateNavigationState() {
        // Reset after the push so each chosen action opens its page once. The push also sets the
        // pending pop when none is set.
        if ((getMode() == 21 || getMode() == 23) && pendingAction != 0) {
            pushFragment(AudioFragment.newInstance(pendingAction), "Fragment-Users-Action");
            pendingAction = 0;
        }
    }

    /**
     * The options menu follows the screen shown.
     */
    protected void updateActionBar() {
        supportInvalidateOptionsMenu();
    }
}
