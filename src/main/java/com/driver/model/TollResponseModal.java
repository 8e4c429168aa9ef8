package com.driver.model;

import android.location.Location;

import java.util.List;

/**
 * The tolls around a ride, cached in the pref "RIDE_TOLLS": {"error":false,"data":[{"id":"4",
 * "toll_name":"...","latitude":"-33.86","longitude":"151.20","tollCordinates":[{"lat":-33.861,
 * "lng":151.201}]}]}. A toll whose centre is within 2 km is tested against its polygon.
 */
public class TollResponseModal extends BaseApiModal {

    List<TollData> data;

    public List<TollData> getData() {
        return data;
    }

    public static class TollData {
        String id;
        String toll_name;
        String latitude;
        String longitude;
        List<TollCordinates> tollCordinates;

        public String getId() {
            return id;
        }

        public String getToll_name() {
            return toll_name;
        }

        /**
         * The centre, or null when the reply has no valid centre (the toll is then skipped).
         */
        public Location getLocation() {
            return StateBoundryResponseModal.BoundryCordinates.locationOf(latitude, longitude);
        }

        public List<TollCordinates> getTollCordinates() {
            return tollCordinates;
        }
    }

    /**
     * One polygon vertex {"lat":..,"lng":..}: the same point as a state boundary's.
     */
    public static class TollCordinates extends StateBoundryResponseModal.BoundryCordinates {
    }
}
