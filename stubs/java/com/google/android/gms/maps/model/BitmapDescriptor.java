// Stand-in for Google Play services' maps SDK (play-services-maps): BitmapDescriptor, the image of a marker.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/** Made by {@link BitmapDescriptorFactory}: a drawable resource, or the default marker in a hue. */
public final class BitmapDescriptor {

    private final int resourceId;
    private final float hue;

    BitmapDescriptor(int resourceId, float hue) {
        this.resourceId = resourceId;
        this.hue = hue;
    }

    /** The drawable resource this descriptor shows, or 0 for a default marker. */
    public int getResourceId() {
        return resourceId;
    }

    /**
     * Stand-in only: the drawable the stand-in map view draws for this descriptor (the resource,
     * or a dot coloured by the hue).
     */
    public Drawable loadDrawable(Context context) {
        if (resourceId != 0) {
            try {
                return context.getResources().getDrawable(resourceId, context.getTheme());
            } catch (RuntimeException e) {
                // fall back to a default marker
            }
        }
        float density = context.getResources().getDisplayMetrics().density;
        int size = Math.round(16 * density);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.HSVToColor(new float[]{hue, 0.85f, 0.9f}));
        dot.setStroke(Math.max(1, Math.round(2 * density)), Color.WHITE);
        dot.setSize(size, size);
        return dot;
    }
}
