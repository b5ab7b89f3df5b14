/*
 * Builds its whole view in code: one EditText that takes digits only and masks them. A length
 * filter limits the field, and its limit is read from the arguments that newInstance writes.
 */
package app.ui.base.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

/**
 * A PIN entry: a hidden number field that takes at most the PIN's length of digits.
 */
public class PinEntryFragment extends Fragment {

    public static PinEntryFragment newInstance(int pinLength) {
        PinEntryFragment fragment = new PinEntryFragment();
        Bundle args = new Bundle();
        // The length travels in the arguments bundle, so it outlives the fragment being recreated;
        // onCreateView reads the same "pin-length" key.
        args.putInt("pin-length", pinLength);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EditText pin = new EditText(getActivity());
        pin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // With a length of 4, a fifth digit is refused and the field keeps four. This expects the
        // fragment to come from newInstance, since it reads that bundle.
        pin.setFilters(new InputFilter[] { new InputFilter.LengthFilter(getArguments().getInt("pin-length")) });
        return pin;
    }
}
