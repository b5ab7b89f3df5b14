/*
 * Runs AudioFinder against the first media folder of a FileStore. It creates empty files in an
 * item's folder and checks which path findAudioFile returns. It also checks that the file's folder
 * joins the store's AUDIO folder list, and that a missing name gives null.
 */
package app.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.common.audio.AudioItem;
import app.common.audio.AudioType;
import app.ui.base.FileStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The media folders' part of the audio lookup: the item's folder is searched level by level,
 * and the folder where a file was found is kept for later lookups.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioFinderTest {

    /**
     * Creates an empty file along with its parent folders; the assertion fails if the file already
     * exists.
     */
    private static File touch(File folder, String path) throws Exception {
        File file = new File(folder, path);
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());
        return file;
    }

    @Test
    public void aMediaFolderFileIsFoundAtTheShallowestLevelAndItsFolderKept() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FileStore store = new FileStore(context);
        File media = new File(store.getMediaFolders().get(0).getPath());
        touch(media, "qkb/a/b/x.mp3");
        // The same name sits two levels and one level below the item's folder. The lookup must
        // return the one-level file under qkb/z.
        File shallow = touch(media, "qkb/z/x.mp3");

        AudioFinder finder = new AudioFinder(context, store);
        assertEquals(shallow.getPath(), finder.findAudioFile(new AudioItem("qkb"), "x.mp3"));
        // What is recorded is the found file's folder, not the item folder.
        assertTrue(store.getFolderList(AudioType.AUDIO).contains(shallow.getParent()));

        // A name found at no level gives null.
        assertNull(finder.findAudioFile(new AudioItem("qkb"), "y.mp3"));
    }
}
