package com.driver.model;

import android.location.Location;

import java.util.List;
import java.util.Map;

/**
 * The airports of a country, cached in the pref "airports":
 * {"error":false,"data":{"airport":[{"id":"2","airport_name":"...","latitude":"-33.94",
 * "longitude":"151.17","prices":{"3":"15.00","4":"20.00"},"airpotCordinates":[{"lat":-33.93,
 * "lng":151.16}]}]}}. prices maps a vehicle type id (cartypeId) to the airport charge. An airport
 * whose centre is within 20 km is tested against its polygon.
 */
public class AirpotResponseModal extends BaseApiModal {

    AirpotData data;

    public AirpotData getData() {
        return data;
    }

    public static class AirpotData {
        List<AirpotDetail> airport;

        public List<AirpotDetail> getAirport() {
            return airport;
        }
    }

    public static class AirpotDetail {
        String id;
        String airport_name;
        String latitude;
        String longitude;
        Map<String, String> prices;
        List<BoundryCordinates> airpotCordinates;

        public String getId() {
            return id;
        }

        public String getAirport_name() {
            return airport_name;
        }

        /**
         * The charge for the given vehicle type, "0" when the airport has none for it.
         */
        public String getAirpotPriceForVehicleType(String cartypeId) {
            String price = (prices == null || cartypeId == null) ? null : prices.get(cartypeId);
            return (price == null || price.trim().isEmpty()) ? "0" : price;
        }

        /**
         * The centre, or null when the reply has no valid centre.
         */
        public Location getLocation() {
            return StateBoundryResponseModal.BoundryCordinates.locationOf(latitude, longitude);
        }

        public List<BoundryCordinates> getAirpotCordinates() {
            return airpotCordinates;
        }
    }

    /**
     * One polygon vertex {"lat":..,"lng":..}: the same point as a state boundary's.
     */
    public static class BoundryCordinates extends StateBoundryResponseModal.BoundryCordinates {
    }
}
