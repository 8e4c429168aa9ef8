package com.driver.model;

/**
 * Reply to the driver cancelling an accepted trip:
 * {"error":false,"message":"...","data":{"booking_id":"42"}}.
 */
public class CancelAcceptedtripResponsemodal extends BaseApiModal {

    DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        String booking_id;

        public String getBooking_id() {
            return booking_id;
        }
    }
}
