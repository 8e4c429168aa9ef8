// Stand-in for Google Play services' play-services-location: LocationSettingsStatusCodes (SUCCESS and RESOLUTION_REQUIRED from the real CommonStatusCodes, plus SETTINGS_CHANGE_UNAVAILABLE).
package com.google.android.gms.location;

import com.google.android.gms.common.api.CommonStatusCodes;

public final class LocationSettingsStatusCodes extends CommonStatusCodes {

    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8502;

    private LocationSettingsStatusCodes() {
    }
}
