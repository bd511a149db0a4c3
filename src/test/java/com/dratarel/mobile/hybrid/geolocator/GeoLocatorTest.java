package com.dratarel.mobile.hybrid.geolocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratarel.mobile.hybrid.AppHttpConnection;
import com.dratarel.mobile.hybrid.AppTestSupport;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.geolocator.map.GeoPlaceAutocompleteAdapter;
import com.dratarel.mobile.hybrid.geolocator.map.LocationProvider;
import com.dratarel.mobile.hybrid.geolocator.poi.MapClusterLoader;
import com.dratarel.mobile.hybrid.geolocator.poi.MapMarker;
import com.dratarel.mobile.model.DataItem;
import com.dratarel.mobile.model.GeoLocatorMarkers;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IProjectionDelegate;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import bankserver.BankServer;

/**
 * Geo locator, its list and details: the places the server lists, as the map's loader
 * reads them, shown as rows; a tapped row opens the place's details. Google Maps does not run under
 * Robolectric: the map's loader runs on a map whose engine only tells its camera and visible area.
 */
@RunWith(RobolectricTestRunner.class)
public class GeoLocatorTest {
    private BankServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        activity = AppTestSupport.startFromSplash();
    }

    @After
    public void tearDown() {
        server.stop();
        AppTestSupport.closeApp();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theServersPlacesAreListedAndATappedOneShowsItsDetails() throws Exception {
        String list = new AppHttpConnection(activity).get(new URL(activity.getApp().buildUri("mobile/geo-locator/location-list-all").build().toString()));
        GeoLocatorMarkers markers = new Gson().fromJson(list, GeoLocatorMarkers.class);

        activity.getNavigator().navigateToFromFragment(GeoLocatorListFragment.class, markers, null);
        AppTestSupport.idle();
        ListView rows = activity.findViewById(R.id.geo_locator_listview);
        assertEquals(3, rows.getAdapter().getCount());
        View atm = rows.getAdapter().getView(1, null, rows);
        assertEquals("ATM", text(atm, R.id.geo_marker_type_text));
        assertEquals("ATM Station", text(atm, R.id.geo_marker_name));
        assertEquals("Station square 2, Ljubljana", text(atm, R.id.geo_marker_address));

        // the branch has a phone, no e-mail and no web page: only its phone row is shown
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        AppTestSupport.idle();
        assertTrue(activity.getNavigator().getCurrentFragment() instanceof GeoLocatorMarkerFragment);
        View details = activity.getNavigator().getCurrentFragment().getView();
        assertEquals("Branch Center", text(details, R.id.geo_marker_name));
        assertEquals("8-17", text(details, R.id.geo_marker_open_time));
        assertEquals("+38614700000", text(details, R.id.geo_marker_phone));
        assertEquals(View.VISIBLE, details.findViewById(R.id.geo_marker_phone_layout).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.geo_marker_email_layout).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.geo_marker_web_layout).getVisibility());
        assertEquals("Get directions", text(details, R.id.geo_marker_get_directions_button));
    }

    /** Google Maps' engine as far as the loader asks it: a camera on (0, 0) and the area around it; all else answers nothing. */
    private static GoogleMap mapAtZeroZero() {
        LatLngBounds area = new LatLngBounds(new LatLng(-0.1, -0.1), new LatLng(0.1, 0.1));
        VisibleRegion visible = new VisibleRegion(area.southwest, new LatLng(-0.1, 0.1), new LatLng(0.1, -0.1), area.northeast, area);
        IProjectionDelegate projection = (IProjectionDelegate) Proxy.newProxyInstance(GoogleMap.class.getClassLoader(),
                new Class<?>[]{IProjectionDelegate.class}, (p, m, a) -> m.getName().equals("getVisibleRegion") ? visible : null);
        IGoogleMapDelegate engine = (IGoogleMapDelegate) Proxy.newProxyInstance(GoogleMap.class.getClassLoader(),
                new Class<?>[]{IGoogleMapDelegate.class}, (p, m, a) -> {
                    switch (m.getName()) {
                        case "getProjection": return projection;
                        case "getCameraPosition": return new CameraPosition(new LatLng(0, 0), 10f, 0f, 0f);
                        default: break;
                    }
                    Class<?> type = m.getReturnType();
                    if (type == boolean.class) return false;
                    if (type == float.class) return 0f;
                    if (type == int.class) return 0;
                    return null;
                });
        return new GoogleMap(engine);
    }

    @Test
    public void theMapsLoaderListsTheServersPlacesByDistanceFromTheUser() throws Exception {
        LocationProvider locations = new LocationProvider(activity, new GoogleApiClient.ConnectionCallbacks() {
            @Override public void onConnected(Bundle bundle) { }
            @Override public void onConnectionSuspended(int cause) { }
        }, result -> { });
        Location maribor = new Location("test");
        maribor.setLatitude(46.5600);
        maribor.setLongitude(15.6500);
        locations.setLastLocation(maribor);
        TextView loadingText = new TextView(activity);
        View listButton = new View(activity);
        MapClusterLoader<MapMarker> loader = new MapClusterLoader<>(activity, mapAtZeroZero(), activity.getApp(), locations, loadingText, listButton);

        // the map's first camera move loads the whole list (no dynamic loading) and orders it by distance
        loader.onCameraMove();
        for (int i = 0; i < 40 && loader.getFilteredGeoLocatorMarkers().getData().isEmpty(); i++) {
            AppTestSupport.idle();
        }
        List<String> names = new ArrayList<>();
        for (DataItem place : loader.getFilteredGeoLocatorMarkers().getData()) {
            names.add(place.getString(GeoLocatorMarkers.NAME));
        }
        assertEquals(Arrays.asList("Branch Maribor", "ATM Station", "Branch Center"), names);
        assertEquals("0.7 km", loader.getFilteredGeoLocatorMarkers().getData().get(0).getString(GeoLocatorMarkers.DISTANCE_TEXT));
        assertEquals(View.VISIBLE, listButton.getVisibility());
    }

    @Test
    public void theMapsAddressSearchAnswersWithoutSuggestionsWithoutPlayServices() throws Exception {
        activity.getNavigator().openFragment(GeoLocatorMapFragment.class);
        AppTestSupport.idle();
        AutoCompleteTextView search = activity.findViewById(R.id.geo_locator_address_search);
        assertTrue(search.getAdapter() instanceof GeoPlaceAutocompleteAdapter);

        // no Play services on this device: the location client does not connect, so the adapter
        // asks no Places request and answers no suggestions
        int[] found = {-1};
        ((GeoPlaceAutocompleteAdapter) search.getAdapter()).getFilter().filter("Dunajska", count -> found[0] = count);
        for (int i = 0; i < 40 && found[0] < 0; i++) {
            AppTestSupport.idle();
        }
        assertEquals(0, found[0]);
        assertEquals(0, search.getAdapter().getCount());
    }
}
