/*
 * Launches the app through AppLauncher before each test and checks the main screen it lands on:
 * the title, the drawer menu's titles in order, the two-page pager with its entry rows, the
 * alphabet bar's jump, and the French index page. The static helpers shownList, row and idle are
 * also used by ViewerTest, which drives the same screen. shownList draws the activity first, then
 * picks the pager child whose left edge matches the pager's scroll. Tests that change the page or
 * tap a view call idle, so posted main-looper work has run before they read the list again.
 */
package app.lexicon.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solveno.dictionnaire.burkina.AppLauncher;
import com.solveno.dictionnaire.burkina.AppMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen as the launcher opens it: title, drawer, entry list, alphabet bar, index page.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private MainActivity main;

    /**
     * Runs before each test, so every test starts from the activity AppLauncher.start returns,
     * cast to MainActivity.
     */
    @Before
    public void start() throws Exception {
        main = (MainActivity) AppLauncher.start();
    }

    /**
     * Runs every task queued on the main looper; without it, work posted by a click or a page
     * change would not yet have run when the test reads the views.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list of the main screen's page shown, laid out. */
    public static ListView shownList(MainActivity main) {
        // Draws the activity so the pager's children are laid out and their left edges can be
        // compared with the scroll.
        AppLauncher.draw(main);
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            View list = page.findViewById(R.id.lstView);
            // A page is the shown one when its left edge less the pager's horizontal scroll is
            // zero; e.g. with pages at left 0 and 480 and a scroll of 480, only the second matches
            // (480 - 480 = 0, while 0 - 480 = -480); pages with no list view are skipped.
            if (list != null && page.getLeft() - pager.getScrollX() == 0)
                return (ListView) list;
        }
        // An assertion error makes a missing list a test failure rather than a null pointer
        // further on.
        throw new AssertionError("no list shown");
    }

    public static String row(ListView list, int position, int id) {
        // Builds the row from the adapter with no view to reuse, so rows scrolled off screen can
        // be read as well.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void opensMainScreenWithTitleDrawerAndEntries() {
        // The launcher hands back the app's own main activity subclass.
        assertTrue(main instanceof AppMainActivity);
        assertEquals("Dictionnaire kibaré–français", ((TextView) main.findViewById(R.id.txtTitle)).getText().toString());

        Menu menu = ((NavigationView) main.findViewById(R.id.navigation_drawer)).getMenu();
        List<String> items = new ArrayList<String>();
        // Titles are collected in menu order, so the string compared below checks their order too.
        for (int i = 0; i < menu.size(); i++)
            items.add(menu.getItem(i).getTitle().toString());
        assertEquals("[Accueil, Rechercher, Partager l'application, Ajouter un utilisateur, Utilisateurs, "
                + "Paramètres, Taille du texte, À propos]", items.toString());

        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        // Two pages: the headword list first, then the French index that
        // indexPageListsTheFrenchTerms checks.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Kibaré", pager.getAdapter().getPageTitle(0).toString());
        ListView list = shownList(main);
        // Rows 0 and 2 fix the entry order of the shipped dictionary, each with a headword title
        // and a French subtitle.
        assertEquals("bãga1", row(list, 0, R.id.item_title));
        assertEquals("chien", row(list, 0, R.id.item_subtitle));
        assertEquals("daaga", row(list, 2, R.id.item_title));
        assertEquals("marché", row(list, 2, R.id.item_subtitle));
    }

    @Test
    public void letterTapMovesTheListToItsSection() {
        ListView list = shownList(main);
        // The letter bar shares the list's parent, so it is searched for there rather than in the
        // whole activity.
        LinearLayout bar = (LinearLayout) ((View) list.getParent()).findViewById(R.id.barButtons);
        View letterR = null;
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Keeps the child whose text is exactly "r"; if none matched, letterR would stay null
            // and the click below would throw.
            if (((TextView) bar.getChildAt(i)).getText().toString().equals("r"))
                letterR = bar.getChildAt(i);
        }
        // The list starts at the top, so a first position above zero afterwards proves that the
        // tap scrolled it.
        assertEquals(0, list.getFirstVisiblePosition());
        letterR.performClick();
        idle();
        // Looked up again after idling, so the list read is the one shown once the scroll work has
        // run.
        list = shownList(main);
        assertTrue(list.getFirstVisiblePosition() > 0);
        // Row 7 must be in view and must hold "raaga".
        assertTrue(list.getLastVisiblePosition() >= 7);
        assertEquals("raaga", row(list, 7, R.id.item_title));
    }

    @Test
    public void indexPageListsTheFrenchTerms() {
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        assertEquals("Français", pager.getAdapter().getPageTitle(1).toString());
        // Passing false switches pages without smooth scrolling, so a single idle settles it.
        pager.setCurrentItem(1, false);
        idle();
        ListView list = shownList(main);
        assertEquals(14, list.getAdapter().getCount());
        assertEquals("aboyer", row(list, 0, R.id.item_title));
        assertEquals("kõ", row(list, 0, R.id.item_subtitle));
        assertEquals("marché", row(list, 10, R.id.item_title));
        // A French term used by several entries lists all their headwords, joined by a comma and a
        // space, as its subtitle.
        assertEquals("daaga, raaga", row(list, 10, R.id.item_subtitle));
        assertFalse(list.getAdapter().isEmpty());
    }
}
