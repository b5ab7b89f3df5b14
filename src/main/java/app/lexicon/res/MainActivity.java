/*
 * Hosts the lexicon reader. onCreate inflates the layout, wires the navigation drawer, and then
 * either finishes when no lexicon is loaded or starts a ContentLoader. Screens are fragments
 * swapped into one container under string tags, and each navigation step pairs a fragment
 * transaction with setMode and updateActionBar. updateActionBar retitles the toolbar and rebuilds
 * the drawer menu from enabled features. The numeric mode is the shared state: drawer handling,
 * the toolbar title, options-menu visibility and back handling all read it, and syncNavMode
 * rederives it from the fragment in the container. Viewer fragments copy their state from the
 * application's ViewerController, which the show* helpers fill first.
 */
package app.lexicon.res;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.lexicon.modules.android.base.TypefaceProvider;
import app.lexicon.view.fragment.AboutFragment;
import app.lexicon.view.fragment.BaseSearchFragment;
import app.lexicon.view.fragment.EmptySearchFragment;
import app.lexicon.view.fragment.EntryFragment;
import app.lexicon.view.fragment.EntryPage;
import app.lexicon.view.fragment.HeaderFragment;
import app.lexicon.view.fragment.MainFragment;
import app.lexicon.view.fragment.SearchFragment;
import app.lexicon.view.fragment.ViewerFragment;
import app.index.Catalog;
import app.index.Entry;
import app.index.SearchTerm;
import app.lexicon.modules.android.base.fragment.AudioFragment;
import app.lexicon.modules.android.base.fragment.ShareFragment;
import app.lexicon.modules.android.base.fragment.UsersAddFragment;
import app.lexicon.modules.android.base.fragment.UsersListFragment;
import app.lexicon.modules.android.base.dialog.SelectionDialog;
import app.ui.base.util.ColorUtils;
import app.lexicon.reader.client.ui.state.ViewMode;
import app.lexicon.modules.android.res.viewer.ViewerController;
import app.lexicon.modules.android.res.menu.MenuController;
import app.core.AppSession;
import app.common.settings.styles.UserItem;
import app.core.util.StringUtils;
import org.renvaren.app.android.common.components.ActivityListener;

import java.util.List;

public class MainActivity extends BaseActivity implements HeaderFragment.Listener, ActivityListener, EntryPage.Listener, EntryFragment.Listener, SearchFragment.SearchResultsListener, NavigationView.OnNavigationItemSelectedListener, AudioFragment.Listener, SelectionDialog.Listener, BaseSearchFragment.DestroyListener
{
    /**
     * Root view inflated in onCreate. It is also returned by getRootView and passed to the
     * MenuController, and applyBackground null-checks it.
     */
    private View contentView;
    private ViewerController      viewerController = null;
    /**
     * While true, each show* helper clears the viewer controller before filling it, then sets the
     * flag back to true.
     */
    private boolean               clearPending = true;
    private MenuController        menuController = null;

    /**
     * Assigned only in setupToolbar. Until then isToolbarReady is false, which keeps
     * updateActionBar from calling setTitleText on a null view.
     */
    private TextView titleView;

    /**
     * The bundle passed to onCreate, kept for the content-loading step; null on a fresh start.
     */
    Bundle      savedState = null;

    @Override
    protected void onStop() {
        super.onStop();

        logLifecycle("onStop");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        logLifecycle("onSaveInstanceState");
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Requests a 32-bit RGBA window surface instead of the device default format.
        getWindow().setFormat(PixelFormat.RGBA_8888);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cache application
        LexiconApp app = getApp();

        // Setup the activity's layout
        contentView = getLayoutInflater().inflate(R.layout.main, null);
        LinearLayout ll = (LinearLayout) contentView.findViewById(R.id.container);
        // The layout's container takes the id from getContainerId, so every transaction and
        // findFragmentById in this class targets this view.
        ll.setId(getContainerId());
        // Drawer fields are assigned before the early return below, because onOptionsItemSelected
        // and updateActionBar dereference drawerToggle.
        setupDrawer();

        // Restart or quit if lexicon is unavailable
        if (getLexicon() == null) {
            // When state is being restored, the next activity is started before this one finishes;
            // on a fresh launch it just finishes.
            handleMissingData(savedInstanceState);
            return;
        }

        // Get ViewerController from the application
        viewerController = app.getViewerController();

        // Clear temp preferences if not restoring state
        if (savedInstanceState == null) {
            // Temp search preferences are wiped only on a fresh start, so a recreated activity
            // keeps them.
            clearPreferences();
        }

        // Save the bundle for later
        savedState = savedInstanceState;

        // Finish setup
        loadContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        logLifecycle("onDestroy");
    }

