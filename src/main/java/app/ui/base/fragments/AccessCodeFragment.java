package app.ui.base.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.lexicon.res.R;
import app.ui.base.AppState;

/**
 * The access code entry: shows the device ID (to be sent to whoever gives the codes) and takes
 * a code, which the listener accepts or refuses.
 */
public class AccessCodeFragment extends DialogFragment {

    public interface Listener {
        /**
         * @param accessCode The code entered.
         * @return True if the code is accepted (the entry then closes).
         */
        boolean onAccessCodeEntered(String accessCode);
    }

    private Listener listener;

    /**
     * @param topMargin The space to keep free at the top (the status bar's height).
     */
    public static AccessCodeFragment newInstance(int topMargin) {
        AccessCodeFragment fragment = new AccessCodeFragment();
        Bundle args = new Bundle();
        args.putInt("top-margin", topMargin);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.access_code, container, false);
        // The margin is added to the padding that the layout already has, so that the content
        // clears the status bar.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getArguments().getInt("top-margin"),
                view.getPaddingRight(), view.getPaddingBottom());

        // The device ID is shown so that it can be sent to whoever gives the codes. A null ID is
        // formatted as it stands.
        String deviceId = ((AppState) getActivity().getApplication()).getSessionState().getDeviceId();
        ((TextView) view.findViewById(R.id.access_device_id)).setText(getString(R.string.access_device_id, deviceId));

        final EditText input = (EditText) view.findViewById(R.id.access_code_input);
        view.findViewById(R.id.access_code_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, no code is accepted and the entry stays open. It closes
                // only when the listener accepts the code.
                if (listener != null && listener.onAccessCodeEntered(input.getText().toString())) {
                    dismiss();
                }
            }
        });
        return view;
    }
}
