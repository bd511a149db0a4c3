/*
 * Draws MapMarker items with icons chosen by type and groups items into cluster bubbles. Before
 * each item is drawn, the icon resource for its type id is looked up and turned into a bitmap. A
 * boolean resource decides whether the bitmap comes directly from the drawable or from an
 * IconGenerator wrapping a reusable image view. The doc id becomes the marker title. After
 * drawing, the Marker is stored on the item so that MapClusterLoader can remove it when the marker
 * set is replaced.
 */
package com.dratarel.mobile.hybrid.geolocator.poi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.dratarel.mobile.hybrid.AppLogger;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.activity.MainActivity;

public class MapMarkerRenderer extends DefaultClusterRenderer<MapMarker> {

    /**
     * The generator and its image view are created once and reused for every item, so makeIcon
     * renders whichever image was set most recently.
     */
    private final IconGenerator iconGenerator;
    private final ImageView imageView;
    ClusterManager<MapMarker> clusterManager;
    MainActivity activity;
    GoogleMap map;

    public MapMarkerRenderer(MainActivity activity, GoogleMap map, ClusterManager<MapMarker> clusterManager) {
        super(activity.getApplicationContext(), map, clusterManager);
        this.clusterManager = clusterManager;
        this.activity = activity;
        this.map = map;

        final Context context = activity.getApplicationContext();
        iconGenerator = new IconGenerator(context);
        imageView = new ImageView(context);
        imageView.setPadding(0, 0, 0, 0);
        iconGenerator.setContentView(imageView);
    }

    /**
     * Rasterises a drawable at its intrinsic size, so a drawable of 48 by 64 gives a 48 by 64 ARGB
     * bitmap, and wraps that bitmap as a marker icon.
     */
    private BitmapDescriptor toBitmapDescriptor(@DrawableRes int id) {
        Drawable vectorDrawable = ResourcesCompat.getDrawable(activity.getResources(), id, null);
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * One or two items are drawn as separate markers, and three or more become a cluster.
     */
    @Override
    protected boolean shouldRenderAsCluster(Cluster<MapMarker> cluster) {
        // cluster threshold
        return cluster.getSize() > 2;
    }

    @Override
    protected void onBeforeClusterItemRendered(final MapMarker mapMarker, final MarkerOptions markerOptions) {
        try {
            // The icon comes from the MAP variant for the item's type id, and the session state of
            // the app can add a suffix to it.
            int id = MarkerTypeToResourceMapper.getMarkerIconResource(activity.getApp(), MarkerTypeToResourceMapper.MarkerIconType.MAP, mapMarker.getTypeId());

            imageView.setImageResource(id);
            Bitmap icon = iconGenerator.makeIcon();

            if (activity.getResources().getBoolean(R.bool.use_custom_geolocator_map_marker_asset)) {
                markerOptions.icon(toBitmapDescriptor(id)).title(mapMarker.getDocId());
            } else {
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon)).title(mapMarker.getDocId());
            }
        } catch (Exception e) {
            final String msg = "Item rendering failed.";
            AppLogger.logExceptionWithTag(msg, e);
        }
    }

    // keeps the rendered marker on the item so it can be removed later
    @Override
    protected void onClusterItemRendered(MapMarker p, Marker marker) {
        super.onClusterItemRendered(p, marker);
        p.setMarker(marker);
    }
}
