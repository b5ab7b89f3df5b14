package app.lexicon.view.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.lexicon.res.R;
import app.lexicon.view.LexiconBaseAdapter;
import app.ui.base.Styler;
import app.core.util.StringUtils;
import app.core.lang.Lexicon;
import org.renvaren.app.android.common.components.LetterButton;

import java.util.List;

/**
 * A class to encapsulate the common functionality between the lookup fragments
 */
public abstract class AbstractListFragment extends BaseSearchFragment {
	
	/** The list view. */
	protected ListView listView;
	
	/** The filter text. */
	protected EditText filterText;
	
	/** The button bar. */
	protected LinearLayout buttonBar;
	
	/** The list adapter. */
	private LexiconBaseAdapter listAdapter = null;
	
	/** The saved position. */
	protected int savedPosition = -1;
	
	/** The lookup text key prefix. */
	private static String lookupTextKeyPrefix = "lookup-text-";

	private static String listPositionKeyPrefix = "list-position-";
	
	/**
	 * Gets the data source.
	 *
	 * @return the data source
	 */
	protected abstract Lexicon getDataSource();
	
	/**
	 * Gets the state key.
	 *
	 * @return the state key
	 */
	protected abstract String getStateKey();
	
	/**
	 * Gets the style name.
	 *
	 * @return the style name
	 */
	protected abstract String getStyleName();
	
	/**
	 * Gets the subtitle style name.
	 *
	 * @return the subtitle style name
	 */
	protected abstract String getSubtitleStyleName();
	
	/**
	 * Gets the title style name.
	 *
	 * @return the title style name
	 */
	protected abstract String getTitleStyleName();
	
	/**
	 * Apply filter.
	 *
	 * @param filterText the filter text
	 */
	protected abstract void applyFilter(String filterText);
	
	/**
	 * Gets the list adapter.
	 *
	 * @return the list adapter
	 */
	protected LexiconBaseAdapter getListAdapter() {
		return this.listAdapter;
	}
	
