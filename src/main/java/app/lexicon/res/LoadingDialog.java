/*
 * Builds and shows a modal spinner dialog using the LpProgressDialog style. The static helpers
 * chain from show through showWithMessage to showWithOptions. That last helper applies the title,
 * cancelability and cancel listener, adds a wrap-content ProgressBar, and calls show before
 * returning the dialog.
 */
package app.lexicon.res;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ProgressBar;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.LpProgressDialog);
    }

    public static LoadingDialog show(Context context) {
        // Uses empty title and message, and a non-cancelable dialog with no cancel listener.
        return showWithMessage(context, "", "", false);
    }

    public static LoadingDialog showWithMessage(Context context, CharSequence title, CharSequence message, boolean indeterminate) {
        return showWithOptions(context, title, message, indeterminate, false, null);
    }

    public static LoadingDialog showWithOptions(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setTitle(title);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);

        ProgressBar pb = new ProgressBar(context);
        // The spinner keeps its own measured size rather than stretching to the dialog width.
        dialog.addContentView(pb, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.show();
        return dialog;
    }

}
