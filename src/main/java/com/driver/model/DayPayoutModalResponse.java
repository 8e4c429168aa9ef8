/*
 * Models a day payout response whose data holds a list of bookings and one Fare_array of totals.
 * Each BookingDetails describes one booking by id, date timestamp, price, pickup and drop
 * addresses and status. Fare_array carries the summary amounts, commissions, incentive, tds and
 * final payout. Every value, counts and amounts included, is a String, so callers parse numbers
 * themselves.
 */
package com.driver.model;

import java.util.ArrayList;

public class DayPayoutModalResponse extends BaseApiModal {
   Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data{

        /**
         * Inner data list of bookings, distinct from the outer data field; it starts null, unlike
         * the String fields below.
         */
        ArrayList<BookingDetails> data;
        /**
         * One summary object alongside the list, not one per booking.
         */
        Fare_array fare_array;


        public Fare_array getFare_array() {
            return fare_array;
        }

        public void setFare_array(Fare_array fare_array) {
            this.fare_array = fare_array;
        }

        /**
         * Returns the list object itself, so changes a caller makes to it are seen through this
         * Data.
         */
        public ArrayList<BookingDetails> getData() {
            return data;
        }

        public void setData(ArrayList<BookingDetails> data) {
            this.data = data;
        }

        /**
         * Every field starts as an empty string, so an unset value reads as "" rather than null.
         */
        public static class BookingDetails {

            String id = "";
            /**
             * Kept as a String; turning it into a date is left to the caller.
             */
            String booking_date_timestamp = "";
            String total_price = "";
            String pickupaddress = "";
            String dropaddress = "";
            String booking_status = "";

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getBooking_date_timestamp() {
                return booking_date_timestamp;
            }

            public void setBooking_date_timestamp(String booking_date_timestamp) {
                this.booking_date_timestamp = booking_date_timestamp;
            }

            public String getTotal_price() {
                return total_price;
            }

            public void setTotal_price(String total_price) {
                this.total_price = total_price;
            }

            public String getPickupaddress() {
                return pickupaddress;
            }

            public void setPickupaddress(String pickupaddress) {
                this.pickupaddress = pickupaddress;
            }

            public String getDropaddress() {
                return dropaddress;
            }

            public void setDropaddress(String dropaddress) {
                this.dropaddress = dropaddress;
            }

            public String getBooking_status() {
                return booking_status;
            }

            public void setBooking_status(String booking_status) {
                this.booking_status = booking_status;
            }
        }

        public static class Fare_array{
            /**
             * Numeric totals default to "0", so an unset figure still parses as zero; payout_type
             * alone defaults to an empty string.
             */
            String total_amount="0";
            String total_distance="0";
            /**
             * A count kept as text; nothing here ties it to the size of the booking list.
             */
            String total_bookings="0";
            String total_tip="0";
            String wallet_paid="0";
            String cc_paid="0";
            String cash_paid="0";
            String payout_type="";
            /**
             * Stored as received; nothing here derives it from the other amounts.
             */
            String final_payout="0";
            String admin_final_commission="0";
            String driver_final_commission="0";
            String payout_incentive_amount="0";
            String tds_amount="0";



            public String getAdmin_final_commission() {
                return admin_final_commission;
            }

            public void setAdmin_final_commission(String admin_final_commission) {
                this.admin_final_commission = admin_final_commission;
            }

            public String getDriver_final_commission() {
                return driver_final_commission;
            }

            public void setDriver_final_commission(String driver_final_commission) {
                this.driver_final_commission = driver_final_commission;
            }

            public String getPayout_incentive_amount() {
                return payout_incentive_amount;
            }

            public void setPayout_incentive_amount(String payout_incentive_amount) {
                this.payout_incentive_amount = payout_incentive_amount;
            }

            public String getTds_amount() {
                return tds_amount;
            }

            public void setTds_amount(String tds_amount) {
                this.tds_amount = tds_amount;
            }

            /**
             * Amounts are text, so a caller summing them must parse each one: joining "0" and "0"
             * as strings gives "00".
             */
            public String getTotal_amount() {
                return total_amount;
            }

            public void setTotal_amount(String total_amount) {
                this.total_amount = total_amount;
            }

            public String getTotal_distance() {
                return total_distance;
            }

            public void setTotal_distance(String total_distance) {
                this.total_distance = total_distance;
            }

            public String getTotal_bookings() {
                return total_bookings;
            }

            public void setTotal_bookings(String total_bookings) {
                this.total_bookings = total_bookings;
            }

            public String getTotal_tip() {
                return total_tip;
            }

            public void setTotal_tip(String total_tip) {
                this.total_tip = total_tip;
            }

            public String getWallet_paid() {
                return wallet_paid;
            }

            public void setWallet_paid(String wallet_paid) {
                this.wallet_paid = wallet_paid;
            }

            public String getCc_paid() {
                return cc_paid;
            }

            public void setCc_paid(String cc_paid) {
                this.cc_paid = cc_paid;
            }

            public String getPayout_type() {
                return payout_type;
            }

            public void setPayout_type(String payout_type) {
                this.payout_type = payout_type;
            }

            /**
             * These getters return the stored string as is, with no formatting or rounding.
             */
            public String getFinal_payout() {
                return final_payout;
            }

            public void setFinal_payout(String final_payout) {
                this.final_payout = final_payout;
            }

            public String getCash_paid() {
                return cash_paid;
            }

            public void setCash_paid(String cash_paid) {
                this.cash_paid = cash_paid;
            }
        }
    }



}