	/**
	 * Style text view.
	 *
	 * @param button the button
	 * @param styleName the style name
	 */
	@SuppressLint("NewApi")
	private void styleTextView(TextView button, String styleName) {
		String caption;
		int backColor;
		int strokeSize;
		final float round = 5;	// round radius for button
		
		// set the text color
		caption = getProjectSettingsValue().getSettings().getPropertyValue(styleName, "color");
		// Missing colors fall back to fixed grays; an invalid color string makes Color.parseColor
		// throw.
		if (StringUtils.isBlank(caption))
			caption = "#616161";
		button.setTextColor(Color.parseColor(caption));
		
		// set the button background and border color
		caption = getProjectSettingsValue().getSettings().getPropertyValue(styleName, "background-color");
		if (StringUtils.isBlank(caption))
			caption = "#f5f5f5";
		backColor = Color.parseColor(caption);
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setColor(backColor);
		gradientDrawable.setCornerRadius(round);
		strokeSize = 1;
		// The border uses the background color, so only the rounded shape shows.
		gradientDrawable.setStroke(strokeSize, backColor);
        // setBackground exists from Jelly Bean onward; older versions need setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        	button.setBackground(gradientDrawable);
        }
        else {
        	button.setBackgroundDrawable(gradientDrawable);
        }
	}
	
	/**
	 * Style button.
	 *
	 * @param button the button
	 * @param styleName the style name
	 * @param typeface the typeface
	 */
	private void styleButton(TextView button, String styleName, Typeface typeface) {
		Styler.INSTANCE.applyStyle(getProjectSettingsValue(), button, styleName, typeface);
		styleTextView(button, styleName);
	}
	
	/**
	 * Attach item click.
	 *
	 * @param button the button
	 */
	private void attachItemClick(LetterButton button) {
		button.setOnClickListener(new LetterClickListener(this));
	}
	
	/**
	 * Adds the filter watcher.
	 */
	protected void addFilterWatcher() {
		if (filterText != null) {
			filterText.addTextChangedListener(new FilterTextWatcher(this));
		}
	}
	
	/**
	 * Populate buttons.
	 */
	protected void populateButtons() {
		LetterButton button;
		String styleName;
		LinearLayout.LayoutParams params;
		int marginSize;
		int padding;
		int buttonWidth;
		int buttonHeight;
		Typeface typeface;
		android.support.v4.app.FragmentActivity activity;
		
		activity = getActivity();
		if (activity != null) {
            List<String> letters = this.getDataSource().getLetters();
			styleName = this.getStyleName();
			typeface = Styler.INSTANCE.getTypeface(activity, getProjectSettingsValue(), styleName);
			
			// Buttons are appended without checking for existing ones, so calling this twice adds
			// them twice.
			if (letters != null && buttonBar != null) {
				marginSize = dpToPx(3);
				padding = dpToPx(0);
				buttonWidth= dpToPx(30);
				buttonHeight = dpToPx(35);
				for (int i = 0; i < letters.size(); i++) {
					button = new LetterButton(activity);
					button.setId(i);
					params = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
					params.setMargins(marginSize, marginSize, marginSize, marginSize);
					button.setLayoutParams(params);
					button.setPadding(padding, padding, padding, padding);
					button.setSingleLine();
					button.setGravity(Gravity.CENTER);
					
					// style the button
					styleButton(button, styleName, typeface);
				
					button.setText(letters.get(i));
				
					buttonBar.addView(button);
					attachItemClick(button);
				}
			}
			if (typeface != null && filterText != null) 
				filterText.setTypeface(typeface);
		}
	}
	
	/**
	 * Hide keyboard.
	 */
	protected void hideKeyboard() {
		InputMethodManager imm; 
		Activity activity;
		
		activity = getActivity();
		if (activity != null) {
			// Unlike the search fragment, the manager is not checked for null here.
			if (filterText != null) {
				imm = (android.view.inputmethod.InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(filterText.getWindowToken(), 0);
			}
		}
	}
	
	/**
	 * Refresh content: the list back at its saved position, and styled again.
	 */
	protected void refreshContent() {
		if (listView != null && savedPosition >= 0)
			listView.setSelection(savedPosition);
		refreshView();
	}

	/**
	 * Refresh view.
	 */
	public void refreshView() {
		setupView(getView());
	}

	/**
	 * Apply colors.
	 */
	protected void applyColors() {
		String strColor;
		int subtitleColor;
		int foreColor;
		
		if (getListAdapter() != null) {
			// text color of the item titles
			strColor = getProjectSettingsValue().getSettings().getPropertyValue(getTitleStyleName(), "color");
			// Missing item colors fall back to the project's default text color.
			if (StringUtils.isBlank(strColor))
				strColor = getProjectSettingsValue().getSettings().getDefaultTextColor();	// get default text color
			foreColor = Color.parseColor(strColor);
			getListAdapter().setTitleColor(foreColor);

			// text color of the item subtitles
			strColor = getProjectSettingsValue().getSettings().getPropertyValue(getSubtitleStyleName(), "color");
			if (StringUtils.isBlank(strColor))
				strColor = getProjectSettingsValue().getSettings().getDefaultTextColor();
			subtitleColor = Color.parseColor(strColor);
			getListAdapter().setSubtitleColor(subtitleColor);
		}
	}
	
	/**
	 * Select item.
	 *
	 * @param letter the letter
	 */
	protected void selectItem(String letter) {
		LexiconBaseAdapter adapter;
		int position;
		
		adapter = ((LexiconBaseAdapter) listView.getAdapter());
		position = adapter.getSectionStart(letter);
		// A negative position means the letter has no entries, so the list does not move.
		if (position >= 0) {
			listView.setSelection(position);
		}
	}
	
	/**
	 * Restores the filter text and list position.
	 */
	@Override
	public void onStart() {
		SharedPreferences settings;
		super.onStart();

		// State is kept in shared preferences under a per-fragment key, so it outlives the
		// fragment instance.
		settings = getActivity().getSharedPreferences(tempPrefsName, Context.MODE_PRIVATE);
		String lookupText = settings.getString(lookupTextKeyPrefix + getStateKey(), "");
		// -1 marks that no position was saved.
		this.savedPosition = settings.getInt(listPositionKeyPrefix + getStateKey(), -1);
		if(this.filterText != null) {
			this.filterText.setText(lookupText);
				
		}	
		onDataChanged();
		refreshContent();
	}
	
	/**
	 * On create view.
	 *
	 * @param inflater the inflater
	 * @param container the container
	 * @param savedInstanceState the saved instance state
	 * @return the view
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view;
		
		view = inflater.inflate(R.layout.list_view, container, false);
		buttonBar = (LinearLayout) view.findViewById(R.id.barButtons);
		filterText = (EditText) view.findViewById(R.id.edtText);
		// The filter box is hidden and the field cleared, so every later filterText use skips its
		// null branch and no filter text is saved or restored.
		filterText.setVisibility(View.GONE);
		filterText = null;
		listView = (ListView) view.findViewById(R.id.lstView);
		
		setupView(view);
		
		return view;
	}

	/**
	 * Sets the list adapter.
	 *
	 * @param adapter the adapter
	 */
	protected void setListAdapter(LexiconBaseAdapter adapter) {
		listAdapter = adapter;
	}
	
	/**
	 * Shows the adapter's items, styled, with the alphabet buttons.
	 *
	 * @param adapter the adapter
	 */
	protected void showList(LexiconBaseAdapter adapter) {
		adapter.setTitleTypeface(getStyleTypeface(getProjectSettingsValue(), getTitleStyleName()));
		adapter.setSubtitleTypeface(getStyleTypeface(getProjectSettingsValue(), getSubtitleStyleName()));
		listView.setAdapter(adapter);
		setListAdapter(adapter);
		applyColors();
		populateButtons();
		addFilterWatcher();
	}
	
	/**
	 * Setup view.
	 *
	 * @param view the view
	 */
	public void setupView(View view) {
		int backColor;
		String caption;
		LinearLayout panel;
		
		if (view != null) {
			// get project background color
			caption = this.getStyleStore().getBackgroundColor();
			// The project background color must be a valid color string or parsing throws.
			backColor = Color.parseColor(caption);
			
			// root element of fragment
			// set background color of parent view
			view.setBackgroundColor(backColor);
			
			// set color of items
			applyColors();
			
			// set background of list view
			ListView listBox = (ListView) view.findViewById(R.id.lstView);
			if (listBox != null) {
				listBox.setBackgroundColor(backColor);
				listBox.invalidateViews();
			}
			
			// set background of alphabet buttons and style the buttons
			panel = (LinearLayout) view.findViewById(R.id.barButtons);
			if (panel != null) {
				panel.setBackgroundColor(backColor);
				String styleName = getStyleName();
				for (int i = 0; i < panel.getChildCount(); i++) {
					// Assumes every child of the bar is a LetterButton.
					styleTextView((LetterButton) panel.getChildAt(i), styleName);	
				}
			}
		}
	}
	
	/**
	 * Saves the filter text and list position.
	 *
	 * @param outState the out state
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		SharedPreferences settings;

		super.onSaveInstanceState(outState);
		
		settings = getActivity().getSharedPreferences(tempPrefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		if (filterText != null) {  
			String lookupText = filterText.getText().toString();
			editor.putString(lookupTextKeyPrefix + getStateKey(), lookupText);
		}
		if (listView != null) {
			int firstVisiblePosition = listView.getFirstVisiblePosition();
			editor.putInt(listPositionKeyPrefix + getStateKey(), firstVisiblePosition);
		}
		// apply writes asynchronously, which keeps the save from blocking.
		editor.apply();
		
	}

}
