package com.dratarel.mobile.hybrid.geolocator;

import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.dratarel.mobile.hybrid.AppLogger;
import com.dratarel.mobile.hybrid.AppSettings;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.fragment.BaseNativeFragment;
import com.dratarel.mobile.hybrid.geolocator.map.GeoPlaceAutocompleteAdapter;
import com.dratarel.mobile.hybrid.geolocator.map.LocationProvider;
import com.dratarel.mobile.hybrid.geolocator.poi.MapClusterLoader;
import com.dratarel.mobile.hybrid.geolocator.poi.MapMarker;
import com.dratarel.mobile.hybrid.geolocator.poi.MapMarkerRenderer;
import com.dratarel.mobile.model.JsonData;

/**
 * The map of branches and ATMs, opened from the menu once location permission is granted. It
 * starts at the configured position and zoom (geo.locator.start.*); the cluster loader fetches the
 * places as the camera moves, the user's first location brings the map there and orders the places
 * by distance, the list button opens them as a list and a tapped marker opens its details; the
 * address search field suggests places.
 */
public class GeoLocatorMapFragment extends BaseNativeFragment implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {
    public static final String PAGE_NAME = "geolocator_map";

    private LocationProvider locationProvider;
    private MapClusterLoader<MapMarker> clusterLoader;
    private GoogleMap map;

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
        final TextView loadingText = view.findViewById(R.id.geo_locator_loading_text);
        final View listButton = view.findViewById(R.id.geo_locator_list_button);
        locationProvider = new LocationProvider(activity, this, this);
        // the address search asks Places (through the location client) for suggestions in the region of geo.locator.search.region.*
        AutoCompleteTextView addressSearch = view.findViewById(R.id.geo_locator_address_search);
        addressSearch.setAdapter(new GeoPlaceAutocompleteAdapter(activity, locationProvider.getApiClient(), null));
        listButton.setOnClickListener(v -> activity.getNavigator().navigateToFromFragment(GeoLocatorListFragment.class,
                clusterLoader.getFilteredGeoLocatorMarkers(), this));

        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        getChildFragmentManager().beginTransaction().replace(R.id.geo_locator_map, mapFragment).commit();
        mapFragment.getMapAsync(map -> {
            this.map = map;
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(settings.getDouble(AppSettings.PropertiesKeys.GEO_START_LATITUDE, 0.0),
                            settings.getDouble(AppSettings.PropertiesKeys.GEO_START_LONGITUDE, 0.0)),
                    (float) settings.getDouble(AppSettings.PropertiesKeys.GEO_START_ZOOM, 10.0)));
            clusterLoader = new MapClusterLoader<>(activity, map, getHalApplication(), locationProvider, loadingText, listButton);
            clusterLoader.setRenderer(new MapMarkerRenderer(activity, map, clusterLoader));
            clusterLoader.setOnClusterItemClickListener(marker -> {
                activity.getNavigator().navigateToFromFragment(GeoLocatorMarkerFragment.class,
                        new JsonData(clusterLoader.findGeoMarkerHelperByDocId(marker.getDocId())), this);
                return true;
            });
            map.setOnCameraMoveListener(clusterLoader);
            map.setOnMarkerClickListener(clusterLoader);
            clusterLoader.onCameraMove();
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        locationProvider.connect();
    }

    @Override
    public void onStop() {
        locationProvider.disconnect();
        super.onStop();
    }

    @Override
    public void onConnected(Bundle bundle) {
        locationProvider.requestLocationUpdates(LocationRequest.create(), this);
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {
        AppLogger.logInfo("Geolocator location not available: " + result);
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        // The first fix brings the map to the user (geo.locator.my.location.zoom).
        if (map != null && locationProvider.getLastLocation() == null) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()),
                    (float) getHalApplication().getSettings().getDouble(AppSettings.PropertiesKeys.GEO_MY_LOCATION_ZOOM, 15.0)));
        }
        locationProvider.setLastLocation(location);
        if (clusterLoader != null) {
            clusterLoader.refreshMarkers();
        }
    }
}
