/*
 * Shows a popup list of the text sizes with the current one checked, and passes the size the user
 * taps to the activity. The constructor or setters supply the panel, gravity and current size, and
 * show reads them each time it runs. The popup's background comes from the session's dialog style.
 * It is registered with the activity so that any popup already open is closed first.
 */
package app.lexicon.modules.android.res.menu;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import app.index.IndexBuilder;
import app.lexicon.res.BaseActivity;
import app.ui.base.util.ColorUtils;
import org.renvaren.app.android.common.components.ActivityListener;

/**
 * The text appearance popup: the text sizes of the entry pages, the current one checked; a
 * choice goes to the activity's onScaleChanged.
 */
public class MenuController {

    /** The sizes offered, in pixels of the pages' body text. */
    private static final int[] FONT_SIZES = { 12, 14, 16, 18, 20, 22, 24, 28, 32, 36 };

    private final BaseActivity activity;
    private final IndexBuilder lexicon;
    private View panel;
    /**
     * Stays 0 until setMenuMode is called, and show passes it unchanged as the popup's gravity.
     */
    private int menuMode;
    /**
     * Stays 0 until set, and since 0 is not among FONT_SIZES no row is checked then.
     */
    private int fontSize;

    public MenuController(BaseActivity activity, IndexBuilder lexicon, View panel) {
        this.activity = activity;
        this.lexicon = lexicon;
        this.panel = panel;
    }

    public void setPanel(View panel) {
        this.panel = panel;
    }

    /**
     * The gravity the popup opens with over the panel.
     */
    public void setMenuMode(int menuMode) {
        this.menuMode = menuMode;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * Opens the popup below the action bar, moved down by the offset.
     */
    public void show(int offset) {
        String[] labels = new String[FONT_SIZES.length];
        // Stays -1 when fontSize is not an offered size, so a size of 15 leaves every row
        // unchecked.
        int checked = -1;
        for (int i = 0; i < FONT_SIZES.length; i++) {
            labels[i] = FONT_SIZES[i] + " px";
            if (FONT_SIZES[i] == fontSize)
                checked = i;
        }

        ListView list = new ListView(activity);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_single_choice, labels));
        if (checked >= 0)
            list.setItemChecked(checked, true);

        // The true argument makes the popup focusable, so it takes the list's touches.
        final PopupWindow popup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        String back = lexicon.getSession().getStyle("ui.dialog", "background-color");
        // Color.WHITE is passed to parseColor as the fallback for this style value.
        popup.setBackgroundDrawable(new ColorDrawable(ColorUtils.parseColor(back, Color.WHITE)));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popup.dismiss();
                ((ActivityListener) activity).onScaleChanged(FONT_SIZES[position]);
            }
        });

        // setPopup dismisses the activity's previous popup before keeping this one.
        activity.setPopup(popup);
        // The y offset stacks the action bar height and the caller's offset, so a 56 px bar and an
        // offset of 8 place the popup 64 px down.
        popup.showAtLocation(panel, menuMode, 0, activity.getActionBarHeight() + offset);
    }
}
