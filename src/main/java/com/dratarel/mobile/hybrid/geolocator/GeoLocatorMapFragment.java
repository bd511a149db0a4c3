package com.dratarel.mobile.hybrid.geolocator;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.dratarel.mobile.hybrid.AppSettings;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.fragment.BaseNativeFragment;

/**
 * The map of branches and ATMs, opened from the menu once location permission is granted. It
 * starts at the configured position and zoom (geo.locator.start.*).
 */
public class GeoLocatorMapFragment extends BaseNativeFragment {
    public static final String PAGE_NAME = "geolocator_map";

    @Override
    public String pageName() {
        return PAGE_NAME;
    }

    @Override
    public int useFragmentLayoutId() {
        return R.layout.fragment_geo_locator_map;
    }

    @Override
    public int useTitleId() {
        return R.string.geolocator_title_map_title;
    }

    @Override
    public MainActivity.ActionBarState useActionBarState(String pageId) {
        return MainActivity.ActionBarState.Back;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final AppSettings settings = getHalApplication().getSettings();
        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        getChildFragmentManager().beginTransaction().replace(R.id.geo_locator_map, mapFragment).commit();
        mapFragment.getMapAsync(map -> map.moveCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(settings.getDouble(AppSettings.PropertiesKeys.GEO_START_LATITUDE, 0.0),
                        settings.getDouble(AppSettings.PropertiesKeys.GEO_START_LONGITUDE, 0.0)),
                (float) settings.getDouble(AppSettings.PropertiesKeys.GEO_START_ZOOM, 10.0))));
    }
}
