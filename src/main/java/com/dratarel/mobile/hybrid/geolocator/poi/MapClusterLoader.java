/*
 * Loads point-of-interest records from the server and turns the ones that pass the type filter
 * into MapMarker items. Only the items inside the visible map area are handed to the clustering
 * base class. Camera moves drive the work: onCameraMove fetches the marker types until they are
 * stored, starts a load either once in total or whenever the location provider asks for a reload,
 * and then redraws. A finished load stores the records and calls refreshMarkers, which recomputes
 * distances from the last known location, rebuilds the filtered list and the marker list, and
 * redraws. One text view shows a loading hint or a too-far-out hint, and loading takes priority.
 */
package com.dratarel.mobile.hybrid.geolocator.poi;

import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.dratarel.mobile.hybrid.AppHttpConnection;
import com.dratarel.mobile.hybrid.AppLoaderTask;
import com.dratarel.mobile.hybrid.AppLogger;
import com.dratarel.mobile.hybrid.HalApplication;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.geolocator.map.GeoDistanceCalculator;
import com.dratarel.mobile.hybrid.geolocator.map.LocationProvider;
import com.dratarel.mobile.model.DataItem;
import com.dratarel.mobile.model.GeoLocatorMarkerTypes;
import com.dratarel.mobile.model.GeoLocatorMarkers;

