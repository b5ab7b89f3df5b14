/*
 * Opens entries from the main screen's list through MainScreenTest's helpers and checks the viewer
 * fragment tagged "Fragment.Viewer": which page its pager shows, the HTML each page last loaded,
 * where links lead, how an index term opens its entries, how the text-size popup changes the page
 * CSS, and how a tap, up and back behave. Every page read goes through shownPage, which draws the
 * activity and picks the pager child whose left edge matches the scroll. HTML is taken from
 * Robolectric's record of the last loadDataWithBaseURL call, so the tests check the markup the
 * code produced rather than a rendering.
 */
package app.lexicon.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.SubscriptSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.solveno.dictionnaire.burkina.AppLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/**
 * The entry viewer, from the main screen: entries, paging, links, index items, text size, back.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    private MainActivity main;

    @Before
    public void start() throws Exception {
        main = (MainActivity) AppLauncher.start();
    }

    /**
     * Looks the viewer up by its tag on every call; this throws a null pointer if no viewer
     * fragment exists, so it is only called after an entry has been opened.
     */
    private ViewPager viewerPager() {
        View viewer = main.getSupportFragmentManager().findFragmentByTag("Fragment.Viewer").getView();
        return (ViewPager) viewer.findViewById(R.id.pager);
    }

    private boolean viewerShown() {
        android.support.v4.app.Fragment viewer = main.getSupportFragmentManager().findFragmentByTag("Fragment.Viewer");
        // Unlike viewerPager, this accepts a missing fragment, and it also counts a fragment that
        // is no longer added as not shown.
        return viewer != null && viewer.isAdded();
    }

    /** The web view of the viewer's page shown. */
    private WebView shownPage() {
        // Drawn first so page positions are current after a page change.
        AppLauncher.draw(main);
        ViewPager pager = viewerPager();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            View box = page.findViewById(R.id.viewerContainer);
            if (box != null && page.getLeft() - pager.getScrollX() == 0)
                return (WebView) ((android.view.ViewGroup) box).getChildAt(0);
        }
        throw new AssertionError("no page shown");
    }

    /** Whether the toolbar shows the text-size action. */
    private boolean fontActionShown() {
        return ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_font).isVisible();
    }

    private static String html(WebView page) {
        return shadowOf(page).getLastLoadDataWithBaseURL().data;
    }

    private void tapListRow(int position) {
        ListView list = MainScreenTest.shownList(main);
        // The list child index is the position less the first visible position; e.g. position 10
        // with rows from 4 in view is child 6. The position is also passed as the row id.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        // Idles so that the click's fragment work has run before the viewer is looked up.
        MainScreenTest.idle();
    }

    @Test
    public void entryTapOpensItsPageAndPagesToNeighbours() {
        tapListRow(2);
        // getMode reads 101 while the viewer is open; the last test expects 100 after leaving it.
        assertEquals(101, main.getMode());
        // The viewer opens on the page whose index equals the tapped list row.
        assertEquals(2, viewerPager().getCurrentItem());
        String page = html(shownPage());
        assertTrue(page.contains("daaga"));
        assertTrue(page.contains("Lieu où l'on vend"));

        // the homonym number of a title is lowered
        CharSequence title = viewerPager().getAdapter().getPageTitle(1);
        assertEquals("bãga2", title.toString());
        // Offsets 4 to 5 cover the trailing "2" of "bãga2", after b, ã, g and a at 0 to 3; exactly
        // one SubscriptSpan must lie there.
        assertEquals(1, ((Spanned) title).getSpans(4, 5, SubscriptSpan.class).length);

        // Page 3 follows the tapped entry, and its page must mention "kibaré".
        viewerPager().setCurrentItem(3, false);
        MainScreenTest.idle();
        assertTrue(html(shownPage()).contains("kibaré"));
    }

    @Test
    public void linkOpensTheEntryItNames() {
        tapListRow(2);
        WebView page = shownPage();
        String html = html(page);
        assertTrue(html.contains("href='E-7'"));
        // Calling the client's shouldOverrideUrlLoading with the asset base URL in front of the
        // link plays the part of a tap on that link.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "file:///android_asset/E-7");
        MainScreenTest.idle();
        assertTrue(html(shownPage()).contains("raaga"));

        // a subentry's link leads to the entry it is shown in
        shadowOf(shownPage()).getWebViewClient().shouldOverrideUrlLoading(shownPage(), "file:///android_asset/E-10");
        MainScreenTest.idle();
        assertTrue(html(shownPage()).contains("yir-soaba"));
        // The pager lands on page 9, the page of the entry that shows subentry E-10, rather than
        // on a page of its own.
        assertEquals(9, viewerPager().getCurrentItem());
    }

    @Test
    public void indexTermOpensItsEntriesOnePageEach() {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1, false);
        MainScreenTest.idle();
        // Switching the main pager to page 1 above showed the French index; row 10 there is
        // "marché", used by two entries.
        tapListRow(10);
        // The viewer holds only the tapped term's entries, "daaga" then "raaga", with one page
        // each.
        assertEquals(2, viewerPager().getAdapter().getCount());
        assertEquals("daaga", viewerPager().getAdapter().getPageTitle(0).toString());
        assertTrue(html(shownPage()).contains("daaga"));
        viewerPager().setCurrentItem(1, false);
        MainScreenTest.idle();
        assertTrue(html(shownPage()).contains("raaga"));
    }

    @Test
    public void textSizeChoiceReachesThePageCss() {
        tapListRow(0);
        // The text-size action is shown while the viewer is open; the last test checks that it is
        // hidden again after leaving.
        assertTrue(fontActionShown());
        // The page CSS starts at 20px, the size the popup lists as checked.
        assertTrue(html(shownPage()).contains("font-size:20px"));
        shadowOf(main).clickMenuItem(R.id.menu_font);
        // The popup is the latest window the application recorded, and its content view is the
        // list of sizes.
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        ListView sizes = (ListView) popup.getContentView();
        assertEquals("20 px", sizes.getItemAtPosition(sizes.getCheckedItemPosition()));
        // The item at position 7 is expected to set 28, both as the session's font size and in the
        // page's CSS after idling.
        sizes.performItemClick(null, 7, 7);
        MainScreenTest.idle();
        // Choosing a size closes the popup.
        assertFalse(popup.isShowing());
        assertEquals(28, main.getAppSession().getFontSize());
        assertTrue(html(shownPage()).contains("font-size:28px"));
    }

    @Test
    public void tapTogglesActionBarAndUpAndBackLeaveTheViewer() {
        tapListRow(0);
        WebView page = shownPage();
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms later at the same point make a short tap.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Advances the main looper's clock by one second, running tasks delayed up to then, so the
        // tap's delayed handling has happened.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(main.getSupportActionBar().isShowing());
        // Changing the page brings the action bar back.
        viewerPager().setCurrentItem(1, false);
        MainScreenTest.idle();
        assertTrue(main.getSupportActionBar().isShowing());

        // up leaves the viewer for the list
        shadowOf(main).clickMenuItem(android.R.id.home);
        MainScreenTest.idle();
        // After up, the viewer fragment is gone, the text-size action is hidden and getMode reads
        // 100 again.
        assertFalse(viewerShown());
        assertFalse(fontActionShown());
        assertEquals(100, main.getMode());

        // and so does back
        tapListRow(1);
        assertTrue(viewerShown());
        // Back from an open viewer returns to the list rather than closing the activity.
        main.onBackPressed();
        MainScreenTest.idle();
        assertFalse(viewerShown());
        // shownList throws when no list page is shown, so a non-null result confirms that the list
        // is back.
        assertNotNull(MainScreenTest.shownList(main));
    }
}
