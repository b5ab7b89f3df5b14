/*
 * Opens the entry headed "kibaré" in the viewer and follows its audio link through the WebView
 * client, checking the confirmation prompt, the switch to automatic playback, and a name with no
 * shipped file. openTheEntry finds the entry's position by scanning root entries, opens it, and
 * finds the SingleEntryFragment child holding that position. It then registers media info for
 * kibare.mp3 under the app's files directory and installs a create listener. Every MediaPlayer
 * made afterwards is recorded in players, so tests count playbacks and check the last player's
 * source and state.
 */
package app.lexicon.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import app.index.IndexBuilder;
import app.lexicon.res.LexiconApp;
import app.lexicon.res.MainActivity;
import com.solveno.dictionnaire.burkina.AppLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The audio link of a pronunciation on an entry page opened from the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class EntryAudioTest {
    /**
     * Filled by the create listener in creation order; its size is the number of players made
     * during the test.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private EntryPage page;
    /**
     * Path of kibare.mp3 in the audio folder of the app's files directory.
     */
    private String shippedFile;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void openTheEntry() throws Exception {
        MainActivity main = (MainActivity) AppLauncher.start();
        IndexBuilder dictionary = ((LexiconApp) main.getApplication()).getIndexBuilder();
        int position = 0;
        // The loop has no bound, so it relies on the dictionary holding an entry headed "kibaré".
        while (!dictionary.getRootEntry(position).getHeadword().equals("kibaré"))
            position++;
        main.onEntryClick(position);
        idle();

        Fragment viewer = main.getSupportFragmentManager().findFragmentByTag("Fragment.Viewer");
        for (Fragment child : viewer.getChildFragmentManager().getFragments()) {
            // Picks the SingleEntryFragment whose "position" argument is the entry's position; if
            // none matches, page stays null.
            if (child instanceof SingleEntryFragment && child.getArguments().getInt("position") == position)
                page = (EntryPage) child;
        }
        assertTrue(shadowOf(page.getViewer()).getLastLoadDataWithBaseURL().data.contains("href='A-kibare.mp3'"));

        shippedFile = new File(new File(main.getFilesDir(), "audio"), "kibare.mp3").getPath();
        // Registers a 500 ms clip with no preparation delay for that path; Robolectric's media
        // player needs media info registered for a source before that source can be set.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(shippedFile), new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });
    }

    private void click(String link) {
        WebView viewer = page.getViewer();
        // The client must return true, meaning it handled the link itself instead of letting the
        // WebView load it.
        assertTrue(shadowOf(viewer).getWebViewClient().shouldOverrideUrlLoading(viewer, "file:///android_asset/" + link));
        idle();
    }

    private AlertDialog prompt() {
        // Reads the latest dialog Robolectric recorded; the automatic-mode test relies on this
        // still being the earlier dialog when no new one is shown.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Exactly count players must have been made, and the last one must be set to the shipped file
     * and started.
     */
    private void assertPlaying(int count) {
        assertEquals(count, players.size());
        ShadowMediaPlayer last = players.get(count - 1);
        assertEquals(DataSource.toDataSource(shippedFile), last.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, last.getState());
    }

    @Test
    public void inThePromptModeYesPlaysTheShippedFile() {
        click("A-kibare.mp3");
        assertTrue(prompt().isShowing());
        // Nothing plays while the prompt waits for an answer.
        assertTrue(players.isEmpty());

        prompt().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertPlaying(1);
    }

    @Test
    public void theOptionSwitchesToAutomaticWhichPlaysAtOnce() {
        click("A-kibare.mp3");
        AlertDialog dialog = prompt();
        // Item 0 of the dialog's list turns on automatic playback, and the negative button then
        // closes the prompt without playing.
        dialog.getListView().performItemClick(null, 0, 0);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(players.isEmpty());

        click("A-kibare.mp3");
        // No new dialog appears in automatic mode, since the latest one is still the earlier
        // dialog, and the file plays at once.
        assertSame(dialog, prompt());
        assertPlaying(1);
    }

    @Test
    public void aNameWithNoFilePlaysNothing() {
        click("A-absent.mp3");
        prompt().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming a name with no shipped file makes no player, and no file of that name is
        // created in the audio folder.
        assertTrue(players.isEmpty());
        assertFalse(new File(new File(page.getActivity().getFilesDir(), "audio"), "absent.mp3").exists());
    }
}
