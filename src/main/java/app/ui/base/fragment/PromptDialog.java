/*
 * newInstance stores the title and option labels in the fragment's arguments, and onCreateDialog
 * reads them back to build an AlertDialog whose options all start unchecked. Each check change is
 * forwarded with the option's index, and the yes and no buttons each forward a fixed AudioAnswer.
 * The listener lives in a plain field, not in the arguments, so a fragment recreated by the system
 * has none until setListener is called again; without one, clicks are ignored.
 */
package app.ui.base.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import app.common.audio.AudioAnswer;

/**
 * A yes/no question with checkable options; the answer and each option change go to its listener.
 */
public class PromptDialog extends DialogFragment {
    private PromptListener listener;

    public static PromptDialog newInstance(String title, String[] options) {
        PromptDialog dialog = new PromptDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putStringArray("options", options);
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(PromptListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The options given to newInstance must not be null, since their length sizes the
        // all-false checked-state array.
        String[] options = getArguments().getStringArray("options");
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString("title"))
                .setMultiChoiceItems(options, new boolean[options.length], new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        if (listener != null)
                            listener.onModeChanged(PromptDialog.this, which, isChecked);
                    }
                })
                .setPositiveButton(android.R.string.yes, new AnswerListener(AudioAnswer.YES))
                .setNegativeButton(android.R.string.no, new AnswerListener(AudioAnswer.NO))
                .create();
    }

    /**
     * Each button gets its own instance bound to one answer, so the which argument is not needed.
     */
    private class AnswerListener implements DialogInterface.OnClickListener {
        private final AudioAnswer answer;

        AnswerListener(AudioAnswer answer) {
            this.answer = answer;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (listener != null)
                listener.onPromptAnswered(PromptDialog.this, answer);
        }
    }
}
