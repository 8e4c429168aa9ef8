// Stand-in for Google Play services' play-services-location: FusedLocationProviderApi, the fused location API (LocationServices.FusedLocationApi).
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public interface FusedLocationProviderApi {

    /** The newest location the device knows, or null. @throws IllegalStateException if the client is not connected */
    Location getLastLocation(GoogleApiClient client);

    /**
     * Reports each new location to the listener on the calling thread's looper until removed or
     * the client disconnects; a second request with the same listener replaces the first.
     * @throws IllegalStateException if the client is not connected
     */
    PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener);

    /** @throws IllegalStateException if the client is not connected */
    PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener);
}
