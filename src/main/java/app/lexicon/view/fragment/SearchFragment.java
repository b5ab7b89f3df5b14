/*
 * Search page: the user types a pattern, sets the whole-word and accent options, and can insert
 * letters from an alphabet bar; then the search button or the keyboard's Search action runs
 * performSearch. That builds a SearchTerm from the controls, shows a loading dialog and runs the
 * search index on a background thread. The result list and the query go back on the UI thread to
 * the host activity, which must implement SearchResultsListener. The search box is either the
 * layout's edit text or a custom box from the search settings, and that choice also decides
 * whether the soft keyboard is shown on resume.
 */
package app.lexicon.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.index.Entry;
import app.index.SearchTerm;
import app.lexicon.res.LoadingDialog;
import app.lexicon.res.R;
import app.lexicon.res.SearchIndex;
import app.ui.base.Styler;
import app.ui.base.search.SearchSettings;
import app.ui.base.util.ColorUtils;
import app.core.util.StringUtils;
import org.renvaren.app.android.common.components.LetterButton;

import java.util.List;
import java.util.regex.Pattern;

public class SearchFragment extends BaseSearchFragment {
	/**
	 * Package-visible so the letter and key listeners can read and change the box directly.
	 */
	EditText searchText;
	private Button searchButton;
	private CheckBox wholeWordsBox;
	private CheckBox accentsBox;
	private LinearLayout buttonBar;
	private TextView titleView;
	/**
	 * Shown by performSearch and dismissed when the background search finishes.
	 */
	private LoadingDialog progressDialog;
	private SearchResultsListener resultsListener;

	public interface SearchResultsListener {
        void onSearchResults(List<Entry> entries, SearchTerm query);
    }
	
	/**
	 * Runs one search off the UI thread; query and results are kept in fields so onPostExecute can
	 * hand both to the host.
	 */
	private class SearchTask extends AsyncTask<SearchTerm, String, String> {
		
		private SearchTerm query;
		private List<Entry> results;

		@Override
		protected String doInBackground(SearchTerm... params) {
			query = params[0];
			SearchIndex lookupService = getLookupService();
			results = lookupService.search(query);
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			if (progressDialog != null)
				progressDialog.dismiss();
			// Delivered on the UI thread after the dialog closes, together with the query that
			// produced the results.
			resultsListener.onSearchResults(results, query);
		}
	}
	
	private void initSearchButton() {
		searchButton.setOnClickListener(new SearchButtonListener(this));
	}
	
	private void initEditorAction() {
		searchText.setOnEditorActionListener(new EnterKeyListener(this));
	}
	
	private SearchSettings getSearchSettings() {
		return getCommonApp().getSearchSettings();
	}
	
