/*
 * Shows a fixed list of join instructions read from a bundled JSON asset. Each data item becomes a
 * row whose layout is chosen by its "type" field. The row's instruction and extra-information
 * texts come from string resource names stored in the item's "textId" and "value" fields.
 */
package com.dratarel.mobile.hybrid.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratarel.mobile.hybrid.AppSettings;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.model.DataItem;
import com.dratarel.mobile.model.JsonData;

import java.util.List;

public class HowToJoinFragment extends BaseNativeFragment {

    public static String PAGE_NAME = "how_to_join";

    @Override
    public int useTitleId() {
        return R.string.common_title_how_to_join;
    }

    @Override
    public int useFragmentLayoutId() {
        return R.layout.fragment_how_to_join;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The asset is read again each time the view is created.
        JsonData jsonData = getHalApplication().readAssetJson(AppSettings.AssetsFiles.HOW_TO_JOIN_LIST);

        ListView listView = view.findViewById(R.id.how_to_join_list_view);

        listView.setAdapter(new HowToJoinListAdapter(activity, jsonData.getData()));
    }

    @Override
    public String pageName() {
        return PAGE_NAME;
    }

    private class HowToJoinListAdapter extends ArrayAdapter<DataItem> {
        private final List<DataItem> items;

        public HowToJoinListAdapter(Context context, List<DataItem> items) {
            // Resource id -1 is passed because getView inflates its own layouts and never uses
            // ArrayAdapter's default one.
            super(context, -1, items);
            this.items = items;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // convertView is not reused; each call inflates a new row.
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            DataItem item = items.get(position);
            String itemType = item.getString("type"); // NON-NLS

            // No type gives the plain instruction row and "additional_information" gives the
            // extra-information row; any other type leaves layoutId at -1, so nothing is inflated.
            int layoutId = -1;
            if (itemType == null) {
                layoutId = R.layout.row_how_to_join;
            } else if (itemType.equals("additional_information")) {
                layoutId = R.layout.row_how_to_join_additional_information;
            }

            View rowView = null;
            if (layoutId > 0) {

                rowView = inflater.inflate(layoutId, parent, false);
            }

            // For each item, both stored names are turned into resource ids through getStringId
            // and then into text with getString.
            new DataSetter(getHalApplication(), rowView)
                .setText(R.id.how_to_join_row_instruction, getString(getHalApplication().getStringId(item.getString("textId"))))
                .setText(R.id.how_to_join_row_additional_information, getString(getHalApplication().getStringId(item.getString("value"))))
                .render();

            return rowView;
        }
    }
}
