// Stand-in for Google Play services' maps SDK (play-services-maps): Marker, a marker kept on the stand-in GoogleMap.
package com.google.android.gms.maps.model;

/** Made by {@code GoogleMap.addMarker}; {@link #remove()} takes it off its map. */
public final class Marker {

    private final LatLng position;
    private final String title;
    private final BitmapDescriptor icon;
    private final Runnable remover;
    private boolean removed;

    /** Stand-in only: made by the stand-in GoogleMap, which passes how to take it off the map. */
    public Marker(MarkerOptions options, Runnable remover) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.icon = options.getIcon() != null ? options.getIcon() : BitmapDescriptorFactory.defaultMarker();
        this.remover = remover;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    /** Stand-in only: the image the stand-in map view draws (real markers don't expose it). */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void remove() {
        if (!removed) {
            removed = true;
            remover.run();
        }
    }

    @Override
    public String toString() {
        return "Marker{position=" + position + ", title=" + title + "}";
    }
}
