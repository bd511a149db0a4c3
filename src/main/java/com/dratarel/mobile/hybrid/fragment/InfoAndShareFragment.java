/*
 * Lists the info-and-share menu entries from the activity's menu provider and opens the tapped one
 * through the navigator. Each row shows only the item's title resource. After opening, items whose
 * type is not Action also set the activity's info-and-share navigation flag, unless isMbnkSystem
 * returns true.
 */
package com.dratarel.mobile.hybrid.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.activity.AppMenuProvider;
import com.dratarel.mobile.hybrid.menu.NavigationMenuItem;
import com.dratarel.mobile.model.menu.NativeMenuItemType;

import java.util.ArrayList;

public class InfoAndShareFragment extends BaseNativeFragment {

    public static final String PAGE_NAME = "info_and_share";

    @Override
    public int useTitleId() {
        return R.string.common_title_info_and_share;
    }

    @Override
    public int useFragmentLayoutId() {
        return R.layout.fragment_info_and_share;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ListView listView = view.findViewById(R.id.info_and_share_list_view);
        // The same list returned for the InfoAndShare menu type backs the adapter.
        ArrayList<NavigationMenuItem> items = activity.getMenuProvider().getMenuItems(AppMenuProvider.MenuType.InfoAndShare);
        ListAdapter listAdapter = new InfoAndShareListAdapter(getHalApplication(), items);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Read from the adapter view, so the position resolves to that adapter's item.
                NavigationMenuItem item = (NavigationMenuItem) parent.getItemAtPosition(position);

                // The item is opened first; the flag is set after the navigator call returns.
                openItem(item);

                // Both must hold: isMbnkSystem is false and the item type is not Action.
                if (!getHalApplication().isMbnkSystem() && !item.getType().equals(NativeMenuItemType.Action))
                    activity.navigateTo.setInfoAndShare(true);
            }

            private void openItem(NavigationMenuItem item) {
                activity
                    .getNavigator()
                        .openMenuItem(item, null, InfoAndShareFragment.this);
            }

        });
    }

    @Override
    public String pageName() {
        return PAGE_NAME;
    }

    private class InfoAndShareListAdapter extends ArrayAdapter<NavigationMenuItem> {

        private final ArrayList<NavigationMenuItem> items;

        public InfoAndShareListAdapter(Context context, ArrayList<NavigationMenuItem> items) {
            // -1 is passed as the resource because getView inflates row_info_and_share itself.
            super(context, -1, items);
            this.items = items;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

            // A new row is inflated on every call; convertView is ignored.
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            int layoutId = R.layout.row_info_and_share;

            View rowView = inflater.inflate(layoutId, parent, false);
            NavigationMenuItem item = items.get(position);

            // Only the title text is bound, from the item's string resource id.
            new DataSetter(getHalApplication(), rowView)
                .setTextRes(R.id.item_name, item.getTitleId())
                .render();

            return rowView;
        }
    }
}
