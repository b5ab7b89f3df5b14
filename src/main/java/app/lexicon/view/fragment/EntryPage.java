package app.lexicon.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import app.common.audio.AudioItem;
import app.common.audio.AudioMode;
import app.common.audio.AudioSettings;
import app.dictionary.html.EntryHtmlWriter;
import app.index.Entry;
import app.index.IndexBuilder;
import app.lexicon.res.R;
import app.ui.base.fragment.PromptDialog;
import app.ui.base.util.ColorUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashSet;
import java.util.Set;

/**
 * A page of the viewer: a web view showing entries as HTML. A tap shows or hides the action bar;
 * a link to an entry opens it.
 */
public abstract class EntryPage extends BaseSearchFragment {

	/**
	 * The host activity: it shows or hides its action bar.
	 */
	public interface Listener {
		void showActionBar();
		void toggleActionBar();
	}

	/**
	 * The web view of a page; pages load as documents of the app's assets, which their relative
	 * links and stylesheets are resolved against.
	 */
	public static class Viewer extends WebView {
		public Viewer(Context context) {
			super(context);
		}

		public void loadHtml(String html) {
			// Links are resolved against this base and its path ends in a slash, so relative paths
			// land inside the assets.
			loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
		}
	}

	private Viewer viewer;
	private Listener listener;
	private MediaPlayer player;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement Listener, or this cast throws on attach.
		listener = (Listener) activity;
	}

	protected Viewer getViewer() {
		return viewer;
	}

	/**
	 * The page takes the dictionary's background colour.
	 */
	protected void bindViews(View view) {
		// A missing or unparsable colour gives white.
		view.setBackgroundColor(ColorUtils.parseColor(getStyleStore().getBackgroundColor(), Color.WHITE));
	}

	protected void addViewer(LinearLayout container) {
		viewer = new Viewer(container.getContext());
		// Links followed in the page go to QueryChangeListener, with this page as its owner.
		viewer.setWebViewClient(new QueryChangeListener(this));
		final GestureDetector detector = new GestureDetector(container.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Only a confirmed single tap toggles the bar, so a double tap or a scroll leaves
				// the bar as it is.
				listener.toggleActionBar();
				return true;
			}
		});
		viewer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				detector.onTouchEvent(event);
				// The detector only watches touches. Returning false lets the web view still
				// scroll, zoom and follow links.
				return false;
			}
		});
		container.addView(viewer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Shows the entry's page, its relations resolved.
	 */
	protected void showEntry(Entry entry) {
		EntryHtmlWriter writer;

		// Without an entry or a loaded dictionary nothing is loaded, and the page stays blank.
		if (entry != null && hasProject()) {
			getLookupService().prepareEntry(entry);
			writer = new EntryHtmlWriter(getLanguageCode());
			writer.setDictionary(getProjectSettingsValue());
			getViewer().loadHtml(writer.renderEntry(entry));
		}
	}

	/**
	 * A link "E-n" names the entry n of the dictionary: the viewer opens on it, or for a subentry
	 * on the entry of the list it is shown under.
	 */
	void handleQueryChange(String query) {
		String link = query.substring(query.lastIndexOf('/') + 1);
		if (link.startsWith("A-")) {
			onAudioLink(link.substring(2));
			return;
		}
		// Entry links are followed only in a host that opens entries; anywhere else they do
		// nothing.
		if (link.startsWith("E-") && getActivity() instanceof HeaderFragment.Listener) {
			IndexBuilder dictionary = getProjectSettingsValue();
			// A number after "E-" that is not an integer throws NumberFormatException here.
			Entry entry = dictionary.getEntry(Integer.parseInt(link.substring(2)));
			Set<Entry> seen = new HashSet<Entry>();
			// The seen set stops a redirect loop. The walk ends on the first entry met twice, e.g.
			// A to B to A ends on A.
			while (entry != null && entry.isRedirected() && seen.add(entry))
				entry = (Entry) entry.getRedirectTarget();
			// Only an entry with a root index of zero or more opens; otherwise the link does
			// nothing.
			if (entry != null && entry.getRootIndex() >= 0)
				((HeaderFragment.Listener) getActivity()).onEntryClick(entry.getRootIndex());
		}
	}

	/**
	 * An audio link "A-" names a recording of the dictionary's language; it plays in the audio
	 * mode in force.
	 */
	private void onAudioLink(String encodedName) {
		String fileName;
		IndexBuilder dictionary = getProjectSettingsValue();

		try {
			// URLDecoder also turns '+' into a space. UTF-8 is always supported, so the fallback
			// to the raw name is not expected to run.
			fileName = URLDecoder.decode(encodedName, "UTF-8");
		}
		catch (UnsupportedEncodingException ex) {
			fileName = encodedName;
		}
		// The recording is looked up under the default language's name, when the dictionary has
		// one.
		AudioItem item = new AudioItem(dictionary.hasDefaultHeading() ? dictionary.getDefaultHeading().getName() : "");
		playAudio(new AudioSettings(item, fileName, getAudioMode()), false);
	}

	private SharedPreferences getAudioPreferences() {
		// The preferences are private to the app and named after its package.
		return getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
	}

	private AudioMode getAudioMode() {
		// The mode is read again for each link, so a change made by setAudioMode applies to the
		// next link.
		return AudioMode.fromName(getAudioPreferences().getString("audio-mode", null));
	}

	public void setAudioMode(AudioMode mode) {
		// apply writes to disk in the background, but a read made right after it already sees the
		// new value.
		getAudioPreferences().edit().putString("audio-mode", mode.name()).apply();
	}

	/**
	 * In the prompt mode asks first, unless forced; then plays the file that the audio finder
	 * finds. A file found nowhere plays nothing (the finder logs it).
	 */
	public void playAudio(AudioSettings settings, boolean force) {
		// Without force, the prompt mode only shows the dialog and plays nothing for now.
		if (!force && settings.getMode() == AudioMode.ALWAYS_PROMPT) {
			PromptDialog dialog = PromptDialog.newInstance(getString(R.string.audio_prompt_title),
					new String[] { getString(R.string.audio_prompt_automatic) });
			dialog.setListener(new AudioPromptListener(this, settings));
			dialog.show(getFragmentManager(), "Dialog-Audio-Prompt");
			return;
		}

		String path = getAudioStore().findAudioFile(settings.getItem(), settings.getFileName());
		if (path == null)
			return;

		// Only one recording plays at a time: the previous player is released before the new one
		// is made.
		if (player != null)
			player.release();
		player = new MediaPlayer();
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// The field is cleared only while it still holds this player, so a newer player in
				// the field is kept.
				mp.release();
				if (player == mp)
					player = null;
			}
		});
		try {
			player.setDataSource(path);
			// prepare blocks until the file is ready. A file that cannot be read releases the
			// player and clears the field.
			player.prepare();
			player.start();
		}
		catch (IOException ex) {
			Log.e("Audio", "Cannot play " + path, ex);
			player.release();
			player = null;
		}
	}
}
