// Stand-in for Google Play services' play-services-location: the settings API, answering from whether the device's location providers are enabled.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * A high-accuracy request needs the GPS provider enabled; any other request needs GPS or
 * network. Satisfied: SUCCESS. Not satisfied but the provider exists:
 * RESOLUTION_REQUIRED, with a Status whose startResolutionForResult opens the system location
 * settings (Settings.ACTION_LOCATION_SOURCE_SETTINGS). No such provider:
 * SETTINGS_CHANGE_UNAVAILABLE.
 */
final class DeviceLocationSettings implements SettingsApi {

    @Override
    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
        DeviceFusedLocation.checkConnected(client);
        LocationManager manager = DeviceFusedLocation.locationManager(client);
        boolean gpsPresent = manager.getAllProviders().contains(LocationManager.GPS_PROVIDER);
        boolean networkPresent = manager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER);
        boolean gpsUsable = gpsPresent && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkUsable = networkPresent && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        boolean satisfied = true;
        boolean fixable = true;
        for (LocationRequest locationRequest : request.requests()) {
            int priority = locationRequest.getPriority();
            if (priority == LocationRequest.PRIORITY_HIGH_ACCURACY) {
                satisfied &= gpsUsable;
                fixable &= gpsPresent;
            } else {
                satisfied &= gpsUsable || networkUsable;
                fixable &= gpsPresent || networkPresent;
            }
        }

        Status status;
        if (satisfied) {
            status = new Status(LocationSettingsStatusCodes.SUCCESS);
        } else if (fixable) {
            Context context = client.getContext();
            Intent settings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            PendingIntent resolution = PendingIntent.getActivity(context, 0, settings,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            status = new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, "Location settings are not satisfied.", resolution);
        } else {
            status = new Status(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE, "Location settings can't be changed to meet the requirements.");
        }
        return new PostedResult<>(new LocationSettingsResult(status, new LocationSettingsStates()));
    }
}
