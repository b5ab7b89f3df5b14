/*
 * Drives the search form, opened from the main screen's search menu item, and checks what the
 * results page shows for several texts and option settings, along with the letter buttons, the
 * clear icon and blank input. search fills the box, clicks the whole-words and accents checkboxes
 * as asked, and presses the search button. It then polls, idling the main looper, until a WebView
 * in the window has loaded data. It returns the title of the first page of the results pager,
 * "Résultats" followed by a count, together with that page's HTML.
 */
package app.lexicon.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.lexicon.res.MainActivity;
import app.lexicon.res.R;
import com.solveno.dictionnaire.burkina.AppLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Search, from the main screen the launcher opens: the search icon opens the form.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private MainActivity main;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void openMainScreen() throws Exception {
        main = (MainActivity) AppLauncher.start();
    }

    /**
     * Clicks the search menu item each time; if no fragment is tagged "Fragment.Search"
     * afterwards, the test fails here.
     */
    private EditText openSearch() {
        shadowOf(main).clickMenuItem(R.id.menu_search);
        idle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("Fragment.Search"));
        return (EditText) main.findViewById(R.id.edtSearch);
    }

    /**
     * Depth-first search of the view tree: returns the view itself if it has the type, otherwise
     * the first match among its children in order, or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** Searches as the user does and returns the results page's title and HTML. */
    private String[] search(String text, boolean wholeWords, boolean accents) throws Exception {
        EditText box = openSearch();
        box.setText(text);
        // Options are toggled by clicking, so this relies on both checkboxes starting unticked.
        if (wholeWords)
            main.findViewById(R.id.chkMatchWholeWords).performClick();
        if (accents)
            main.findViewById(R.id.chkMatchAccents).performClick();
        main.findViewById(R.id.btnSearch).performClick();
        // Polls for up to 30 seconds, sleeping 10 ms and then running main-looper work each round,
        // so the search can finish and deliver its page.
        long end = System.currentTimeMillis() + 30000;
        WebView page;
        // Both must hold: a WebView is in the window and it has a recorded loadDataWithBaseURL
        // call.
        while ((page = find(main.getWindow().getDecorView(), WebView.class)) == null
                || shadowOf(page).getLastLoadDataWithBaseURL() == null) {
            assertTrue("no results page", System.currentTimeMillis() < end);
            Thread.sleep(10);
            idle();
        }
        // Takes the first ViewPager found in the window's tree and reads the title of its page 0.
        ViewPager pager = find(main.getWindow().getDecorView(), ViewPager.class);
        return new String[] {pager.getAdapter().getPageTitle(0).toString(), shadowOf(page).getLastLoadDataWithBaseURL().data};
    }

    @Test
    public void aWordInSeveralEntriesListsThemHighlighted() throws Exception {
        String[] page = search("famille", false, false);
        // Two entries contain "famille"; both headwords appear, and the matched word is wrapped in
        // a highlight span.
        assertEquals("Résultats 2", page[0]);
        assertTrue(page[1].contains("yiri"));
        assertTrue(page[1].contains("yir-soaba"));
        assertTrue(page[1].contains("<span class='highlight'>famille</span>"));
        // an accented word is marked too
        assertTrue(search("marché", false, false)[1].contains("<span class='highlight'>marché</span>"));
    }

    @Test
    public void wholeWordsAndAccentsChangeWhatIsFound() throws Exception {
        // "march" is found inside longer words only when whole words are off; with whole words on,
        // nothing matches.
        assertEquals("Résultats 2", search("march", false, false)[0]);
        assertEquals("Résultats 0", search("march", true, false)[0]);
        // "bãga" heads two homonyms: without the accents option the tilde is ignored
        assertEquals("Résultats 2", search("baga", true, false)[0]);
        // With accents on, "baga" no longer matches "bãga", while the exact spelling still finds
        // both homonyms.
        assertEquals("Résultats 0", search("baga", true, true)[0]);
        assertEquals("Résultats 2", search("bãga", true, true)[0]);
        // with accents a match may not stop before an accent: "marche" is not in "marché"
        assertEquals("Résultats 0", search("marche", false, true)[0]);
    }

    @Test
    public void aWordFoundNowhereShowsTheNoneText() throws Exception {
        String[] page = search("girafe", false, false);
        // Compared with the app's string resource, so the check holds whatever that text is.
        assertTrue(page[1].contains(main.getString(R.string.search_none)));
    }

    @Test
    public void aLetterButtonPutsItsLetterAtTheCursor() throws Exception {
        EditText box = openSearch();
        box.setText("ab");
        // Puts the cursor between "a" and "b".
        box.setSelection(1);
        LinearLayout bar = (LinearLayout) main.findViewById(R.id.barButtons);
        TextView letter = null;
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Keeps the bar button whose text is exactly "ɛ"; if none matched, letter would stay
            // null and the click would throw.
            if (((TextView) bar.getChildAt(i)).getText().toString().equals("ɛ"))
                letter = (TextView) bar.getChildAt(i);
        }
        letter.performClick();
        // The letter goes in at the cursor, and the cursor moves past it from 1 to 2.
        assertEquals("aɛb", box.getText().toString());
        assertEquals(2, box.getSelectionStart());
    }

    @Test
    public void theClearIconEmptiesTheBox() throws Exception {
        EditText box = openSearch();
        // Index 2 of the compound drawables is the right-hand one, present only while the box
        // holds text.
        assertNull(box.getCompoundDrawables()[2]);
        box.setText("chien");
        assertNotNull(box.getCompoundDrawables()[2]);
        // A touch at x = 1 is far from the icon, so the text stays.
        touch(box, 1);
        assertEquals("chien", box.getText().toString());
        // Touches one pixel left of the right padding, at the icon's right edge; e.g. width 400
        // and padding 16 give x = 383. This empties the box and removes the icon.
        touch(box, box.getWidth() - box.getPaddingRight() - 1);
        assertEquals("", box.getText().toString());
        assertNull(box.getCompoundDrawables()[2]);
    }

    private static void touch(View view, float x) {
        long now = SystemClock.uptimeMillis();
        // The touch is at the view's vertical middle; a down and an up at the same time and place
        // make a tap.
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void blankTextStartsNoSearch() throws Exception {
        EditText box = openSearch();
        box.setText("   ");
        main.findViewById(R.id.btnSearch).performClick();
        // Sleeps 100 ms and idles, so that a search, had one started, would have had time to
        // replace the form.
        Thread.sleep(100);
        idle();
        // Blank text opens no results fragment, keeps the form, and leaves the activity running.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("Fragment.Results"));
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("Fragment.Search"));
        assertFalse(main.isFinishing());
    }
}
