/*
 * Wraps a ride-status response whose data is one Statusmodal carrying the booking id, status,
 * driver id, holding status and fare details.
 */
package com.driver.model;

/**
 * Model class to fetch the current status of the ride
 */
public class BookingStatusmodal extends BaseApiModal {

    Statusmodal data;

    public Statusmodal getData() {
        return data;
    }

    public void setData(Statusmodal data) {
        this.data = data;
    }

    public static class Statusmodal {
        /**
         * The String fields start as empty strings and holding_status as "P", so their getters
         * return non-null values unless null is assigned; fare_details has no default and starts
         * null.
         */
        String id = "";
        String status = "";
        String driver_id = "";
        String holding_status = "P";

        public String getStatus() {
            return status;
        }
        public void setStatus(String status) {
            this.status = status;
        }

        public String getDriver_id() {
            return driver_id;
        }

        public void setDriver_id(String driver_id) {
            this.driver_id = driver_id;
        }

        EndRideModal.EndRideDetails fare_details;

        public EndRideModal.EndRideDetails getFare_details() {
            return fare_details;
        }

        public void setFare_details(EndRideModal.EndRideDetails fare_details) {
            this.fare_details = fare_details;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getHolding_status() {
            return holding_status;
        }

        public void setHolding_status(String holding_status) {
            this.holding_status = holding_status;
        }
    }

}
