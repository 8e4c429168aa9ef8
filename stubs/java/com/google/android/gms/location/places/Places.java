// Stand-in for Google Play services' play-services-places (legacy Places API): Places.GEO_DATA_API, only added to a GoogleApiClient; nothing calls it.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;

public final class Places {

    public static final Api<Api.ApiOptions.NoOptions> GEO_DATA_API = new Api<>("Places.GEO_DATA_API");

    private Places() {
    }
}