    @Override
    public void onClose() {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.options_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // While the drawer indicator is on, home opens the drawer, but only if canGoBack is true.
        // Otherwise a viewer fragment returns to the main list, and any other screen navigates up.
        if (itemId == android.R.id.home) {
            // Handle back navigation
            if (drawerToggle.isDrawerIndicatorEnabled()) {
                if (canGoBack())
                    openDrawer();
            }
            else if (hasViewerFragment())
                showMain();
            else
                navigateUp();
        }
        else if (itemId == R.id.menu_search) {
            showSearch();
        }
        else if (itemId == R.id.menu_font) {
            showFontSizeMenu();
        }
        else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Titles and visibility are set only once isMenuReady is true, but true is returned
        // regardless so the menu is still displayed.
        if (isMenuReady()) {
            Typeface typeface = TypefaceProvider.INSTANCE.getTypeface(this, getLexicon(), "ui.menu");

            MenuItem item = menu.findItem(R.id.menu_search);
            setMenuTitle(item, "Menu_Search", typeface);
            // Search shows when the feature is enabled and the About screen (mode 1) is not
            // active.
            item.setVisible(getAppSession().isEnabled("search") && getMode() != 1);

            item = menu.findItem(R.id.menu_font);
            item.setIcon(loadDrawable(R.drawable.ic_action_font_bigger_black, Color.WHITE));
            setMenuTitle(item, "Menu_Text_Appearance", typeface);
            // The text appearance item shows only in the entry viewer mode, 101.
            item.setVisible(getMode() == 101);
        }

        // Must return true for the menu to be displayed
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        boolean result = false;

        // The drawer closes for every item, including ids that match no case.
        closeDrawer();

        // Ids are the ones setupNavMenu gives the items. Home (100) and unknown ids return false,
        // which NavigationView takes as not selecting the item.
        switch (item.getItemId()) {
            case 100:
                result = false;
                break;
            case 200:
                showSearch();
                result = true;
                break;
            case 300:
                showShare();
                result = true;
                break;
            case 350:
                // Users add only records a pending action and mode 23 here; the fragment itself
                // appears through onSelected(1).
                openUsersAdd();
                result = true;
                break;
            case 360:
                openUsersList();
                result = true;
                break;
            case 400:
                showSettings();
                result = true;
                break;
            case 401:
                showFontSizeMenu();
                result = true;
                break;
            case 402:
                showAbout();
                result = true;
                break;
        }
        return result;
    }

    @Override
    public void onRefresh() {
        // Refreshes whichever of the viewer and main fragments exist, then restyles the toolbar
        // and background from current session styles.
        ViewerFragment viewer = getViewerFragment();
        if (viewer != null)
            viewer.refresh();

        MainFragment main = getMainFragment();
        if (main != null)
            main.refresh();

        setupToolbar();
        applyBackground();
    }

    @Override
    public void onReload() {
        reloadViewer();
    }

    @Override
    public void onIndexItemClick(Catalog indexItem, int position) {
        showIndexItem(indexItem, position);
    }

    @Override
    public void onSearchResults(List<Entry> results, SearchTerm searchTerm) {
        showSearchResults(results, searchTerm);
    }

    @Override
    public void onEntryClick(int position) {
        showSingleEntry(position);
    }

    @Override
    public void onFragmentDestroyed(BaseSearchFragment fragment) {
    }

    @Override
    public void onScaleChanged(int scale) {
        // The size is stored in the session before the reload, so the reloaded viewer reads the
        // new scale.
        getAppSession().setFontSize(scale);
        reloadViewer();
    }

    private ViewerController getController() {
        return viewerController;
    }

    private ViewerFragment getViewerFragment() {
        // Tags with dots must match those given to addFragment and replaceContent; screens opened
        // with pushFragment use hyphenated tags instead.
        return (ViewerFragment)getSupportFragmentManager().findFragmentByTag("Fragment.Viewer");
    }

    private MainFragment getMainFragment() {
        return (MainFragment)getSupportFragmentManager().findFragmentByTag("Fragment.Main");
    }

