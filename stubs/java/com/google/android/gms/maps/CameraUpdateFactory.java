// Stand-in for Google Play services' maps SDK (play-services-maps): CameraUpdateFactory (zoom, target, camera position and bounds moves).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /** Keeps target, tilt and bearing. */
    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate(map -> {
            CameraPosition c = map.getCameraPosition();
            return new CameraPosition(c.target, zoom, c.tilt, c.bearing);
        });
    }

    /** Keeps tilt and bearing. */
    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate(map -> {
            CameraPosition c = map.getCameraPosition();
            return new CameraPosition(latLng, zoom, c.tilt, c.bearing);
        });
    }

    public static CameraUpdate newCameraPosition(final CameraPosition cameraPosition) {
        return new CameraUpdate(map -> cameraPosition);
    }

    /**
     * The camera that shows the bounds as large as they fit in the map (inside the map's padding
     * and this padding, in pixels), with bearing and tilt 0. As with the real SDK, applying it
     * before the map view has been laid out throws IllegalStateException.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate(map -> Projection.fit(map, bounds, padding));
    }
}
