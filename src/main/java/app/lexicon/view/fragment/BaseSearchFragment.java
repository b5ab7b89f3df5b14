package app.lexicon.view.fragment;

import android.app.Activity;

import app.audio.AudioFinder;
import app.index.IndexBuilder;
import app.lexicon.model.IndexSettings;
import app.lexicon.res.LexiconApp;
import app.lexicon.res.SearchIndex;
import app.lexicon.res.folders.ProjectFolders;
import app.ui.base.fragment.BaseFragment;

import java.util.Locale;

/**
 * Base for lexicon fragments, giving lazy access to the app's project settings, folders and search
 * index. The host activity must implement DestroyListener.
 */
public abstract class BaseSearchFragment extends BaseFragment  {
	protected ProjectFolders projectFolders;
	public static String tempPrefsName = "com.lexiquepro.com.temp";
	
	public interface DestroyListener {
		public void onFragmentDestroyed(BaseSearchFragment fragment);
	}
	private DestroyListener destroyListener;
	
	protected LexiconApp getApp() {
		// Returns null before an activity is attached; getLookupService then also returns null.
		return this.activity != null ? (LexiconApp) this.activity.getApplicationContext() : null;
	}
	
	protected boolean hasProject() {
		return this.getProjectSettingsValue() != null;
	}
	
	public void onDataChanged() {
		
	}
	
	@Override
	public void K() {
		super.K();
		// destroyListener is set in onAttach, so this relies on the fragment having been attached.
		this.destroyListener.onFragmentDestroyed(this);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Verify that the host activity implements the callback interface
		try {
			destroyListener = (DestroyListener) activity;
		} catch (ClassCastException e) {
			// The activity doesn't implement the interface, throw exception
			throw new ClassCastException(activity.toString() + " must implement OnFragmentDestroyedListener");
		}
	}
	
	/** The project settings. */
	protected IndexBuilder projectSettings;
	
	public void setProjectSettings(IndexBuilder value) {
		this.projectSettings = value;
	}
	
	protected AudioFinder getAudioStore() {
		return getLookupService().getAudioFinder();
	}
	
	protected IndexSettings getStyleStore() {
		return getProjectSettingsValue().getSettings();
	}

	protected SearchIndex getLookupService() {
		LexiconApp app;
		
		app = getApp();
		return (app != null ? app.getSearchIndex() : null);
	}
	
	protected ProjectFolders getProjectFolders() {
		// Cached after the first call; getApp must not be null then.
		if (this.projectFolders == null) {
			this.projectFolders = getApp().getProjectFolderStore();
		}
		return this.projectFolders;	
	}
	
	protected String getLanguageCode() {
		return Locale.getDefault().getLanguage();
	}
	
	protected IndexBuilder getProjectSettingsValue() {
		// Loaded from the app only when no value was set through setProjectSettings.
		if (this.projectSettings == null) {
			this.projectSettings = getApp().getIndexBuilder();
		}
		return this.projectSettings;	
	}	

}
