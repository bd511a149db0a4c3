package com.dratarel.mobile.hybrid.geolocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dratarel.mobile.hybrid.AppHttpConnection;
import com.dratarel.mobile.hybrid.AppTestSupport;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.model.GeoLocatorMarkers;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;

import bankserver.BankServer;

/**
 * Job 22 (geo locator), its list and details: the places the server lists, as the map's loader
 * reads them, shown as rows; a tapped row opens the place's details. The map itself (Google Maps)
 * does not run under Robolectric.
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
    }
}
