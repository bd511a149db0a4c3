/*
 * Stand-in for the old Play services Places API: the autocomplete entry point (see Places).
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLngBounds;

public class GeoDataApi {
    /** Answers at once, with no predictions and a status telling that no Places service is connected. */
    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client, String query,
            LatLngBounds bounds, AutocompleteFilter filter) {
        Status status = new Status(CommonStatusCodes.API_NOT_CONNECTED, "No Places service in this build");
        return PendingResults.immediatePendingResult(new AutocompletePredictionBuffer(status));
    }
}
