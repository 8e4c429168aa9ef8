// Stand-in for Google Play services' maps SDK (play-services-maps): Marker, a marker kept on the stand-in GoogleMap.
package com.google.android.gms.maps.model;

/** Made by {@code GoogleMap.addMarker}; {@link #remove()} takes it off its map. */
public final class Marker {

    private final LatLng position;
    private final Runnable remover;
    private boolean removed;

    /** Stand-in only: made by the stand-in GoogleMap, which passes how to take it off the map. */
    public Marker(MarkerOptions options, Runnable remover) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.position = options.getPosition();
        this.remover = remover;
    }

    public LatLng getPosition() {
        return position;
    }

    public void remove() {
        if (!removed) {
            removed = true;
            remover.run();
        }
    }
}
