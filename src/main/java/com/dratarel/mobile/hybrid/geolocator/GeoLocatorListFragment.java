/*
 * Lists geolocator markers taken from the page's JSON data, one row each with an icon, type,
 * distance, name and address. Tapping a row opens the marker page with that row's item wrapped in
 * JsonData, and passes this fragment as the origin. The adapter and the click handler read the
 * same GeoLocatorMarkers object.
 */
package com.dratarel.mobile.hybrid.geolocator;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dratarel.mobile.hybrid.AppLogger;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.fragment.BaseNativeFragment;
import com.dratarel.mobile.hybrid.geolocator.poi.MarkerTypeToResourceMapper;
import com.dratarel.mobile.model.DataItem;
import com.dratarel.mobile.model.GeoLocatorMarkers;
import com.dratarel.mobile.model.JsonData;

public class GeoLocatorListFragment extends BaseNativeFragment
{
    public static String PAGE_NAME = "geolocator_list";

    private ListView listView;
    FloatingActionButton addButton;
    private GeoLocatorMarkers markers;

    public int useTitleId() {
        return R.string.geolocator_list_title;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (ListView) view.findViewById(R.id.geo_locator_listview);

        // The page data must be a GeoLocatorMarkers instance, or this cast throws
        // ClassCastException.
        markers = (GeoLocatorMarkers) getJsonData();
        GeoLocatorListAdapter adapter = new GeoLocatorListAdapter(activity, markers);
        listView.setAdapter(adapter);

        // Captured here because inside the anonymous listener `this` refers to the listener, not
        // the fragment.
        GeoLocatorListFragment listFragment = this;

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Clicks at positions past the end of the marker list are ignored.
                if(position < markers.size()) {
                        // getMarkers returns the same markers object that backs the adapter, so
                        // the clicked position maps to the row shown.
                        activity.getNavigator().navigateToFromFragment(GeoLocatorMarkerFragment.class, new JsonData(getMarkers(GeoLocatorListFragment.this).get(position)), listFragment);
                }
            }
        });
    }

    /**
     * A non-static inner class, so it can use the fragment's activity, getString and
     * getHalApplication.
     */
    public class GeoLocatorListAdapter extends BaseAdapter
    {
        private Context context;
        private GeoLocatorMarkers markers;

        public GeoLocatorListAdapter(Context context, GeoLocatorMarkers markers)
        {
            this.context = context;
            this.markers = markers;
        }

        //return the number of items in the Array
        public int getCount()
        {
            return markers.size();
        }

        //return the item at the index position, or an empty item when out of range
        public Object getItem(int index) {
            // getView reads markers directly, so this fallback applies only to callers of getItem.
            return index >= markers.size() ? new DataItem() : markers.get(index);
        }

        //not used here
        public long getItemId(int index)
        {
            // Every row reports id 0, so the click listener's id argument carries no information.
            return 0;
        }

        //fill the row view for the item at the index position
        public View getView(int index, View view, ViewGroup parent)
        {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A recycled row view is reused and inflation happens only when none is supplied;
            // attachToRoot is false because ListView adds the row itself.
            if(view == null)
                view = inflater.inflate(R.layout.row_geo_locator_marker, parent, false);

            ImageView iconView = (ImageView) view.findViewById(R.id.geo_marker_list_icon_resource);
            TextView geoMarkerType = (TextView) view.findViewById(R.id.geo_marker_type_text);
            TextView distanceText = (TextView) view.findViewById(R.id.geo_marker_distance_text);
            TextView nameTextView = (TextView) view.findViewById(R.id.geo_marker_name);
            TextView addressTextView = (TextView) view.findViewById(R.id.geo_marker_address);
            ImageView rightArrow = (ImageView) view.findViewById(R.id.geo_marker_right_arrow);

            DataItem item = markers.get(index);

            // If the icon lookup throws, setImageResource is skipped, so a recycled row keeps
            // whatever image it last showed.
            try
            {
                MarkerTypeToResourceMapper.MarkerIconType type = MarkerTypeToResourceMapper.MarkerIconType.LIST;

                iconView.setImageResource(MarkerTypeToResourceMapper.getMarkerIconResource(activity.getApp(), type, item.getInteger(GeoLocatorMarkers.TYPEID)));
            }
            catch (Exception e)
            {
                AppLogger.logException(e);
            }

            // The TYPE_TEXT_ID value is mapped to a string resource id by getStringResourceId,
            // then resolved to display text.
            geoMarkerType.setText(getString(getHalApplication().getStringResourceId(item.getString(GeoLocatorMarkers.TYPE_TEXT_ID))));
            distanceText.setText(item.getString(GeoLocatorMarkers.DISTANCE_TEXT));
            nameTextView.setText(item.getString(GeoLocatorMarkers.NAME));
            addressTextView.setText(item.getString(GeoLocatorMarkers.ADDRESS));
            // Set on every bind, so the arrow shows even on a recycled view that had hidden it.
            rightArrow.setVisibility(View.VISIBLE);

            return view;
        }
    }

    @Override
    public String pageName()
    {
        return PAGE_NAME;
    }

    /**
     * Static accessor the click listener uses to reach the fragment's private markers field.
     */
    static GeoLocatorMarkers getMarkers(GeoLocatorListFragment fragment)
    {
        return fragment.markers;
    }

    @Override
    public int useFragmentLayoutId()
    {
        // This layout must contain geo_locator_listview, which onViewCreated looks up.
        return R.layout.fragment_geo_locator_list;
    }
}
