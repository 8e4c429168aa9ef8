package com.driver.model;

/**
 * A push payload about a booking or an alert, as sent in the FCM data entry "message" (and as the
 * double-encoded "promotiondata" of RunningBookingModal): {"details":{...}}. The details are also
 * kept in prefs as JSON (single details, or a list of vehicle alerts).
 */
public class BookingModel {

    BookingDetails details;

    public BookingDetails getDetails() {
        return details;
    }

    /**
     * Every field is a string except rating. notification_type names the push (book_ride,
     * cancel_ride_rider, ...); booking_status is a number as a string (0 offered, 1 accepted,
     * 4 started, 5 completed, ...); the coordinates are numeric strings; action and vehicle_id
     * belong to admin, profile and vehicle alerts, which also carry title and message.
     */
    public static class BookingDetails {
        String booking_id;
        String notification_type;
        String booking_status;
        String booking_type;
        String cab_type_id;
        String pickup_latitude;
        String pickup_longitude;
        String destination_latitude;
        String destination_longitude;
        String pick_from;
        String drop_to;
        String name;
        String phone;
        String country_code;
        float rating;
        String toll_area_distance;
        String special_instruction;
        String action;
        String vehicle_id;
        String title;
        String message;

        public String getBooking_id() {
            return booking_id;
        }

        public String getNotification_type() {
            return notification_type;
        }

        public void setNotification_type(String notification_type) {
            this.notification_type = notification_type;
        }

        public String getBooking_status() {
            return booking_status;
        }

        public String getBooking_type() {
            return booking_type;
        }

        public String getCab_type_id() {
            return cab_type_id;
        }

        public String getPickup_latitude() {
            return pickup_latitude;
        }

        public String getPickup_longitude() {
            return pickup_longitude;
        }

        public String getDestination_latitude() {
            return destination_latitude;
        }

        public String getDestination_longitude() {
            return destination_longitude;
        }

        public String getPick_from() {
            return pick_from;
        }

        public String getDrop_to() {
            return drop_to;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getCountry_code() {
            return country_code;
        }

        public float getRating() {
            return rating;
        }

        public String getToll_area_distance() {
            return toll_area_distance;
        }

        public String getSpecial_instruction() {
            return special_instruction;
        }

        public String getAction() {
            return action;
        }

        public String getVehicle_id() {
            return vehicle_id;
        }

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }
    }
}
