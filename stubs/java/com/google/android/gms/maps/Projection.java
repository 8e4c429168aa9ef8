// Stand-in for Google Play services' maps SDK (play-services-maps): Projection, screen pixels <-> LatLng for the stand-in map (Web Mercator, 256 dp tiles).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A snapshot of the map's camera, size and padding, as the real projection is. The camera
 * target sits at the centre of the area inside the map's padding, and the map is turned by the
 * camera bearing (tilt is ignored).
 */
public final class Projection {

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    private final double worldSize;
    private final double centerX;
    private final double centerY;
    private final double targetX;
    private final double targetY;
    private final double cos;
    private final double sin;

    Projection(CameraPosition camera, int width, int height, int[] padding, float density) {
        this.worldSize = 256.0 * density * Math.pow(2, camera.zoom);
        this.centerX = padding[0] + (width - padding[0] - padding[2]) / 2.0;
        this.centerY = padding[1] + (height - padding[1] - padding[3]) / 2.0;
        this.targetX = x(camera.target) * worldSize;
        this.targetY = y(camera.target) * worldSize;
        double b = Math.toRadians(camera.bearing);
        this.cos = Math.cos(b);
        this.sin = Math.sin(b);
    }

    public Point toScreenLocation(LatLng location) {
        double dx = x(location) * worldSize - targetX;
        double dy = y(location) * worldSize - targetY;
        // take the nearer copy of the world across the 180th meridian
        if (dx > worldSize / 2) dx -= worldSize;
        if (dx < -worldSize / 2) dx += worldSize;
        double sx = dx * cos + dy * sin;
        double sy = -dx * sin + dy * cos;
        return new Point((int) Math.round(centerX + sx), (int) Math.round(centerY + sy));
    }

    public LatLng fromScreenLocation(Point point) {
        double vx = point.x - centerX;
        double vy = point.y - centerY;
        double dx = vx * cos - vy * sin;
        double dy = vx * sin + vy * cos;
        return latLng((targetX + dx) / worldSize, (targetY + dy) / worldSize);
    }

    /** Mercator x of a point, in [0, 1) of the world width. */
    static double x(LatLng p) {
        return p.longitude / 360.0 + 0.5;
    }

    /** Mercator y of a point, 0 at the top of the world and 1 at the bottom. */
    static double y(LatLng p) {
        double s = Math.sin(Math.toRadians(p.latitude));
        s = Math.max(-0.9999, Math.min(0.9999, s));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    static LatLng latLng(double x, double y) {
        double lng = (x - 0.5) * 360.0;
        double lat = Math.toDegrees(2 * Math.atan(Math.exp((0.5 - y) * 2 * Math.PI)) - Math.PI / 2);
        return new LatLng(lat, lng);
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    /** The camera for CameraUpdateFactory.newLatLngBounds(bounds, padding) on this map. */
    static CameraPosition fit(GoogleMap map, LatLngBounds bounds, int padding) {
        int width = map.viewWidth();
        int height = map.viewHeight();
        if (width <= 0 || height <= 0) {
            throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): Map size can't be 0. "
                    + "Most likely, layout has not yet occured for the map view.  Either wait until layout has "
                    + "occurred or use newLatLngBounds(LatLngBounds, int, int, int) which allows you to specify "
                    + "the map's dimensions.");
        }
        int[] mapPadding = map.padding();
        double availableWidth = Math.max(1, width - mapPadding[0] - mapPadding[2] - 2 * padding);
        double availableHeight = Math.max(1, height - mapPadding[1] - mapPadding[3] - 2 * padding);
        double west = x(bounds.southwest);
        double east = x(bounds.northeast);
        if (east < west) east += 1.0; // the bounds cross the 180th meridian
        double north = y(bounds.northeast);
        double south = y(bounds.southwest);
        double base = 256.0 * map.density();
        double spanX = (east - west) * base;
        double spanY = (south - north) * base;
        float zoom = MAX_ZOOM;
        if (spanX > 0 || spanY > 0) {
            double scale = Math.min(spanX > 0 ? availableWidth / spanX : Double.MAX_VALUE,
                    spanY > 0 ? availableHeight / spanY : Double.MAX_VALUE);
            zoom = (float) (Math.log(scale) / Math.log(2));
        }
        LatLng center = latLng((west + east) / 2.0, (north + south) / 2.0);
        return new CameraPosition(center, clampZoom(zoom), 0f, 0f);
    }

}
