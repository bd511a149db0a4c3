/*
 * Lists the app's languages with the current one checked and switches language when a row is
 * tapped. The list and the current id come from the application's language settings. A tap reads
 * the row's languageId, saves it, passes it to the Ipqr interface when that is initialized, and
 * recreates the activity so the screen is rebuilt in the new language.
 */
package com.dratarel.mobile.hybrid.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.model.DataItem;
import com.dratarel.mobile.model.JsonData;

import java.util.List;

public class ChangeLanguageFragment extends BaseNativeFragment {

    public static String PAGE_NAME = "change_language";

    @Override
    public String pageName() {
        return PAGE_NAME;
    }

    @Override
    public int useTitleId() {
        return R.string.common_title_change_language;
    }

    @Override
    public Class<? extends AbstractBaseFragment> shouldOverrideView(MainActivity activity, String pageId) {
        return null;
    }

    @Override
    public int useFragmentLayoutId() {
        return R.layout.fragment_change_language;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The selected id is captured once here; after a change, the check mark moves because the
        // activity is recreated, not because the adapter is updated.
        ListView listView = (ListView) view.findViewById(R.id.language_list_view);
        LanguageListAdapter adapter =
                createAdapter(getHalApplication().getSettings().getLanguages().loadLanguageList(),
                        getHalApplication().getSettings().getLanguages().getLanguageId());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                DataItem item = (DataItem)adapterView.getItemAtPosition(i);
                String languageId = item.getString("languageId");
                changeLanguage(languageId);
            }
        });
    }

    protected void changeLanguage(String language) {
        // The setting is stored before recreate, which rebuilds the activity and this fragment
        // with it.
        getHalApplication().getSettings().getLanguages().setLanguage(language, activity.getBaseContext());
        // The Ipqr interface is told about the change only after it has been initialized.
        if (getHalApplication().getIpqrInterface().isInitialized()) {
            getHalApplication().getIpqrInterface().setLanguage(language);
        }
        activity.recreate();
    }

    protected LanguageListAdapter createAdapter(JsonData data, String selectedId) {
        return new LanguageListAdapter(getHalApplication(), data.getData(), selectedId,
                R.color.colorRowBackground);
    }

    /**
     * Subclasses can override this to supply another row layout; language_name must exist in it,
     * while language_checked may be absent.
     */
    protected int useRowLayoutId() {
        return R.layout.row_language;
    }

    protected class LanguageListAdapter extends ArrayAdapter<DataItem> {

        private String selectedId;
        private int rowBackground;
        private final List<DataItem> items;

        public LanguageListAdapter(Context ctx, List<DataItem> items, String selectedLanguageId,
                                    int rowBackground) {
            super(ctx, -1, items);
            this.items = items;
            this.selectedId = selectedLanguageId;
            this.rowBackground = rowBackground;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call, and convertView is not reused.
            View rowView = inflater.inflate(useRowLayoutId(), parent, false);
            rowView.setBackgroundResource(rowBackground);

            TextView textView = (TextView) rowView.findViewById(R.id.language_name);
            ImageView checkedView = (ImageView) rowView.findViewById(R.id.language_checked);

            DataItem item = items.get(position);

            String languageId = item.getString("languageId");
            String textId = item.getString("textId");
            // If textId names a string resource (id > 0), the localized text is shown; otherwise
            // the raw textId itself is displayed.
            int resourceKey = getHalApplication().getStringId(textId);

            textView.setText(resourceKey > 0 ? getString(resourceKey) : textId);

            // Compares against the id given at construction, so with selectedId "en" only the row
            // whose languageId is "en" is checked; other rows use INVISIBLE, so the check keeps
            // its space and the text does not shift.
            if (languageId.equals(selectedId)) {
                rowView.setSelected(true);
                if (checkedView!=null) {
                    checkedView.setVisibility(View.VISIBLE);
                }
            } else {
                rowView.setSelected(false);
                if (checkedView!=null) {
                    checkedView.setVisibility(View.INVISIBLE);
                }
            }
            return rowView;
        }

    }

}
