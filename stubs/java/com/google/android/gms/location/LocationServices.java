// Stand-in for Google Play services' play-services-location: LocationServices (API, FusedLocationApi, SettingsApi), answered from the device's android.location.LocationManager.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

/**
 * The fused location API reports what the device's LocationManager reports (so a location set
 * on the device, e.g. with Robolectric's ShadowLocationManager.simulateLocation, reaches the
 * app), and the settings API answers from whether the providers are enabled.
 */
public final class LocationServices {

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new DeviceFusedLocation();

    public static final SettingsApi SettingsApi = new DeviceLocationSettings();

    private LocationServices() {
    }
}
