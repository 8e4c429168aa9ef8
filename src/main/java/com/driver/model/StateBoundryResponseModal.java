package com.driver.model;

import android.location.Location;

import java.util.List;

/**
 * The boundary of the state the driver works in, cached in the pref "state_boundry":
 * {"error":false,"data":{"boundryDetails":[{"latitude":"-33.86","longitude":"151.20",
 * "city_radius_min":20000,"city_radius_max":90000,"boundryCordinates":[{"lat":-33.1,
 * "lng":150.2}]}]}}. The centre and radii (metres) decide in/out near and far from the centre;
 * in between the polygon decides. Only the first detail is used.
 */
public class StateBoundryResponseModal extends BaseApiModal {

    BoundryData data;

    public BoundryData getData() {
        return data;
    }

    public static class BoundryData {
        List<BoundryDetail> boundryDetails;

        public List<BoundryDetail> getBoundryDetails() {
            return boundryDetails;
        }
    }

    public static class BoundryDetail {
        String latitude;
        String longitude;
        float city_radius_min;
        float city_radius_max;
        List<BoundryCordinates> boundryCordinates;

        /**
         * The centre, or null when the reply has no valid centre.
         */
        public Location getLocation() {
            return BoundryCordinates.locationOf(latitude, longitude);
        }

        public float getCity_radius_min() {
            return city_radius_min;
        }

        public float getCity_radius_max() {
            return city_radius_max;
        }

        public List<BoundryCordinates> getBoundryCordinates() {
            return boundryCordinates;
        }
    }

    /**
     * One polygon vertex {"lat":..,"lng":..}. The toll and airport polygons use the same point
     * (TollResponseModal.TollCordinates and AirpotResponseModal.BoundryCordinates extend it).
     */
    public static class BoundryCordinates {
        double lat;
        double lng;

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }

        /**
         * A centre sent as two numeric strings, as a Location; null when either is missing or not
         * a number.
         */
        static Location locationOf(String latitude, String longitude) {
            if (latitude == null || longitude == null) {
                return null;
            }
            try {
                Location location = new Location("server");
                location.setLatitude(Double.parseDouble(latitude.trim()));
                location.setLongitude(Double.parseDouble(longitude.trim()));
                return location;
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }
}
