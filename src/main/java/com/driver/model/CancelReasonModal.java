package com.driver.model;

import java.util.List;

/**
 * The cancellation reasons: {"error":false,"data":[{"id":1,"reason":"...",
 * "cancellation_charges_applicable":"N"}]}, cached in the pref "cancel_reasions".
 */
public class CancelReasonModal extends BaseApiModal {

    List<Reason> data;

    public List<Reason> getData() {
        return data;
    }

    /**
     * One reason. The cancel dialog adds "Other" itself, with id -1.
     */
    public static class Reason {
        int id;
        String reason;
        String cancellation_charges_applicable;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public String getCancellation_charges_applicable() {
            return cancellation_charges_applicable;
        }

        /**
         * The label SelectionDialog shows for this item.
         */
        @Override
        public String toString() {
            return reason;
        }
    }
}
