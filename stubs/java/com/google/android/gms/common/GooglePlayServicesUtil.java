// Stand-in for Google Play services' play-services-base: GooglePlayServicesUtil, answering for the stand-in services on the device (always available).
package com.google.android.gms.common;

import android.content.Context;

/**
 * The device's Google Play services are the stand-ins in stubs/, which are always there, so
 * this answers {@link ConnectionResult#SUCCESS} (the real class answers SERVICE_INVALID, 9,
 * under Robolectric).
 */
public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
