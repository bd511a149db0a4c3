/*
 * A cluster item for one record that carries its position, doc id and type id, plus the map Marker
 * the renderer drew for it, so that the marker can be removed later. Its title and snippet are
 * always empty strings.
 */
package com.dratarel.mobile.hybrid.geolocator.poi;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.ClusterItem;

import java.io.Serializable;

public class MapMarker implements ClusterItem, Serializable {

    private LatLng position;
    private String docId;
    private Marker marker;

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getSnippet() {
        return "";
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    public String getDocId() {
        return docId;
    }

    public Integer getTypeId() {
        return typeId;
    }

    public Marker getMarker() {
        return marker;
    }

    private Integer typeId;

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public void setTypeId(Integer typeId) {
        this.typeId = typeId;
    }

    /**
     * Called by MapMarkerRenderer after drawing; the value is null until then.
     */
    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }
}
