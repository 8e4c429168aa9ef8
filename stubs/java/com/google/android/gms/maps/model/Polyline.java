// Stand-in for Google Play services' maps SDK (play-services-maps): Polyline, a line kept on the stand-in GoogleMap.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Made by {@code GoogleMap.addPolyline}; {@link #remove()} takes it off its map. */
public final class Polyline {

    private final List<LatLng> points;
    private final Runnable remover;
    private boolean removed;

    /** Stand-in only: made by the stand-in GoogleMap, which passes how to take it off the map. */
    public Polyline(PolylineOptions options, Runnable remover) {
        this.points = Collections.unmodifiableList(new ArrayList<>(options.getPoints()));
        this.remover = remover;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void setColor(int color) {
    }

    public void remove() {
        if (!removed) {
            removed = true;
            remover.run();
        }
    }
}