    private MenuController getMenuController() {
        // Created lazily on first use. Panel and menu mode are then reapplied on every call, so
        // each caller gets current values.
        if (menuController == null)
            menuController = new MenuController(this, getLexicon(), contentView);

        menuController.setPanel(getPanel());
        menuController.setMenuMode(getMenuMode());
        return menuController;
    }

    @Override
    public void showActionBar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        // Only acts when the bar is hidden, hiding the soft keyboard before showing it.
        if (actionBar != null && !actionBar.isShowing()) {
            hideKeyboard();
            actionBar.show();
        }

    }

    @Override
    public void toggleActionBar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (actionBar.isShowing()) {
                // Open popups are dismissed before the bar hides.
                dismissPopups();
                actionBar.hide();
            }
            else {
                hideKeyboard();
                actionBar.show();
            }
        }
    }

    @Override
    protected void updateActionBar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        // Title and indicator work needs both the action bar and titleView; setupNavMenu below
        // runs either way.
        if (isToolbarReady() && actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            // Blanks the default up arrow before the mode switch picks the navigation style.
            actionBar.setHomeAsUpIndicator(android.R.color.transparent);

            // Mode 0 is the reset value set by navigateUp and onBackPressed. syncNavMode swaps it
            // for the mode of the fragment now in the container; for example, backing out to the
            // MainFragment gives 100 and the drawer indicator.
            if (getMode() == 0)
                syncNavMode();

            switch (getMode()) {
                // Modes 1-4, 20 and 22 get a localized title with up navigation. 101 (viewer) and
                // 100 (main list) show the lexicon name, and 5 only retitles. Modes 21 and 23 hit
                // default and leave the title unchanged.
                case 1:
                    setTitleText(getLabel("Menu_About"));
                    showUpNavigation();
                    break;
                case 2:
                    setTitleText(getLabel("Menu_Search"));
                    showUpNavigation();
                    break;
                case 3:
                    setTitleText(getLabel("Menu_Settings"));
                    showUpNavigation();
                    break;
                case 4:
                    setTitleText(getLabel("Menu_Share_App"));
                    showUpNavigation();
                    break;
                case 20:
                    setTitleText(getLabel("Menu_Users_List"));
                    showUpNavigation();
                    break;
                case 22:
                    setTitleText(getLabel("Menu_Users_Add"));
                    showUpNavigation();
                    break;
                case 101:
                    setTitleText(getLexicon().getName());
                    showUpNavigation();
                    break;
                case 100:
                    setTitleText(getLexicon().getName());
                    drawerToggle.setDrawerIndicatorEnabled(true);
                    break;
                case 5:
                    setTitleText(getLabel("Security_Calculator"));
                    break;
                default:
                    break;
            }

            updateNavigationState();
        }

        // The drawer menu is rebuilt on each call, so drawer items follow the current feature
        // flags.
        setupNavMenu();
    }

    @Override
    public void onBackPressed() {

        if (hasPendingPop()) {
            // The pending back-stack entry is popped inclusively, and setMode(0) plus
            // updateActionBar then run.
            getSupportFragmentManager().popBackStack(getPendingPopId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            // Cleared so the next back press takes the normal path.
            clearPendingPop();
        }
        else if (hasViewerFragment() || hasSearchFragment() || hasResultsFragment() || hasAboutFragment() || hasShareFragment()) {
            // navigateUp pops and resets the mode itself, so the reset below is skipped by
            // returning.
            navigateUp();
            return;
        }
        else {
            try {
                // The fragment manager throws IllegalStateException when state has already been
                // saved; it is swallowed and the mode still resets below.
                super.onBackPressed();
            }
            catch (IllegalStateException ex) {
            }
        }

        // Mode 0 makes updateActionBar rederive the mode from whichever fragment remains.
        setMode(0);
        updateActionBar();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code and data are ignored; a result for request 900 is treated as a back press.
        if (requestCode == 900)
            onBackPressed();
    }

    @Override
    public void onSelected(int itemId) {
        // Ids 1 and 2 are the values openUsersAdd and openUsersList pass to setPendingAction.
        switch (itemId) {
            case 1:
                showUsersAddFragment();
                break;
            case 2:
                showUsersListFragment();
                break;
        }
    }

    private void setTitleText(String title) {
        // Reached only from updateActionBar's switch, which runs after isToolbarReady has
        // confirmed titleView exists.
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    private void showSearchResults(List<Entry> entries, SearchTerm term) {
        // Show entries
        showSearchEntries(ViewMode.VIEWER_SEARCH_RESULTS, entries, term);

        // Remove the search fragment
        if (getSupportFragmentManager().findFragmentByTag("Fragment.Search") != null)
            getSupportFragmentManager().popBackStack();

        // Show entries
        ViewerFragment fragment = ViewerFragment.newInstance(ViewMode.VIEWER_SEARCH_RESULTS);
        fragment.setState(getController().getState());

        // Add viewer to current activity
        replaceContent(fragment, "Fragment.Results");

        // Sync up action bar buttons
        updateActionBar();
    }

    private void showAbout() {
        // Show about page
        pushFragment(AboutFragment.newInstance(), "Fragment-About");

        // Sync up action bar buttons
        setMode(1);
        // The mode is set before updateActionBar so its switch selects the About title; the other
        // screens follow the same order.
        updateActionBar();
    }

    private void showFontSizeMenu() {
        // The menu controller gets the session font size before show(0) displays it.
        getMenuController().setFontSize(getAppSession().getFontSize());
        getMenuController().show(0);
    }

    private void showSettings() {
        // Show settings
        pushFragment(new EmptySearchFragment(), "Fragment-Settings");

        // Sync up action bar buttons
        setMode(3);
        updateActionBar();
    }

    private void showSearch() {
        // Show search
        replaceContent(new SearchFragment(), "Fragment.Search");

        // Sync up action bar buttons
        setMode(2);
        updateActionBar();
    }

    private void openUsersAdd() {
        // Unlike the list path, the add path checks isUsersEnabled before recording pending action
        // 1 and mode 23.
        if (isUsersEnabled()) {
            setPendingAction(1);
            setMode(23);
            updateActionBar();
        }
    }

    private void openUsersList() {
        // Records pending action 2 and mode 21; onSelected(2) is what shows the list fragment.
        setPendingAction(2);

        setMode(21);
        updateActionBar();
    }

    private void showUsersListFragment() {
        if (isUsersEnabled()) {
            // Show users list
            pushFragment(UsersListFragment.newInstance(), "Fragment-Users-List");

            // Sync up action bar buttons
            setMode(20);
            updateActionBar();
        }
    }

    private void showUsersAddFragment() {
        if (isUsersEnabled()) {
            UsersAddFragment fragment = UsersAddFragment.newInstance();
            // The listener sends translate requests back to this activity.
            fragment.setListener(new MainListener(this));

            // Show users add page
            pushFragment(fragment, "Fragment-Users-Add");

            // Sync up action bar buttons
            setMode(22);
            updateActionBar();
        }
    }

    private void showShare() {
        // Show share options
        pushFragment(new ShareFragment(), "Fragment-Share");

        // Sync up action bar buttons
        setMode(4);
        updateActionBar();
    }

    private void showIndexItem(Catalog indexItem, int position) {
        // A null catalog item does nothing.
        if (indexItem != null) {
            // Add entry to viewer controler
            showEntryWithItem(ViewMode.VIEWER_INDEX_ITEM, indexItem, position);

            // Show entries
            ViewerFragment fragment = ViewerFragment.newInstance(ViewMode.VIEWER_INDEX_ITEM);
            fragment.setState(getController().getState());

            // Add viewer to current activity
            addFragment(fragment, "Fragment.Viewer", 4096);

            // Sync up action bar buttons
            setMode(101);
            updateActionBar();
        }
    }

    private void showSingleEntry(int position) {
    	// Out-of-range positions are ignored. With 10 entries, positions 0-9 open a viewer, while
    	// -1 or 10 do nothing.
    	if (position >= 0 && position < getLexicon().getEntries().size()) {
            // Add entry to viewer controler
            showEntry(ViewMode.VIEWER_SINGLE_ENTRY, position);

            // Show entries
            ViewerFragment fragment = ViewerFragment.newInstance(ViewMode.VIEWER_SINGLE_ENTRY);
            fragment.setState(getController().getState());

            // Add viewer to current activity
            addFragment(fragment, "Fragment.Viewer", 4096);

            // Sync up action bar buttons
            setMode(101);
            updateActionBar();
    	}
    }

    private void clearPreferences() {
        // The private preferences file named by BaseSearchFragment.tempPrefsName is cleared; apply
        // writes without blocking.
        SharedPreferences prefs = getSharedPreferences(BaseSearchFragment.tempPrefsName, MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.clear();
        prefsEditor.apply();
    }

    private void replaceContent(android.support.v4.app.Fragment fragment, String tag) {
        addFragment(fragment, tag, -1);
    }

    private void addFragment(android.support.v4.app.Fragment fragment, String tag, int transition) {
        // Replace the container content and add the change to the back stack
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Replaces the container content and adds an unnamed back-stack entry, so one pop undoes
        // it.
        transaction.replace(getContainerId(), fragment, tag);
        transaction.addToBackStack(null);
        // Only positive values set a transition; replaceContent passes -1 for none.
        if (transition > 0)
            transaction.setTransition(transition);
        transaction.commit();
    }

    private void showEntry(ViewMode mode, int position) {
        // Clears any previous viewer content unless clearPending has been switched off.
        if (clearPending)
            getController().clear();
        clearPending = true;
        getController().showEntry(mode, position);
    }

    private void showEntryWithItem(ViewMode mode, Catalog indexItem, int position) {
        if (clearPending)
            getController().clear();
        clearPending = true;
        getController().showIndexItem(mode, indexItem, position);
    }

    private void showSearchEntries(ViewMode mode, List<Entry> entries, SearchTerm term) {
        if (clearPending)
            getController().clear();
        clearPending = true;
        getController().showSearchResults(mode, entries, term);
    }

    private void showMain() {
        // Re-adds the existing main fragment found by tag, and resets the controller to the
        // lexicon item list at position 0.
        replaceContent(getMainFragment(), "Fragment.Main");
        showEntry(ViewMode.LIST_LEXICON_ITEMS, 0);
        setMode(100);
        updateActionBar();
    }

    private boolean hasSearchFragment() {
        return getSupportFragmentManager().findFragmentByTag("Fragment.Search") != null;
    }

    private boolean hasResultsFragment() {
        return getSupportFragmentManager().findFragmentByTag("Fragment.Results") != null;
    }

    private boolean hasViewerFragment() {
        return getViewerFragment() != null;
    }

    private void handleMissingData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restart through the next activity when restoring state
            Intent intent = new Intent(this, getNextActivity());
            startActivity(intent);
        }

        // The activity finishes in both cases.
        finish();
    }

    private void loadContent() {
        // Remove prior content
        clearContent();

        // Complete setup through the content loader
        ContentLoader loader = new ContentLoader(this);
        startLoading(loader);
    }

    /**
     * Completes setup. The MainFragment is added only on a fresh start, because a restored
     * fragment manager already holds it. setupToolbar must run before updateActionBar, since
     * titleView is assigned only there.
     */
    void setupContent(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            MainFragment mainFragment = new MainFragment();

            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            // Added without a back-stack entry, so back never removes the main list.
            transaction.add(getContainerId(), mainFragment, "Fragment.Main");
            transaction.commit();
        }

        initViews();

        applyBackground();
        setupToolbar();
        updateActionBar();

        refreshTheme();

        initData();

        initListeners();
    }

    private void applyBackground() {
        // Apply page background color to root content view and window background
        int pageBackColor = ColorUtils.parseColor(getAppSession().getBackgroundColor(), Color.WHITE);
        if (contentView != null)
            contentView.setBackgroundColor(pageBackColor);
        // The decor view gets the same color so areas outside the content match.
        getWindow().getDecorView().setBackgroundColor(pageBackColor);
    }

    @Override
    protected View getRootView() {
        return contentView;
    }

    @SuppressLint({"NewApi", "InlinedApi"})
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        // Without a toolbar in the layout, only the action-bar styling below runs.
        if (toolbar != null) {
            setSupportActionBar(toolbar);

            titleView = (TextView)toolbar.findViewById(R.id.txtTitle);
            // One line with an ellipsis keeps long names from wrapping in the toolbar.
            titleView.setMaxLines(1);
            titleView.setEllipsize(TextUtils.TruncateAt.END);

            UserItem item = getAppSession().getSettings().getItem("ui.bar.action.title");
            getTextStyler().apply(getLexicon(), titleView, item, this);

            // Zero insets let the title start at the toolbar edge, also when a navigation icon is
            // shown.
            toolbar.setContentInsetsAbsolute(0, 0);
            toolbar.setContentInsetStartWithNavigation(0);
        }

        // Style the action bar itself
        AppSession session = getAppSession();
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            String bkgnd = session.getStyle("ui.bar.action", "background-color");
            // The background is set only when a style value exists; otherwise the theme's remains.
            if (StringUtils.isNotEmpty(bkgnd))
                actionBar.setBackgroundDrawable(ColorUtils.toColorDrawable(bkgnd, bkgnd));
            // The built-in title is hidden because titleView shows the text.
            actionBar.setDisplayShowTitleEnabled(false);
        }

        // Apply color to status bar
        applyStatusBarColor();
    }

    private void applyStatusBarColor() {
        AppSession session = getAppSession();
        String bkgnd = session.getStyle("ui.bar.status", "background-color");
        if (StringUtils.isNotEmpty(bkgnd)) {
            ColorDrawable statusBarColor = ColorUtils.getColorDrawable(bkgnd, Color.BLACK);
            // The DrawerLayout draws this color behind the status bar; black is passed as the
            // fallback.
            drawerLayout.setStatusBarBackground(statusBarColor);
        }
    }

    private boolean isToolbarReady() {
        return getSupportActionBar() != null && titleView != null;
    }

    private boolean isSettingsEnabled() {
        return getLexicon().hasSettings();
    }

    private boolean hasAboutLink() {
        return StringUtils.isNotEmpty(getAboutInfo().getLink());
    }

    private void reloadViewer() {
        ViewerFragment viewer = getViewerFragment();
        if (viewer != null)
            viewer.reload();
    }

    private void syncNavMode() {
        // Starts at 100 and keeps it when the container is empty, holds the MainFragment, or holds
        // an unlisted class.
        int navMode = 100;

        android.support.v4.app.Fragment fragment = getSupportFragmentManager().findFragmentById(getContainerId());
        if (fragment != null && !(fragment instanceof MainFragment)) {
            if (fragment instanceof ViewerFragment)
                navMode = 101;
            else if (fragment instanceof SearchFragment)
                navMode = 2;
            else if (fragment instanceof EmptySearchFragment)
                navMode = 3;
            else if (fragment instanceof ShareFragment)
                navMode = 4;
            else if (fragment instanceof AboutFragment)
                navMode = 1;
            else if (fragment instanceof AudioFragment) {
                int audioMode = ((AudioFragment) fragment).getAudioMode();
                // An AudioFragment with audio mode 1 gives 23, and any other audio mode gives 21:
                // the same modes openUsersAdd and openUsersList set.
                navMode = (audioMode == 1 ? 23 : 21);
            }
            else if (fragment instanceof UsersListFragment)
                navMode = 20;
            else if (fragment instanceof UsersAddFragment)
                navMode = 22;
            else
                navMode = 100;
        }

        setMode(navMode);
    }

    private boolean isFeatureEnabled(String feature) {
        return getAppSession().isEnabled(feature);
    }

    private void setupNavMenu() {
        Menu menu = navigationView.getMenu();

        styleNavDrawer();
        setNavHeaderImage();

        // Cleared and rebuilt on every call. The second argument of add is the id matched in
        // onNavigationItemSelected, and the third is the sort order.
        menu.clear();

        menu.add(R.id.nav_menu_group_1, 100, 100, getLabel("Menu_Home")).setIcon(R.drawable.ic_home_white_24dp);

        if (isFeatureEnabled("search"))
            menu.add(R.id.nav_menu_group_1, 200, 101, getLabel("Menu_Search")).setIcon(R.drawable.ic_search_black_24dp);

        if (isFeatureEnabled("share-app-link") || isFeatureEnabled("share-apk-file")) {
            menu.add(R.id.nav_menu_group_3, 300, 301, getLabel("Menu_Share_App")).setIcon(R.drawable.ic_share_black_24dp);
            menu.setGroupVisible(R.id.nav_menu_group_3, true);
        }

        if (isUsersEnabled()) {
            menu.add(R.id.nav_menu_group_4, 350, 350, getLabel("Menu_Users_Add")).setIcon(R.drawable.ic_person_add_black_24dp);
            menu.setGroupVisible(R.id.nav_menu_group_4, true);
            menu.add(R.id.nav_menu_group_4, 360, 360, getLabel("Menu_Users_List")).setIcon(R.drawable.ic_group_black_24dp);
        }

        if (isSettingsEnabled())
            menu.add(R.id.nav_menu_group_5, 400, 401, getLabel("Menu_Settings")).setIcon(R.drawable.ic_settings_black_24dp);

        // Home and Text Appearance are added unconditionally; every other item depends on a
        // feature, settings or about-link check.
        menu.add(R.id.nav_menu_group_5, 401, 402, getLabel("Menu_Text_Appearance")).setIcon(R.drawable.ic_action_font_bigger_black);

        if (hasAboutLink())
            menu.add(R.id.nav_menu_group_5, 402, 403, getLabel("Menu_About")).setIcon(R.drawable.ic_info_black_24dp);

        menu.setGroupVisible(R.id.nav_menu_group_5, true);

        navigationView.setNavigationItemSelectedListener(this);

        // Updates the toggle's indicator to the drawer's current state after the rebuild.
        drawerToggle.syncState();

        refreshNavigation(navigationView);
    }

    private void setupDrawer() {
        // drawerLayout, navigationView and drawerToggle are inherited fields assigned here, before
        // any menu or toolbar code uses them.
        drawerLayout = (DrawerLayout)contentView.findViewById(R.id.drawer_layout);
        navigationView = (NavigationView)contentView.findViewById(R.id.navigation_drawer);

        drawerToggle = new DrawerToggle(this, this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        Drawable navDrawerIcon = loadDrawable(R.drawable.ic_arrow_back_black_24dp, Color.WHITE);
        // A white back arrow is shown whenever the drawer indicator is turned off.
        drawerToggle.setHomeAsUpIndicator(navDrawerIcon);

        // Registering the toggle lets drawer movement drive its indicator and callbacks.
        drawerLayout.addDrawerListener(drawerToggle);
    }

    private void resetNavigation() {
        clearNavigation();

        refreshNavigation(navigationView);

        refreshTheme();
    }

    private void navigateUp() {
        FragmentManager manager = getSupportFragmentManager();
        // Pops one entry immediately, and only when one of these screens is present; otherwise
        // only the mode resets.
        if (hasViewerFragment() || hasSearchFragment() || hasSettingsFragment() ||
                hasAboutFragment() || hasShareFragment() || hasResultsFragment()) {
            try {
                // Swallowed when thrown after state has been saved; the mode still resets below.
                manager.popBackStackImmediate();
            }
            catch (IllegalStateException ex) {
            }
        }

        // Leaving the settings page needs the navigation rebuilt
        if (getMode() == 3)
            resetNavigation();

        setMode(0);
        updateActionBar();
    }

    private void styleNavDrawer() {
        AppSession session = getAppSession();

        String bg = session.getStyle("ui.drawer", "background-color");
        int bgColor = ColorUtils.parseColor(bg, Color.WHITE);
        navigationView.setBackgroundColor(bgColor);

        // Unchecked, checked and default states all get the same color, so selecting an item
        // doesn't change its text or icon tint.
        int[][] states = new int[][] {
                new int[] {-android.R.attr.state_checked},
                new int[] {android.R.attr.state_checked},
                new int[] {}
        };

        String textStyle = session.getStyle("ui.drawer.item.text", "color");
        int textColor = ColorUtils.parseColor(textStyle, Color.BLACK);
        int[] textColors = new int[] { textColor, textColor, textColor   };

        String iconStyle = session.getStyle("ui.drawer.item.icon", "color");
        int iconColor = ColorUtils.parseColor(iconStyle, Color.BLACK);
        int[] iconColors = new int[] { iconColor, iconColor, iconColor   };

        ColorStateList textList = new ColorStateList(states, textColors);
        navigationView.setItemTextColor(textList);

        ColorStateList iconList = new ColorStateList(states, iconColors);
        navigationView.setItemIconTintList(iconList);

        refreshNavigation(navigationView);
    }

    private void setNavHeaderImage() {
        // Only the first header is used; a missing header or image view is skipped.
        if (navigationView != null && navigationView.getHeaderCount() > 0) {
            View header = navigationView.getHeaderView(0);
            ImageView image = (ImageView) header.findViewById(R.id.navImage);
            if (image != null)
                image.setImageResource(R.drawable.nav_drawer);
        }
    }

    @Override
    protected int getContainerId() {
        // The same id that onCreate assigns to the inflated container.
        return R.id.containerId;
    }
}
