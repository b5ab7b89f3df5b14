/*
 * Shared base for the lookup pages, giving them access to the application's search index, index
 * builder, project folders and styler. The app, and through it the search index, comes from the
 * host activity's application context, so these getters return null while no activity is set. The
 * index builder and project folders are fetched on first use and then cached in fields. The host
 * activity must implement DestroyListener, which is captured in onAttach and told in onDestroy
 * when the fragment goes away.
 */
package app.lexicon.view.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;

import app.audio.AudioFinder;
import app.core.util.StringUtils;
import app.index.IndexBuilder;
import app.lexicon.model.IndexSettings;
import app.lexicon.res.BaseActivity;
import app.lexicon.res.LexiconApp;
import app.lexicon.res.SearchIndex;
import app.lexicon.res.folders.ProjectFolders;
import app.ui.base.Styler;
import app.ui.base.fragment.BaseFragment;
import app.ui.base.util.ColorUtils;

import java.util.Locale;

public abstract class BaseSearchFragment extends BaseFragment  {
	protected ProjectFolders projectFolders;
	/**
	 * Name of the private shared-preferences file in which the list pages keep their filter text
	 * and list position.
	 */
	public static String tempPrefsName = "com.lexiquepro.com.temp";
	
	public interface DestroyListener {
		public void onFragmentDestroyed(BaseSearchFragment fragment);
	}
	private DestroyListener destroyListener;
	
	protected LexiconApp getApp() {
		// Null while no activity is set, which also makes getLookupService return null.
		return this.activity != null ? (LexiconApp) this.activity.getApplicationContext() : null;
	}
	
	protected boolean hasProject() {
		return this.getProjectSettingsValue() != null;
	}
	
	public void onDataChanged() {
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Called after super.onDestroy, so the base class's teardown has already run when the host
		// is told.
		this.destroyListener.onFragmentDestroyed(this);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Verify that the host activity implements the callback interface
		try {
			// A host without the interface fails here, at attach time, rather than later in
			// onDestroy.
			destroyListener = (DestroyListener) activity;
		} catch (ClassCastException e) {
			// The activity doesn't implement the interface, throw exception
			throw new ClassCastException(activity.toString() + " must implement OnFragmentDestroyedListener");
		}
	}
	
	/** The project settings. */
	protected IndexBuilder projectSettings;
	
	public void setProjectSettings(IndexBuilder value) {
		// Replaces the cached index builder, so getProjectSettingsValue returns this value instead
		// of asking the app.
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
		if (this.projectFolders == null) {
			this.projectFolders = getApp().getProjectFolderStore();
		}
		return this.projectFolders;	
	}
	
	protected String getLanguageCode() {
		return Locale.getDefault().getLanguage();
	}
	
	/** The interface text of a key, as the host activity translates it. */
	protected String getLabel(String key) {
		return ((BaseActivity) getActivity()).translate(key);
	}
	
	/** A page shows its own title only while the host's action bar, which holds the title, is hidden. */
	protected boolean isTitleShown() {
		ActionBar bar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		return bar == null || !bar.isShowing();
	}
	
	protected Typeface getStyleTypeface(IndexBuilder project, String styleName) {
		return Styler.INSTANCE.getTypeface(getActivity(), project, styleName);
	}
	
	protected Styler getControlStyler() {
		return Styler.INSTANCE;
	}
	
	/** The style's font, size and colour, and its background colour when it has one. */
	protected void applyButtonStyle(IndexBuilder project, Button button, String styleName, Typeface typeface) {
		String color;
		
		Styler.INSTANCE.applyStyle(project, button, styleName, typeface);
		// Only a non-empty background colour overrides the button's own background, and a value
		// that does not parse becomes light gray.
		color = project.getSettings().getPropertyValue(styleName, "background-color");
		if (StringUtils.hasText(color))
			button.setBackgroundColor(ColorUtils.parseColor(color, Color.LTGRAY));
	}
	
	protected IndexBuilder getProjectSettingsValue() {
		// The app is asked only while no builder is cached; after that every call reuses the same
		// one.
		if (this.projectSettings == null) {
			this.projectSettings = getApp().getIndexBuilder();
		}
		return this.projectSettings;	
	}	

}
