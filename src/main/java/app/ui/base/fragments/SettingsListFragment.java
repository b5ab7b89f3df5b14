/*
 * Shows one setting as a single-choice dialog. newInstance stores the setting's position in the
 * host's settings list, and onCreateDialog looks it up again, reads the stored value and checks
 * its label. Each tap stores the matching value at once and tells the listener.
 */
package app.ui.base.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import app.core.App;
import app.lib.core.model.settings.Setting;
import app.ui.base.BaseDrawerActivity;

/**
 * The values of one setting; the value chosen is stored under the setting's key and the
 * listener is told.
 */
public class SettingsListFragment extends DialogFragment {

    public interface Listener {
        void onSettingChanged(Setting setting);
    }

    private Listener listener;

    /**
     * @param index The setting's place in the app's settings list.
     */
    public static SettingsListFragment newInstance(int index) {
        SettingsListFragment fragment = new SettingsListFragment();
        Bundle args = new Bundle();
        // The position is stored rather than the Setting, so it must still point at the same
        // setting in getSettingsList when the dialog is created.
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final App app = ((BaseDrawerActivity) getActivity()).getAppConfig();
        final Setting setting = app.getSettingsList().get(getArguments().getInt("index"));
        String value = app.getSession().getStore().getString(setting.getKey(), setting.getDefaultValue());
        // Labels and values are matched by position: label i stands for value i.
        String[] labels = setting.getLabels().toArray(new String[0]);

        return new AlertDialog.Builder(getActivity())
                .setTitle(setting.getTitle())
                .setSingleChoiceItems(labels, setting.getValues().indexOf(value), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped label's position; tapping the second label, for
                        // example, stores values.get(1).
                        app.getSession().getStore().put(setting.getKey(), setting.getValues().get(which));
                        if (listener != null) {
                            listener.onSettingChanged(setting);
                        }
                    }
                })
                .create();
    }
}
