/*
 * Shows a text field, a compute button and a result view. A tap on the button hands the entered
 * text to the listener set through setListener. The listener is first told the calculation
 * started, and the code it returns is then shown. Until setListener has been called, a tap does
 * nothing.
 */
package app.ui.base.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.lexicon.res.R;

/**
 * The access code calculator: takes a device ID and shows the access code its listener
 * computes for it.
 */
public class CalculatorFragment extends Fragment {

    public interface Listener {
        /**
         * A calculation starts for the text entered.
         */
        void onTransactionStarted(String tag);

        /**
         * Whatever this returns is put into the result view unchanged.
         */
        String computeAccessCode(String codeText);
    }

    private Listener listener;

    public static CalculatorFragment newInstance() {
        return new CalculatorFragment();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.access_calculator, container, false);
        final EditText input = (EditText) view.findViewById(R.id.calculator_input);
        final TextView result = (TextView) view.findViewById(R.id.calculator_result);
        view.findViewById(R.id.calculator_compute).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                // Without a listener, or when the text is empty or only spaces, the old result
                // stays. The text passed on is not trimmed, so " 12 " reaches the listener with
                // its spaces.
                if (listener != null && !text.trim().isEmpty()) {
                    // The start is announced before the code is computed, and both calls get the
                    // same text.
                    listener.onTransactionStarted(text);
                    result.setText(listener.computeAccessCode(text));
                }
            }
        });
        return view;
    }
}
