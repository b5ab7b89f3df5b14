package app.lexicon.res;

import app.audio.AudioFinder;
import app.index.IndexBuilder;
import app.lexicon.load.DictionaryLoader;
import app.lexicon.modules.android.res.viewer.ViewerController;
import app.lexicon.res.folders.ProjectFolders;
import app.ui.base.AppState;
import app.ui.base.DataStore;
import app.ui.base.FileStore;
import app.ui.base.search.SearchSettings;

/**
 * The application: loads the dictionary shipped in the assets once, and holds it with what the
 * screens share (search, viewer state, search settings).
 */
public class LexiconApp extends AppState {

    /**
     * Read without the lock. The volatile write comes last, so a reader that sees it non-null also
     * sees the searchIndex and viewerController set before it.
     */
    private volatile IndexBuilder indexBuilder = null;
    private SearchIndex searchIndex;
    private ViewerController viewerController;
    private final ProjectFolders projectFolders = new ProjectFolders();
    private final SearchSettings searchSettings = new SearchSettings();

    /**
     * Loads the dictionary unless it is loaded; may run off the UI thread. The dictionary is
     * published only when complete; the app cannot go on without it.
     */
    public synchronized IndexBuilder loadDictionary() {
        // The lock keeps two callers from loading at once; the second gets the first one's result.
        if (indexBuilder == null) {
            IndexBuilder project = new IndexBuilder();
            project.getSession().setStore(new DataStore(getSharedPreferences(getPackageName(), MODE_PRIVATE)));
            try {
                new DictionaryLoader(project).load(getAssets());
            } catch (Exception ex) {
                // On failure the field stays null, so a later call loads again from scratch.
                throw new IllegalStateException("The dictionary could not be loaded", ex);
            }
            searchIndex = new SearchIndex(project, projectFolders, new AudioFinder(this, new FileStore(this)));
            viewerController = new ViewerController(project);
            // Set last so nothing sees a half-loaded dictionary.
            indexBuilder = project;
        }
        return indexBuilder;
    }

    /**
     * The loaded dictionary, or null before loadDictionary has finished.
     */
    public IndexBuilder getIndexBuilder() {
        return indexBuilder;
    }

    public SearchIndex getSearchIndex() {
        // null until loadDictionary has finished, like viewerController.
        return searchIndex;
    }

    public ProjectFolders getProjectFolderStore() {
        return projectFolders;
    }

    public ViewerController getViewerController() {
        return viewerController;
    }

    public SearchSettings getSearchSettings() {
        return searchSettings;
    }
}
