// Stand-in for Google Play services' play-services-location: LocationSettingsStates, part of the settings check's answer (the app reads none of it).
package com.google.android.gms.location;

public final class LocationSettingsStates {

    LocationSettingsStates() {
    }
}