import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapClusterLoader<T extends ClusterItem> extends ClusterManager<T> implements GoogleMap.OnCameraMoveListener {

    private HalApplication halApplication;
    private GoogleMap map;
    private MainActivity activity;
    private View listButton;
    /**
     * Full set of markers built by the last refreshMarkers, whether visible or not; each drawing
     * task copies it and adds only the markers inside its bounds to the clusterer.
     */
    private List<MapMarker> mapMarkerItems = new ArrayList<>();
    /**
     * Set to TRUE once the first non-dynamic load has been started, before its result arrives;
     * nothing shown here sets it back.
     */
    private Boolean isInitiallyLoaded = Boolean.FALSE;
    private LocationProvider locationProvider;
    /**
     * Last successful server response; it stays null until the first load succeeds.
     */
    private GeoLocatorMarkers geoLocatorMarkers;
    /**
     * Subset of geoLocatorMarkers whose type passes typesFilter; refreshMarkers and
     * recalculateMarkerDistances empty it and refill it.
     */
    private GeoLocatorMarkers filteredGeoLocatorMarkers = new GeoLocatorMarkers();
    private LoaderIndicatorPlayer loaderIndicatorPayler;
    /**
     * Marker types fetched from the server; while it is null, every record passes the filter.
     */
    GeoLocatorMarkerTypes typesFilter = null;



    /**
     * The two hints that share the indicator text view.
     */
    enum Indicate {
        LOADING, ZOOMOUT
    }

    /**
     * Shares one text view between the loading and zoom hints by tracking a flag for each. Loading
     * wins when both are on. Clearing one hint falls back to the other if it is still on, or
     * otherwise hides the view. Repeated show or clear calls for the same hint return early, so
     * the calls need not be balanced.
     */
    public class LoaderIndicatorPlayer {
        TextView textView;
        boolean loadingShown = false;
        boolean zoomShown = false;

        String loadingText;
        String zoomText;

        LoaderIndicatorPlayer(TextView textView) {
            this.textView = textView;

            loadingText = halApplication.getResources().getString(R.string.geolocator_map_label_loading);
            zoomText = halApplication.getResources().getString(R.string.geolocator_map_label_zoom_too_large);
        }

        public void showIndicator(Indicate indicate) {
            switch (indicate) {
                case LOADING:
                    if (loadingShown) {
                        return;
                    }
                    loadingShown = true;
                    textView.setText(loadingText);
                    textView.setVisibility(View.VISIBLE);
                    break;
                case ZOOMOUT:
                    if (zoomShown) {
                        return;
                    }
                    zoomShown = true;
                    // While loading is shown, only the flag is set; the zoom text appears later,
                    // when clearIndicator(LOADING) finds zoomShown still true.
                    if (!loadingShown) {
                        textView.setText(zoomText);
                        textView.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;

            }
        }

        public void clearIndicator(Indicate indicate) {
            switch (indicate) {
                case LOADING:
                    if (!loadingShown) {
                        return;
                    }
                    loadingShown = false;
                    if (zoomShown) {
                        textView.setText(zoomText);
                        textView.setVisibility(View.VISIBLE);
                    } else {
                        textView.setVisibility(View.INVISIBLE);
                    }
                    break;
                case ZOOMOUT:
                    if (!zoomShown) {
                        return;
                    }
                    zoomShown = false;
                    if (loadingShown) {
                        textView.setText(loadingText);
                        textView.setVisibility(View.VISIBLE);
                    } else {
                        textView.setVisibility(View.INVISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    }


    public MapClusterLoader(MainActivity activity, GoogleMap map, HalApplication halApplication, LocationProvider locationProvider, TextView text, View listButton) {
        super(activity, map);
        this.halApplication = halApplication;
        this.activity = activity;
        this.map = map;
        this.locationProvider = locationProvider;
        // This has to follow the halApplication assignment, because the indicator's constructor
        // reads its strings from it.
        this.loaderIndicatorPayler = new LoaderIndicatorPlayer(text);
        this.listButton = listButton;
    }

    /**
     * Captures the visible bounds on the calling thread and starts a task that refills the
     * clusterer with only the markers inside them, then re-clusters when the task finishes.
     */
    private void drawMarkers() {
        new MapClusterLoader.MapMarkerDrawingTask(map.getProjection().getVisibleRegion().latLngBounds).execute();
    }

    private class MapMarkerDrawingTask extends AsyncTask {

        LatLngBounds bounds;
        List<MapMarker> items;

        public MapMarkerDrawingTask(LatLngBounds bounds) {
            this.bounds = bounds;
            // Copies the list so that refreshMarkers replacing mapMarkerItems while the task runs
            // does not change what this task iterates.
            this.items = new ArrayList<>(mapMarkerItems);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            clearItems();
            for (MapMarker p : items) {
                LatLng c = p.getPosition();
                if (bounds.contains(c)) {
                    addItem((T) p);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // Clustering runs once, after every visible item has been added, so the map switches
            // to the new set in one pass.
            cluster();
        }
    }

    /**
     * Fetches the record list. With dynamic loading it sends the four corner coordinates of the
     * buffered bounds as query parameters; otherwise it asks for all records. The response body is
     * parsed into GeoLocatorMarkers with Gson.
     */
    private class MapMarkerLoadingTask extends AsyncTask<Void, Void, GeoLocatorMarkers> {

        LocationProvider.BufferedLatLngBounds bounds;
        boolean dynamicLoading;

        public MapMarkerLoadingTask(LocationProvider.BufferedLatLngBounds bounds) {
            this.bounds = bounds;
            dynamicLoading = halApplication.getSettings().getBoolean("geo.locator.dynamic.marker.loading", false);
            // The hint is shown when the task is created, on the caller's thread; onPostExecute
            // clears it whether the load succeeded or failed.
            loaderIndicatorPayler.showIndicator(Indicate.LOADING);
        }

        @Override
        protected GeoLocatorMarkers doInBackground(Void... v) {
            try {
                Uri.Builder b;
                if (dynamicLoading) {
                    b = halApplication.buildUri("mobile/geo-locator/location-list");
                    b.appendQueryParameter("northEastLatitude", String.valueOf(bounds.northEast.latitude));
                    b.appendQueryParameter("northEastLongitude", String.valueOf(bounds.northEast.longitude));
                    b.appendQueryParameter("southWestLatitude", String.valueOf(bounds.southWest.latitude));
                    b.appendQueryParameter("southWestLongitude", String.valueOf(bounds.southWest.longitude));
                } else {
                    b = halApplication.buildUri("mobile/geo-locator/location-list-all");
                }
                URL url = new URL(b.build().toString());
                String loadedTxt = new AppHttpConnection(activity).get(url);
                Type listType = new TypeToken<GeoLocatorMarkers>() {}.getType();
                GeoLocatorMarkers geoLocatorMarkers = new Gson().fromJson(loadedTxt, listType);
                return geoLocatorMarkers;
            } catch (Exception e) {
                AppLogger.logException(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(GeoLocatorMarkers result) {
            if (result != null) {
                // A successful load replaces the whole record set, and refreshMarkers then
                // rebuilds the filtered list and the markers from it.
                geoLocatorMarkers = result;
                refreshMarkers();
                // The list button was hidden when the load started and is shown again only on
                // success.
                listButton.setVisibility(View.VISIBLE);
            } else {
                // something went wrong, handle the error
                String message = "Geo location list retrieval failed.";
                AppLogger.logInfo(message);
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
            loaderIndicatorPayler.clearIndicator(Indicate.LOADING);
        }
    }

    /**
     * Searches all loaded records, not just the filtered ones, and returns the first whose doc id
     * equals docId. Records without a doc id are skipped, and null is returned when none match.
     */
    public DataItem findGeoMarkerHelperByDocId(String docId) {
        for (DataItem marker : geoLocatorMarkers.getData()) {
            String markerDocId = marker.getString(GeoLocatorMarkers.DOCID);
            if (markerDocId != null && markerDocId.equals(docId)) {
                return marker;
            }
        }
        return null;
    }

    public GeoLocatorMarkers getFilteredGeoLocatorMarkers() {
        return filteredGeoLocatorMarkers;
    }

    public GeoLocatorMarkerTypes getGeoLocatorMarkerTypes() {
        return typesFilter;
    }

    public GeoLocatorMarkers getGeoLocatorMarkers() {
        return geoLocatorMarkers;
    }

    /**
     * Returns at once if types are already stored. Until a response has been stored, each call
     * starts a new request. A null or unparsable response leaves the filter unset, so a later
     * camera move tries again.
     */
    private void loadMarkerTypesIfNeeded() {
        if (typesFilter != null) { return; }

        try {
            new AppLoaderTask(activity, AppLoaderTask.Method.Get, "/mobile/geo-locator/marker-types") {
                @Override
                protected void onPostExecute(final String result) {
                    try {
                        Gson gson = new Gson();
                        GeoLocatorMarkerTypes response = gson.fromJson(result, GeoLocatorMarkerTypes.class);
                        if (response != null) {
                            typesFilter = response;
                        }
                    } catch (Exception e) {
                        AppLogger.logException(e);
                    }
                }
            }.execute();
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    private void loadMarkersDynamically(CameraPosition cameraPosition) {
        // If the camera zoom is below the configured minimum, loading is skipped and the zoom hint
        // is shown. For example, a setting of 12 with zoom 10.5 stops here, while zoom 12 goes on;
        // with the default of 0, every zoom passes.
        int minimumZoomLevel = halApplication.getSettings().getInt("geo.locator.max.loading.zoom", 0);
        if (minimumZoomLevel > cameraPosition.zoom) {
            loaderIndicatorPayler.showIndicator(Indicate.ZOOMOUT);
            return;
        }
        loaderIndicatorPayler.clearIndicator(Indicate.ZOOMOUT);
        LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;
        // A load starts only when the provider reports that the visible bounds need a reload; the
        // bounds are stored first, and the request uses their buffered form.
        if (locationProvider.shouldReload(bounds)) {
            locationProvider.updateBounds(bounds);
            loadMarkersIfNeeded(LocationProvider.toBuffered(bounds));
        }
    }

    /**
     * Uses the bounds the location provider last stored; the non-dynamic request does not use
     * them.
     */
    public void loadMarkersIfNeeded() {
        loadMarkersIfNeeded(locationProvider.getBounds());
    }

    /**
     * In non-dynamic mode only the first call starts a load, while in dynamic mode every call
     * does. The list button stays hidden until a load succeeds.
     */
    public void loadMarkersIfNeeded(LocationProvider.BufferedLatLngBounds bounds) {
        boolean initialLoading = !halApplication.getSettings().getBoolean("geo.locator.dynamic.marker.loading", false);
        boolean areMarkersLoaded = true;
        if (initialLoading) {
            // without dynamic loading, markers are loaded only once
            areMarkersLoaded = Boolean.FALSE.equals(isInitiallyLoaded);
            if (areMarkersLoaded) {
                this.isInitiallyLoaded = Boolean.TRUE;
            }
        }

        if (areMarkersLoaded) {
            try {
                listButton.setVisibility(View.INVISIBLE);
                MapClusterLoader<T>.MapMarkerLoadingTask locationListTask = new MapClusterLoader.MapMarkerLoadingTask(bounds);
                locationListTask.execute();
            } catch (Exception e) {
                final String msg = "Markers loading failed.";
                AppLogger.logExceptionWithTag(msg, e);
                // A failure while starting the task is both logged and passed to the activity's
                // error handler.
                this.activity.getErrorHandler().handleException(e);
            }
        }
    }

    /**
     * Runs for each step of camera movement, so every step may start requests and always starts a
     * drawing task for the new visible region.
     */
    @Override
    public void onCameraMove() {
        loadMarkerTypesIfNeeded();
        // This uses the same setting and default as the loading task; when dynamic loading is off,
        // the one-time load path is taken.
        if (Boolean.FALSE.equals(halApplication.getSettings().getBoolean("geo.locator.dynamic.marker.loading", false))) {
            loadMarkersIfNeeded();
        } else {
            loadMarkersDynamically(map.getCameraPosition());
        }
        drawMarkers();
    }

    /**
     * Writes the distance text and value from the given point into each record whose target can be
     * set, sorts all records by distance, and then rebuilds filteredGeoLocatorMarkers in that
     * order using typesFilter.
     */
    public void recalculateMarkerDistances(Double locationLat, Double locationLon) {
        if (geoLocatorMarkers == null) return;

        GeoDistanceCalculator dist = new GeoDistanceCalculator(locationLat, locationLon);

        for (DataItem item : geoLocatorMarkers.getData()) {
            Float distance;
            dist.setTarget(item.getDouble(GeoLocatorMarkers.LATITUDE), item.getDouble(GeoLocatorMarkers.LONGITUDE));
            // Records whose target could not be set keep whatever distance fields they already
            // had.
            if (dist.getHasTarget()) {
                distance = dist.distanceMeters();
                item.setString(GeoLocatorMarkers.DISTANCE_TEXT, dist.toString());
                item.setFloat(GeoLocatorMarkers.DISTANCE_FLOAT, distance);
            }
        }

        // When both distance values are non-empty, they are parsed as Float and sorted ascending,
        // so "120.5" comes before "900". A pair where either value is empty compares as equal.
        Collections.sort(geoLocatorMarkers.getData(), new Comparator<DataItem>() {
            @Override
            public int compare(DataItem a, DataItem b) {
                String afloat = (String) a.get(GeoLocatorMarkers.DISTANCE_FLOAT);
                String bfloat = (String) b.get(GeoLocatorMarkers.DISTANCE_FLOAT);
                if (!TextUtils.isEmpty(afloat) && !TextUtils.isEmpty(bfloat))
                    return Float.valueOf(afloat).compareTo(Float.valueOf(bfloat));
                return 0;
            }
        });

        // The list is emptied before it is refilled, so no record is listed twice.
        filteredGeoLocatorMarkers.getData().clear();
        for (DataItem item : geoLocatorMarkers.getData()) {
            if (typesFilter != null && ! typesFilter.isChecked(item.getInteger(GeoLocatorMarkers.TYPEID))) {
                continue;
            }

            filteredGeoLocatorMarkers.add(item);
        }
    }

    public void refreshMarkers() {
        // Does nothing while no records are loaded or the loaded list is empty, which leaves the
        // current markers on the map.
        if (geoLocatorMarkers == null || geoLocatorMarkers.size() == 0) return;

        Location loc = locationProvider.getLastLocation();
        // Distances are refreshed only when a last location is known; without one, the records
        // keep their previous order and distances.
        if (loc != null) {
            recalculateMarkerDistances(loc.getLatitude(), loc.getLongitude());
        }

        List<MapMarker> markers = new ArrayList<MapMarker>();

        // The filtered list is rebuilt here even when recalculateMarkerDistances has just done so,
        // because that step is skipped when there is no location.
        filteredGeoLocatorMarkers.getData().clear();
        for (DataItem item : geoLocatorMarkers.getData()) {
            if (typesFilter != null && ! typesFilter.isChecked(item.getInteger(GeoLocatorMarkers.TYPEID))) {
                continue;
            }

            filteredGeoLocatorMarkers.add(item);

            MapMarker mapMarker = new MapMarker();
            // The doc id is carried on the marker because the renderer uses it as the marker
            // title.
            mapMarker.setDocId(item.getString(GeoLocatorMarkers.DOCID));
            mapMarker.setTypeId(item.getInteger(GeoLocatorMarkers.TYPEID));
            mapMarker.setPosition(new LatLng(item.getDouble(GeoLocatorMarkers.LATITUDE), item.getDouble(GeoLocatorMarkers.LONGITUDE)));

            markers.add(mapMarker);
        }

        // The old rendered markers are removed before the list is replaced, because the old
        // MapMarker objects hold the only references to them kept here.
        setMarkersForDrawing(markers);

        drawMarkers();
    }

    /**
     * Removes the previous markers' rendered markers, clears the clusterer's items and makes result
     * the set drawMarkers draws from.
     */
    private void setMarkersForDrawing(List<MapMarker> result) {
        for (MapMarker mapMarker : mapMarkerItems) {
            Marker marker = mapMarker.getMarker();
            if (marker != null) {
                // A MapMarker holds a Marker only after the renderer has drawn it, so items that
                // were never drawn reach the null branch.
                getMarkerManager().remove(marker);
            } else {
                AppLogger.logInfo("Marker is null and can not be removed!");
            }

        }
        clearItems();
        mapMarkerItems.clear();
        mapMarkerItems.addAll(result);
    }

}
