package app.lexicon.modules.android.base.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.lexicon.modules.android.base.dialog.SelectionDialog;

/**
 * The page of a pending users action (1 adds a user, 2 lists the users): it asks for the action
 * to take with a {@link SelectionDialog}, the pending one checked, and the host activity shows
 * the chosen page. Going back removes this page with the page chosen from it.
 */
public class AudioFragment extends Fragment {
    private static final String DIALOG_TAG = "Dialog-Users-Selection";

    /**
     * The host of the page; it gets the action chosen and the labels of the actions.
     */
    public interface Listener extends SelectionDialog.Listener {
        String translate(String key);
    }

    public static AudioFragment newInstance(int audioMode) {
        AudioFragment fragment = new AudioFragment();
        Bundle args = new Bundle();
        args.putInt("mode", audioMode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The pending action of this page: 1 for adding a user, 2 for the users list.
     */
    public int getAudioMode() {
        // Read from the arguments newInstance sets; a missing mode reads as 0.
        return getArguments().getInt("mode");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An empty container: the page's content is the dialog.
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The choice is asked once per page; a restored page keeps its restored dialog.
        if (savedInstanceState == null && getActivity() instanceof Listener) {
            Listener listener = (Listener) getActivity();
            String[] labels = { listener.translate("Menu_Users_Add"), listener.translate("Menu_Users_List") };
            // Mode 1 is titled with the add label; any other mode with the list label.
            String title = labels[getAudioMode() == 1 ? 0 : 1];
            // The mode is passed as the checked id; a mode other than 1 or 2 leaves nothing
            // checked.
            SelectionDialog dialog = SelectionDialog.newInstance(title, labels, new int[] { 1, 2 }, getAudioMode());
            // Shown with the manager that holds this page, not its child manager.
            dialog.show(getFragmentManager(), DIALOG_TAG);
        }
    }
}
