package app.ui.base.search;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.renvaren.app.android.dictionary.components.ClearableEditText;

/**
 * How the search form takes its text. A custom search box is filled by the form's letter buttons
 * alone: the system keyboard stays hidden while the form is shown.
 */
public class SearchSettings {
    private boolean customSearchBox;
    private Activity activity;
    private int savedInputMode;

    public boolean hasCustomSearchBox() {
        return customSearchBox;
    }

    /**
     * A clearable box that runs the search from the keyboard's search key and opens no keyboard
     * on focus.
     */
    public EditText createSearchBox(Context context) {
        EditText box = new ClearableEditText(context);
        box.setSingleLine();
        box.setInputType(InputType.TYPE_CLASS_TEXT);
        box.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Focus shows no keyboard; text comes from the form's buttons.
        box.setShowSoftInputOnFocus(false);
        // Only an Activity is remembered. Otherwise onResume and onPause leave the window as it
        // is.
        if (context instanceof Activity)
            this.activity = (Activity) context;
        return box;
    }

    /** With a custom box the window keeps the keyboard hidden until onPause. */
    public void onResume() {
        if (customSearchBox && activity != null) {
            // The window's own mode is saved so that onPause can put it back.
            savedInputMode = activity.getWindow().getAttributes().softInputMode;
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    public void onPause() {
        if (customSearchBox && activity != null) {
            // Puts back the mode saved by the last onResume.
            activity.getWindow().setSoftInputMode(savedInputMode);
        }
    }
}
