package com.dratarel.mobile.hybrid.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratarel.mobile.hybrid.AppSettings;
import com.dratarel.mobile.hybrid.HalApplication;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.activity.MainActivity;

import java.util.List;

/**
 * The environment page: picks the properties asset the app runs on (the choice applies from the
 * next start) and lists the settings now in force. When "enviroment.change" is set, a tapped
 * setting can be edited for this run.
 */
public class DebugPageFragment extends BaseNativeFragment {
    public static final String PAGE_NAME = "debug";

    @Override
    public String pageName() {
        return PAGE_NAME;
    }

    @Override
    public int useFragmentLayoutId() {
        return R.layout.fragment_debug_page;
    }

    @Override
    public int useTitleId() {
        return 0;
    }

    @Override
    public boolean isNetworkRequired() {
        return false;
    }

    @Override
    public MainActivity.ActionBarState useActionBarState(String pageId) {
        return MainActivity.ActionBarState.Back;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final HalApplication app = getHalApplication();

        final List<String> files = app.getRunTime().getSupportedFiles();
        Spinner environments = view.findViewById(R.id.debug_environment_spinner);
        environments.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, files));
        int selected = files.indexOf(String.valueOf(app.getRunTime().getSelectedFileName()).toLowerCase());
        if (selected >= 0) {
            environments.setSelection(selected);
        }
        environments.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                app.getRunTime().saveSelectedFile(files.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        DefaultPropertiesRecyclerAdapter adapter = new DefaultPropertiesRecyclerAdapter();
        adapter.setEditable(app.getSettings().getBoolean(AppSettings.PropertiesKeys.ENVIRONMENT_CHANGE, false));
        adapter.loadProperties(app.getSettings().getProperties());
        RecyclerView properties = view.findViewById(R.id.debug_properties_list);
        properties.setLayoutManager(new LinearLayoutManager(activity));
        properties.setAdapter(adapter);
    }
}
