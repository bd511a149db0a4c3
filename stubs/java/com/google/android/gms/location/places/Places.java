/*
 * Stand-in for the old Play services Places API (com.google.android.gms.location.places), which Maven Central does not
 * serve. Only the members the geo locator calls. There is no Places service here: every autocomplete request ends with
 * a status that says the API is not connected and no predictions, so the caller runs its own error path.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.location.LocationServices;

public final class Places {
    /** No separate Places client exists in this stand-in; the location API's client is the one that connects. */
    public static final Api<Api.ApiOptions.NoOptions> GEO_DATA_API = LocationServices.API;

    public static final GeoDataApi GeoDataApi = new GeoDataApi();

    private Places() {
    }
}
