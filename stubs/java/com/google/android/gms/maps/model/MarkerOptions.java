// Stand-in for Google Play services' maps SDK (play-services-maps): MarkerOptions, what GoogleMap.addMarker draws.
package com.google.android.gms.maps.model;

/**
 * Keeps only the position; unlike the real class, title, icon and draggable are dropped.
 */
public final class MarkerOptions {

    private LatLng position;

    public MarkerOptions position(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
