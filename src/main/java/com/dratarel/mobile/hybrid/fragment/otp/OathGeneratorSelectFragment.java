/*
 * Lists the OTP generator menu items from the menu provider, one row each, and opens the tapped
 * item through the navigator. When OTP is not activated, shouldOverrideView redirects to the
 * provisioning start screen instead.
 */
package com.dratarel.mobile.hybrid.fragment.otp;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.activity.AppMenuProvider;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.fragment.AbstractBaseFragment;
import com.dratarel.mobile.hybrid.fragment.BaseNativeFragment;
import com.dratarel.mobile.hybrid.menu.NavigationMenuItem;

import java.util.ArrayList;

public class OathGeneratorSelectFragment extends BaseNativeFragment {
    public static final String pageName = "oath_generator_select";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final ListView listView = (ListView)view.findViewById(R.id.generator_list_view);
        final ArrayList<NavigationMenuItem> list =
                activity.getMenuProvider().getMenuItems(AppMenuProvider.MenuType.OtpGenerators);
        listView.setAdapter(new OtpGeneratorListAdapter(getHalApplication(), list));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            private void openItem(final NavigationMenuItem item) {
                activity.getNavigator().navigateToMenuItem(item);
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read back from the adapter by position, the same list that built the
                // rows.
                final NavigationMenuItem item = (NavigationMenuItem)parent.getItemAtPosition(position);
                openItem(item);
            }
        });
    }

    @Override
    public String pageName() {
        return pageName;
    }

    @Override
    public Class<? extends AbstractBaseFragment> shouldOverrideView(final MainActivity activity, final String view) {
        // Returning null keeps this view; returning a class makes the activity show that fragment
        // instead.
        if (!activity.getApp().isOtpActivated())
            return OathProvisionStartFragment.class;
        return null;
    }

    @Override
    public int useFragmentLayoutId() {
        return R.layout.fragment_otp_generator_select;
    }

    @Override
    public int useTitleId() {
        return R.string.oath_menu_label_otp_generator;
    }

    /**
     * Renders each menu item as a single text row using the item's title resource.
     */
    private class OtpGeneratorListAdapter extends ArrayAdapter<NavigationMenuItem> {
        private final ArrayList<NavigationMenuItem> items;

        public OtpGeneratorListAdapter(Context context, ArrayList<NavigationMenuItem> items) {
            // The -1 resource id is never inflated by the base class, because getView below builds
            // each row itself.
            super(context, -1, items);
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call, and convertView is not reused.
            View rowView = inflater.inflate(R.layout.row_otp_generator_select, parent, false);
            TextView textView = (TextView) rowView.findViewById(R.id.generator_text);
            final NavigationMenuItem item = items.get(position);
            String labelText = "Error";
            // A title id of zero or less has no string to show, so the row displays "Error"
            // instead.
            if (item.getTitleId() > 0) {
                labelText = getString(item.getTitleId());
            }
            textView.setText(labelText);
            return rowView;
        }
    }
}
