/*
 * Shows a single-choice list built from the arguments that newInstance stores. onCreateDialog
 * finds the row whose id equals the checked id. A tap closes the dialog and passes the id at the
 * tapped row to the host activity, but only if the activity implements Listener. Labels and ids
 * are matched by position, so ids must have an entry for every label.
 */
package app.lexicon.modules.android.base.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A list of choices, one of them checked; choosing one closes the dialog and passes the chosen
 * item's id to the host activity, which implements {@link Listener}.
 */
public class SelectionDialog extends DialogFragment {

    public interface Listener {
        void onSelected(int itemId);
    }

    public static SelectionDialog newInstance(String title, String[] labels, int[] itemIds, int checkedId) {
        SelectionDialog dialog = new SelectionDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putStringArray("labels", labels);
        args.putIntArray("ids", itemIds);
        args.putInt("checked", checkedId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final int[] ids = getArguments().getIntArray("ids");
        // If no id matches the checked id, -1 leaves every row unchecked. If ids repeat, the last
        // match is the one checked.
        int checked = -1;
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == getArguments().getInt("checked"))
                checked = i;
        }

        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString("title"))
                .setSingleChoiceItems(getArguments().getStringArray("labels"), checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                        // After a restore the dialog may be hosted by an activity that is not a
                        // Listener, and then the choice is dropped.
                        if (getActivity() instanceof Listener)
                            ((Listener) getActivity()).onSelected(ids[which]);
                    }
                })
                .create();
    }
}
