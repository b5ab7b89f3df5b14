package app.ui.base.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import app.lexicon.res.LexiconApp;
import app.lexicon.res.MainActivity;
import app.lexicon.res.R;
import com.solveno.dictionnaire.burkina.AppIntroActivity;
import com.solveno.dictionnaire.burkina.AppMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The settings page of the drawer (issue 8): a changed setting is stored and applied.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsPageTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aChangedSettingIsStoredAndApplied() throws Exception {
        AppIntroActivity intro = Robolectric.buildActivity(AppIntroActivity.class).setup().get();
        Intent next;
        long end = System.currentTimeMillis() + 60000;
        while ((next = shadowOf(intro).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            idle();
        }
        MainActivity main = Robolectric.buildActivity(AppMainActivity.class, next).setup().get();
        idle();

        NavigationView drawer = (NavigationView) main.findViewById(R.id.navigation_drawer);
        main.onNavigationItemSelected(drawer.getMenu().findItem(400));
        idle();
        SettingsFragment page = (SettingsFragment) main.getSupportFragmentManager().findFragmentByTag("Fragment-Settings");
        ListView list = (ListView) page.getView();
        TextView value = (TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text2);
        assertEquals("No", value.getText().toString());

        list.performItemClick(null, 0, 0);
        idle();
        SettingsListFragment values = (SettingsListFragment) main.getSupportFragmentManager().findFragmentByTag("Fragment-Settings-List");
        ((AlertDialog) values.getDialog()).getListView().performItemClick(null, 1, 1);
        idle();

        LexiconApp app = (LexiconApp) main.getApplication();
        assertEquals("true", app.getIndexBuilder().getSession().getStore().getString("keep-screen-on", ""));
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        value = (TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text2);
        assertEquals("Yes", value.getText().toString());
    }
}
