package com.driver.utilities;

import com.google.android.gms.maps.model.LatLng;

/**
 * Spherical geometry between two map positions, in the shape of the usual marker-animation
 * interpolator (an interface with a Spherical implementation). The map screen turns its camera
 * with the heading from the car to the next point of the route.
 */
public interface LatLngInterpolator {

    /** The initial bearing from one point to the other, in degrees clockwise from north, [-180, 180). */
    double computeHeading(LatLng from, LatLng to);

    /** On a great circle. */
    class Spherical implements LatLngInterpolator {

        @Override
        public double computeHeading(LatLng from, LatLng to) {
            double fromLat = Math.toRadians(from.latitude);
            double fromLng = Math.toRadians(from.longitude);
            double toLat = Math.toRadians(to.latitude);
            double toLng = Math.toRadians(to.longitude);
            double dLng = toLng - fromLng;
            double heading = Math.atan2(
                    Math.sin(dLng) * Math.cos(toLat),
                    Math.cos(fromLat) * Math.sin(toLat) - Math.sin(fromLat) * Math.cos(toLat) * Math.cos(dLng));
            return wrap(Math.toDegrees(heading));
        }

        private static double wrap(double degrees) {
            return degrees >= 180 || degrees < -180 ? ((degrees + 180) % 360 + 360) % 360 - 180 : degrees;
        }
    }
}
