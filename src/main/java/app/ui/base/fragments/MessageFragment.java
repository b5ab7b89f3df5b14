package app.ui.base.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.lexicon.res.R;
import app.lib.core.model.MessageButton;

/**
 * A message dialog: its title (when it has one), its message and its buttons. A button closes
 * the dialog and then tells the message's listener.
 */
public class MessageFragment extends DialogFragment {

    private MessageInfo messageInfo;

    public static MessageFragment newInstance(MessageInfo messageInfo) {
        MessageFragment fragment = new MessageFragment();
        // Held only in this instance, not in the arguments. A fragment the system recreates has no
        // message, which onCreateView handles.
        fragment.messageInfo = messageInfo;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.access_message, container, false);
        if (messageInfo == null) {
            // Restored by the system without its message: nothing to show.
            dismissAllowingStateLoss();
            return view;
        }
        TextView title = (TextView) view.findViewById(R.id.message_title);
        title.setText(messageInfo.getTitle());
        // Hidden when hasTitle is false, so an empty title leaves no blank line.
        title.setVisibility(messageInfo.hasTitle() ? View.VISIBLE : View.GONE);
        ((TextView) view.findViewById(R.id.message_text)).setText(messageInfo.getMessage());

        View okButton = view.findViewById(R.id.message_ok);
        // OK is the only button laid out. It is shown only when the message's button set holds OK.
        okButton.setVisibility(messageInfo.getButtons().contains(MessageButton.OK) ? View.VISIBLE : View.GONE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(MessageButton.OK);
            }
        });
        return view;
    }

    private void close(MessageButton button) {
        dismiss();
        // The listener is optional. With none, a button only closes the dialog.
        if (messageInfo.getListener() != null) {
            messageInfo.getListener().onDialogResult(button);
        }
    }

    /**
     * Lays the message out again in a layout direction: 0 left to right, 1 right to left.
     */
    public void update(int layoutType) {
        // There is no view before onCreateView, so nothing is done then. Any value other than 1
        // gives left to right.
        View view = getView();
        if (view != null) {
            view.setLayoutDirection(layoutType == 1 ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        }
    }
}
