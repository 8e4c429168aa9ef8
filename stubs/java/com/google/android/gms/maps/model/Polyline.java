// Stand-in for Google Play services' maps SDK (play-services-maps): Polyline, a line kept on the stand-in GoogleMap.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Made by {@code GoogleMap.addPolyline}; {@link #remove()} takes it off its map. */
public final class Polyline {

    private final List<LatLng> points;
    private final float width;
    private volatile int color;
    private final Runnable remover;
    private final Runnable redraw;
    private boolean removed;

    /**
     * Stand-in only: made by the stand-in GoogleMap, which passes how to take it off the map and
     * how to redraw the map after a change.
     */
    public Polyline(PolylineOptions options, Runnable remover, Runnable redraw) {
        this.points = Collections.unmodifiableList(new ArrayList<>(options.getPoints()));
        this.width = options.getWidth();
        this.color = options.getColor();
        this.remover = remover;
        this.redraw = redraw;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        redraw.run();
    }

    public void remove() {
        if (!removed) {
            removed = true;
            remover.run();
        }
    }
}
