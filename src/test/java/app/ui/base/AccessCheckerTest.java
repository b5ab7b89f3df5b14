/*
 * Loads the dictionary through the application and checks that AccessChecker.INSTANCE grants
 * access for it.
 */
package app.ui.base;

import static org.junit.Assert.assertTrue;

import app.index.IndexBuilder;
import app.lexicon.res.LexiconApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The extra start check of Android 4.1 to 4.4: the font renderer loads the shipped font.
 */
@RunWith(RobolectricTestRunner.class)
public class AccessCheckerTest {

    @Test
    public void theShippedFontLoadsTheFontRendererAndGrantsAccess() {
        LexiconApp app = (LexiconApp) RuntimeEnvironment.getApplication();
        IndexBuilder project = app.loadDictionary();
        // Both the check's result and the session's flag must be true, so the check is expected to
        // record its grant in the session.
        assertTrue(AccessChecker.INSTANCE.checkAccess(app, project));
        assertTrue(project.getSession().isAccessGranted());
    }
}
