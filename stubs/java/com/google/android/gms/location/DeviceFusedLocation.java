// Stand-in for Google Play services' play-services-location: the fused location provider, fed from the device's android.location.LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens to every provider of the LocationManager but the passive one, and reports each fix
 * it gets as a "fused" location (a copy with that provider name). The request's smallest
 * displacement is passed on; its intervals are not (every fix is reported).
 */
final class DeviceFusedLocation implements FusedLocationProviderApi {

    static final String FUSED_PROVIDER = "fused";

    private final Map<LocationListener, Registration> registrations = new IdentityHashMap<>();

    @Override
    public Location getLastLocation(GoogleApiClient client) {
        checkConnected(client);
        LocationManager manager = locationManager(client);
        Location newest = null;
        // Picks the provider fix with the largest getTime(), whatever its accuracy; a provider
        // that throws (for example, without location permission) is skipped, so with no permission
        // the result is null.
        for (String provider : providers(manager)) {
            Location location;
            try {
                location = manager.getLastKnownLocation(provider);
            } catch (SecurityException | IllegalArgumentException e) {
                continue;
            }
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest == null ? null : fused(newest);
    }

    @Override
    public synchronized PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                                                     LocationListener listener) {
        checkConnected(client);
        if (request == null || listener == null) {
            throw new NullPointerException("request and listener must not be null");
        }
        unregister(listener);
        LocationManager manager = locationManager(client);
        // The real API needs the calling thread to be a prepared looper thread; this stub instead
        // falls back to the main looper, so a call from a thread without a looper still gets
        // fixes, delivered on the main thread.
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        Registration registration = new Registration(client, manager, listener);
        for (String provider : providers(manager)) {
            try {
                manager.requestLocationUpdates(provider, 0L, request.getSmallestDisplacement(), registration, looper);
            } catch (IllegalArgumentException e) {
                // the provider went away
            }
        }
        registrations.put(listener, registration);
        return new PostedResult<>(Status.RESULT_SUCCESS);
    }

    @Override
    public synchronized PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        checkConnected(client);
        unregister(listener);
        return new PostedResult<>(Status.RESULT_SUCCESS);
    }

    private synchronized void unregister(LocationListener listener) {
        Registration registration = registrations.remove(listener);
        if (registration != null) {
            registration.manager.removeUpdates(registration);
        }
    }

    private static List<String> providers(LocationManager manager) {
        List<String> providers = new ArrayList<>();
        // GPS first, so that of two fixes of the same time the GPS one wins in getLastLocation
        List<String> all = manager.getAllProviders();
        if (all.contains(LocationManager.GPS_PROVIDER)) providers.add(LocationManager.GPS_PROVIDER);
        for (String provider : all) {
            if (!provider.equals(LocationManager.PASSIVE_PROVIDER) && !providers.contains(provider)) {
                providers.add(provider);
            }
        }
        return providers;
    }

    static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    static void checkConnected(GoogleApiClient client) {
        if (client == null) {
            throw new NullPointerException("GoogleApiClient parameter is required.");
        }
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }

    private static Location fused(Location location) {
        Location copy = new Location(location);
        copy.setProvider(FUSED_PROVIDER);
        return copy;
    }

    private final class Registration implements android.location.LocationListener {
        final GoogleApiClient client;
        final LocationManager manager;
        final LocationListener listener;

        Registration(GoogleApiClient client, LocationManager manager, LocationListener listener) {
            this.client = client;
            this.manager = manager;
            this.listener = listener;
        }

        @Override
        public void onLocationChanged(Location location) {
            if (!client.isConnected()) {
                // the client disconnected: its updates end, as with the real API
                unregister(listener);
                return;
            }
            listener.onLocationChanged(fused(location));
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
