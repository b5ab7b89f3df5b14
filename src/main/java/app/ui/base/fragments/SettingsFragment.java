/*
 * Lists every setting of the host's app configuration. Each row shows the setting's title and the
 * label of its stored value, read from the session store with the setting's default as fallback. A
 * tap hands the setting to the host's showSettingsList. After a value changes, onSettingChanged
 * redraws the rows and asks an ActivityListener host to refresh. The host must be a
 * BaseDrawerActivity, because onCreateView casts to it.
 */
package app.ui.base.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.core.App;
import app.lib.core.model.settings.Setting;
import app.ui.base.BaseDrawerActivity;
import org.renvaren.app.android.common.components.ActivityListener;

import java.util.List;

/**
 * The settings page: each of the app's settings with its current value. Choosing one opens the
 * list of its values.
 */
public class SettingsFragment extends Fragment {

    /**
     * Kept so onSettingChanged can redraw the rows; it is null until the view has been created,
     * which that method checks.
     */
    private BaseAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final BaseDrawerActivity activity = (BaseDrawerActivity) getActivity();
        final App app = activity.getAppConfig();
        // The adapter and the click handler both index this one list, so row n always stands for
        // settings.get(n).
        final List<Setting> settings = app.getSettingsList();

        ListView listView = new ListView(activity);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return settings.size();
            }

            @Override
            public Object getItem(int position) {
                return settings.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The position serves as the id, since rows need no stable ids.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row when the list offers one. The built-in two-line layout
                // gives text1 for the title and text2 for the value's label.
                View row = (convertView != null ? convertView
                        : LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false));
                Setting setting = settings.get(position);
                // The value is read each time a row is drawn, so notifyDataSetChanged alone is
                // enough to show a newly stored value.
                String value = app.getSession().getStore().getString(setting.getKey(), setting.getDefaultValue());
                ((TextView) row.findViewById(android.R.id.text1)).setText(setting.getTitle());
                ((TextView) row.findViewById(android.R.id.text2)).setText(setting.getLabel(value));
                return row;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                activity.showSettingsList(settings.get(position), activity);
            }
        });
        return listView;
    }

    /**
     * Shows the settings again with their current values, and has the host redraw its screens.
     */
    public void onSettingChanged(Setting setting) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // The instanceof test also turns away a null activity once the fragment is detached.
        if (getActivity() instanceof ActivityListener) {
            ((ActivityListener) getActivity()).onRefresh();
        }
    }
}