	/**
	 * The pattern is trimmed, so "  cat " searches for "cat"; matching ignores case with Unicode
	 * case folding, and the accents box sets the term's raw flag.
	 */
	private SearchTerm buildSearchQuery() {
		SearchTerm query = new SearchTerm(getProjectSettingsValue().getMode());
		query.setPattern(searchText.getText().toString().trim());
		query.setWholeWord(wholeWordsBox.isChecked());
		query.setRaw(accentsBox.isChecked());
		query.setFlags(Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
		return query;
	}
	
	final void hideKeyboard() {
		InputMethodManager imm; 
		Activity activity;
		
		if (this.searchText != null) {
			activity = this.getActivity();
			if (activity != null) {
				imm = (android.view.inputmethod.InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null)
					imm.hideSoftInputFromWindow(this.searchText.getWindowToken(), 0);
			}
		}
	}
	
	/**
	 * Whitespace-only text runs no search but still hides the keyboard.
	 */
	final void performSearch() {
		hideKeyboard();
		if (StringUtils.hasText(searchText.getText().toString().trim())) {
			progressDialog = LoadingDialog.show(getActivity());
			SearchTask task = new SearchTask();
			SearchTerm query = buildSearchQuery();
			task.execute(query);
		}
	}
	
	private void showKeyboard() {
		InputMethodManager imm;
		Activity activity;
		
		if (this.searchText != null) {
			// With a custom search box the system keyboard is never shown here; only the layout's
			// edit text gets it.
			if (!this.getSearchSettings().hasCustomSearchBox()) {
				activity = this.getActivity();
				if (activity != null) {
					imm = (android.view.inputmethod.InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null)
						imm.showSoftInput(this.searchText, InputMethodManager.SHOW_IMPLICIT);
				}
			}
		}
	}
	
	/**
	 * Texts come from the host activity's translations, and searchText must already be set by
	 * findViews.
	 */
	private void applyLabels() {
		String caption;
		
		caption = getLabel("Search_Title");
		titleView.setText(caption);
		
		caption = getLabel("Search_Text_Hint");
		searchText.setHint(caption);
		
		caption = getLabel("Search_Button");
		searchButton.setText(caption);
		
		caption = getLabel("Search_Match_Whole_Words");
		wholeWordsBox.setText(caption);
		
		caption = getLabel("Search_Match_Accents");
		accentsBox.setText(caption);
	}
	
	private void applyStyles() {
		Typeface typeface;
		String keyButton = "ui.search.button";
		String keyCheck = "ui.search.checkbox";
		
		// style the search title
		Styler.INSTANCE.applyStyle(getProjectSettingsValue(), titleView, "ui.search-title", getActivity());
		String strColor = getProjectSettingsValue().getSettings().getPropertyValue("ui.search-title", "background-color");
		// A blank or unparseable title background falls back to white.
		int bgColor = ColorUtils.parseColorOr(strColor, Color.WHITE);
		titleView.setBackgroundColor(bgColor);
		
		// style the search button
		if (searchButton != null) {
			typeface = getStyleTypeface(getProjectSettingsValue(), keyButton);
			applyButtonStyle(getProjectSettingsValue(), searchButton, keyButton, typeface);
		}
		
		if (wholeWordsBox != null) {
			typeface = getStyleTypeface(getProjectSettingsValue(), keyCheck);
			getControlStyler().styleCheckBox(getProjectSettingsValue(), wholeWordsBox, keyCheck, typeface);
		}
	}

	private void addAlphabetButtons(Typeface typeface) {
		LetterButton button;
		String styleName;
		String strColor;
		LinearLayout.LayoutParams params;
		int marginSize;
		int padding;
		int buttonWidth;
		int buttonHeight;
		List<String> letters;
		
		letters = getProjectSettingsValue().getAlphabet().getLetters();
		// Buttons are built only while the bar is empty, so onStart running again when the page
		// returns does not add a second set.
		if (letters != null && this.buttonBar != null && this.buttonBar.getChildCount() == 0) {
			// Each alphabet has its own style, for example an alphabet named "greek" reads
			// "ui.alphabet-button-greek"; fixed default colours are used where that style leaves
			// text or background colour blank.
			styleName = "ui.alphabet-button-" + getProjectSettingsValue().getAlphabet().getName();
			marginSize = this.dpToPx(3);
			padding = this.dpToPx(0);
			buttonWidth= this.dpToPx(35);
			buttonHeight = this.dpToPx(35);
			for (int i = 0; i < letters.size(); i++) {
				button = new LetterButton(this.getActivity());
				params = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
				params.setMargins(marginSize, marginSize, marginSize, marginSize);
				button.setLayoutParams(params);
				button.setPadding(padding, padding, padding, padding);
				button.setSingleLine();
				button.setGravity(Gravity.CENTER);
				Styler.INSTANCE.applyStyle(getProjectSettingsValue(), button, styleName, typeface);
				strColor = getProjectSettingsValue().getSettings().getPropertyValue(styleName, "color");
				if (StringUtils.isBlank(strColor))
					strColor = "#616161";
				button.setTextColor(Color.parseColor(strColor));
				strColor = getProjectSettingsValue().getSettings().getPropertyValue(styleName, "background-color");
				if (StringUtils.isBlank(strColor))
					strColor = "#f5f5f5";	// gray
				button.setBackgroundColor(Color.parseColor(strColor));
				button.setText(letters.get(i));
				// The id is the letter's index in the alphabet list.
				button.setId(i);
				this.buttonBar.addView(button);
				attachLetterListener(button);
			}
		}
		
		// Skipped when the typeface is null, as it is when called from onStart.
		if (typeface != null && this.searchText != null) 
			this.searchText.setTypeface(typeface);
	}
	
	private void attachLetterListener(LetterButton button) {
		button.setOnClickListener(new LetterKeyListener(this));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The search settings are resumed and paused together with this page.
		getSearchSettings().onResume();
		// The page title is shown only while the host's action bar is hidden, and this is checked
		// again on every resume.
		titleView.setVisibility(this.isTitleShown() ? View.VISIBLE : View.GONE);
		this.searchText.setFocusableInTouchMode(true);
		this.searchText.requestFocus();
		
		// Focus goes to the search box first; then a custom box gets the system keyboard hidden
		// and the plain edit text gets it shown.
		if (getSearchSettings().hasCustomSearchBox())
			hideKeyboard();
		else
			showKeyboard();
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		getSearchSettings().onPause();
	}
	
	private void findViews(View view) {
		EditText locatedView;
		LinearLayout mainView;
		LinearLayout.LayoutParams params;
		
		locatedView = (EditText) view.findViewById(R.id.edtSearch);
		// The layout's edit text is hidden and a box from the search settings is inserted as child
		// 2 of the main layout, with 8 dp side margins and 16 dp above; touches on it go to
		// AnyTouchKeyListener.
		if (getSearchSettings().hasCustomSearchBox()) {
			locatedView.setVisibility(View.GONE);
			searchText = getSearchSettings().createSearchBox(this.getActivity());
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(dpToPx(8), dpToPx(16), dpToPx(8), 0);
			this.searchText.setLayoutParams(params);
			mainView = (LinearLayout) view.findViewById(R.id.layout);
			mainView.addView(searchText, 2);
			searchText.setOnTouchListener(new AnyTouchKeyListener(this));
		}
		else {
			searchText = locatedView;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start; addAlphabetButtons itself keeps the buttons from being added twice.
		addAlphabetButtons(null);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Inflate the layout for this fragment
		View view;
		
		view = inflater.inflate(R.layout.search, container, false);

		this.searchButton = (Button) view.findViewById(R.id.btnSearch);
		this.wholeWordsBox = (CheckBox) view.findViewById(R.id.chkMatchWholeWords);
		this.accentsBox = (CheckBox) view.findViewById(R.id.chkMatchAccents);
		this.buttonBar = (LinearLayout) view.findViewById(R.id.barButtons);
		this.titleView = (TextView) view.findViewById(R.id.txtTitle);
		// findViews must run before applyLabels and initEditorAction, which both use searchText.
		this.findViews(view);

		applyLabels();
		applyStyles();
		this.initSearchButton();
		this.initEditorAction();
		
		return view;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Verify that the host activity implements the callback interface
		try {
			// A host that does not implement SearchResultsListener is rejected at attach time,
			// before any search can finish.
			resultsListener = (SearchResultsListener) activity;
		} catch (ClassCastException e) {
			// The activity doesn't implement the interface, throw exception
			throw new ClassCastException(activity.toString() + " must implement OnSearchResultsListener");
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
