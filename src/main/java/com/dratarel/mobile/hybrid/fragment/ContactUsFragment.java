/*
 * Builds the contact-us screen from a list read from an asset JSON file, with one row per entry.
 * Each entry's type selects the row layout and how its value is shown. A tap on an entry of a
 * known action type dials a number, starts an email, opens a localized URL, shares the app, or
 * opens a screen by class name. Rows are filled through the base class's DataSetter.
 */
package com.dratarel.mobile.hybrid.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dratarel.mobile.hybrid.AppLogger;
import com.dratarel.mobile.hybrid.AppSettings;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.utils.PhoneCountryConverter;
import com.dratarel.mobile.model.DataItem;
import com.dratarel.mobile.model.JsonData;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class ContactUsFragment extends BaseNativeFragment {

    public static String PAGE_NAME = "contact_us";

    /**
     * Types that react to a tap; entries of any other type, such as title rows, are shown but
     * ignore clicks.
     */
    public static final HashSet<String> ACTION_TYPES = new HashSet<>(Arrays.asList(
            "phone", "email", "web", "social", "native", "share", "web_no_title"));

    @Override
    public String pageName() {
        return PAGE_NAME;
    }

    @Override
    public int useTitleId() {
        return R.string.common_title_contact_us;
    }

    @Override
    public Class<? extends AbstractBaseFragment> shouldOverrideView(MainActivity activity, String pageId) {
        return null;
    }

    @Override
    public int useFragmentLayoutId() {
        return R.layout.fragment_contact_us;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        JsonData data = getHalApplication().readAssetJson(AppSettings.AssetsFiles.CONTACT_US_LIST);
        ListView listView = (ListView) view.findViewById(R.id.contact_us_list_view);
        ContactUsListAdapter adapter = new ContactUsListAdapter(activity, data.getData());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                DataItem item = (DataItem)adapterView.getItemAtPosition(i);
                String value = item.getString("value");
                String type = item.getString("type");
                // HashSet.contains(null) returns false, so tapping an entry with no type does
                // nothing.
                if (ACTION_TYPES.contains(type)) {
                    ContactUsFragment.this.performAction(type, value);
                }
            }
        });
    }

    /**
     * Dispatches on type; for web, social and web_no_title the value is a key resolved to a
     * localized URL, and for native it must be a fully qualified class name.
     */
    private void performAction(String type, String value) {
                if (type.equals("phone")) {
                    activity.getNavigator().dialPhone(value);
                } else if (type.equals("email")) {
                    activity.getNavigator().sendEmail(value, null, null, null, null);
                } else if (type.equals("web") || type.equals("social") || type.equals("web_no_title")) {
                    String url = getHalApplication().getLocalizedString(activity, value);
                    activity.getNavigator().openWeb(url);
                } else if (type.equals("share")) {
                    activity.getNavigator().shareApp();
                } else if (type.equals("native")) {
                    try {
                        // A class that cannot be found shows an error modal and is logged, so the
                        // tap does not end in an exception.
                        Class<? extends Object> clazz = Class.forName(value);
                        activity.getNavigator().navigateToView(clazz, null, this);
                    } catch (ClassNotFoundException ex) {
                        activity.showErrorModal(R.string.common_label_error_no_app);
                        AppLogger.logExceptionWithTag("Error occurred while opening new activity:", ex);
                    }
                }
            }

    private class ContactUsListAdapter extends ArrayAdapter<DataItem> {

        private final List<DataItem> items;

        public ContactUsListAdapter(Context ctx, List<DataItem> items) {
            super(ctx, -1, items);
            this.items = items;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View rowView;
            DataItem item = items.get(position);

            String type = item.getString("type");
            String label = item.getString("value");

            // No type uses the plain row, social and title have their own layouts, native, share
            // and web_no_title use a single-text row, and every other type, including phone and
            // email, uses the link row.
            if (type==null) {
                rowView = inflater.inflate(R.layout.row_contact_us, parent, false);
            } else if (type.equals("social")) {
                rowView = inflater.inflate(R.layout.row_contact_us_social, parent, false);
            } else if (type.equals("title")) {
                rowView = inflater.inflate(R.layout.row_contact_us_title, parent, false);
            } else if (type.equals("native") || type.equals("share") || type.equals("web_no_title")) {
                rowView = inflater.inflate(R.layout.row_contact_us_single_text, parent, false);
            } else {
                rowView = inflater.inflate(R.layout.row_contact_us_link, parent, false);
                if ("phone".equals(type)) {
                    //Convert label into phone with conversion
                    label = PhoneCountryConverter.convert(activity, label);
                }
            }
            // For web and web_no_title the value is a key, resolved here to the same localized
            // text that performAction opens.
            if ("web".equals(type) || "web_no_title".equals(type)) {
                label = getHalApplication().getLocalizedString(activity, label);
            }
            // Views missing from the chosen layout come back null from findViewById and render
            // skips them; textId must name a string resource, because its id goes straight to
            // getString.
            new DataSetter(getHalApplication(), rowView)
                    .setText(R.id.contactus_row_text, getString(getHalApplication().getStringId(item.getString("textId"))))
                    .setText(R.id.contactus_row_value, label)
                    .setIcon(R.id.contactus_row_icon, item.getString("icon"))
                    .render();

            return rowView;
        }

    }
}
