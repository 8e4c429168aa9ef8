/*
 * Callbacks through which a location source reports a new device location, a connected Google API
 * client with its location request, and reach or arrive time updates carried in a
 * DistanceMatrixModal with a boolean flag.
 */
package com.driver.services;

import android.location.Location;

import com.driver.utilities.DistanceMatrixModal;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;

public interface LocationServiceListner {
   public void userLocationChange(Location location);
    public void googleApiclientConnecte(GoogleApiClient mGoogleApiClient, LocationRequest mLocationRequest);
    public void onReachTimeChange(DistanceMatrixModal model, boolean isReach);
    public void onArriveTimeChange(DistanceMatrixModal model, boolean isArrive);
}
