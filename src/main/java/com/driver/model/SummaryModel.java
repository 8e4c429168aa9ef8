/*
 * Models a list of past bookings with their fare breakdown. The top level holds its own code,
 * error and message fields plus a list of SummaryDetail entries. Each entry stores ids, addresses,
 * dates, status and every charge as strings, along with a float rating and an int flag. SingleToll
 * and Taxes are defined here and also serve as list elements in EndRideModal.EndRideDetails, so
 * changing them affects both. All classes only store and return values; none computes or checks
 * anything.
 */
package com.driver.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Does not extend BaseApiModal; it declares its own code, error and message fields instead.
 */
public class SummaryModel {

    /**
     * Null until setData; setData keeps the caller's list object rather than a copy.
     */
    ArrayList<SummaryDetail> data;
    /**
     * A primitive int, so it reads 0 rather than null when never set.
     */
    int code;
    /**
     * False by default; nothing in this class sets it from code or message.
     */
    boolean error;
    String message;

    public ArrayList<SummaryDetail> getData() {
        return data;
    }

    public void setData(ArrayList<SummaryDetail> data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Each entry combines booking description fields with the charge fields of
     * EndRideModal.EndRideDetails, plus cancel_charge and tip_amount, which EndRideDetails lacks.
     */
    public static class SummaryDetail {

        /**
         * These descriptive fields start as empty text rather than null, so getters like
         * getPickupaddress() return a non-null string even when the value was never set.
         */
        String id = "", booking_date = "", booking_time = "", booking_date_timestamp = "",
                total_price = "", pickupaddress = "", dropaddress = "", booking_status = "";
        /**
         * A float that starts at 0, so a rating of 0 cannot be told apart from one that was never
         * set.
         */
        float rider_rating = 0;
        /**
         * Stored as an int that starts at 0; no code here maps it to a boolean.
         */
        int is_rating = 0;
        /**
         * A single string separate from the individual charge fields; nothing here keeps them in
         * step.
         */
        String fare_details = "";
        String booking_id = "";
        /**
         * Amounts start at "0", so an unset charge parses to zero; for example,
         * Double.parseDouble(getCancel_charge()) gives 0.0. Name and message fields start empty.
         * The airport name fields are airpot_name and airpot_name_drop here but airport_name and
         * airport_name_drop in EndRideModal.EndRideDetails, so code copying between the two
         * classes must map them by hand.
         */
        String subtotal = "", is_wallet_notify = "", wallet_notify_message = "", pick_up_charge = "0", metered_charge = "0", time_charge = "0", admin_charge = "0", cancel_charge = "0", toll_charges = "0", night_charge = "0", nightcharge_percent = "0", peak_hour_charge = "0", peakcharge_percent = "0", free_ride = "0", wallet_pay = "0", promocode_amount = "0",tip_amount="0",airpot_name="",airport_price="0",airpot_name_drop="",
                airport_price_drop="0",paymentmethod_type = "",state_in_charges="0",state_out_charges="0";
        /**
         * No initializer, so these four stay null until set, unlike every other string field in
         * this entry.
         */
        String total_distance, total_fare, total_time, travel_route;
        /**
         * Null until setTolls. This and taxes are the only list fields in an entry, and neither
         * starts as an empty list.
         */
        List<SingleToll> tolls;

        List<Taxes> taxes;

        /**
         * Returns the stored list itself, so a caller adding to it changes this entry's taxes.
         */
        public List<Taxes> getTaxes() {
            return taxes;
        }

        public void setTaxes(List<Taxes> taxes) {
            this.taxes = taxes;
        }

        public String getTip_amount() {
            return tip_amount;
        }

        public void setTip_amount(String tip_amount) {
            this.tip_amount = tip_amount;
        }

        public String getSubtotal() {
            return subtotal;
        }

        public void setSubtotal(String subtotal) {
            this.subtotal = subtotal;
        }

        public String getFare_details() {
            return fare_details;
        }

        public void setFare_details(String fare_details) {
            this.fare_details = fare_details;
        }

        /**
         * Starts empty and holds any text; no set of allowed statuses is checked.
         */
        public String getBooking_status() {
            return booking_status;
        }

        public void setBooking_status(String booking_status) {
            this.booking_status = booking_status;
        }

        public String getBooking_date() {
            return booking_date;
        }

        public void setBooking_date(String booking_date) {
            this.booking_date = booking_date;
        }

        public String getBooking_time() {
            return booking_time;
        }

        public void setBooking_time(String booking_time) {
            this.booking_time = booking_time;
        }

        public String getDropaddress() {
            return dropaddress;
        }

        public void setDropaddress(String dropaddress) {
            this.dropaddress = dropaddress;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPickupaddress() {
            return pickupaddress;
        }

        public void setPickupaddress(String pickupaddress) {
            this.pickupaddress = pickupaddress;
        }

        /**
         * total_price and total_fare are separate fields with no link between them in this class.
         */
        public String getTotal_price() {
            return total_price;
        }

        public void setTotal_price(String total_price) {
            this.total_price = total_price;
        }

        public String getTravel_route() {
            return travel_route;
        }

        public void setTravel_route(String travel_route) {
            this.travel_route = travel_route;
        }

        public int getIs_rating() {
            return is_rating;
        }

        public void setIs_rating(int is_rating) {
            this.is_rating = is_rating;
        }

        public float getRider_rating() {
            return rider_rating;
        }

        public void setRider_rating(float rider_rating) {
            this.rider_rating = rider_rating;
        }

        /**
         * Kept as text beside booking_date and booking_time; no code here derives any one of them
         * from the others.
         */
        public String getBooking_date_timestamp() {
            return booking_date_timestamp;
        }

        public void setBooking_date_timestamp(String booking_date_timestamp) {
            this.booking_date_timestamp = booking_date_timestamp;
        }

        public String getTotal_fare() {
            return total_fare;
        }

        public void setTotal_fare(String total_fare) {
            this.total_fare = total_fare;
        }

        public String getTotal_distance() {
            return total_distance;
        }

        public void setTotal_distance(String total_distance) {
            this.total_distance = total_distance;
        }

        public String getTotal_time() {
            return total_time;
        }

        public void setTotal_time(String total_time) {
            this.total_time = total_time;
        }

        public String getBooking_id() {
            return booking_id;
        }

        public void setBooking_id(String booking_id) {
            this.booking_id = booking_id;
        }

        public String getIs_wallet_notify() {
            return is_wallet_notify;
        }

        public void setIs_wallet_notify(String is_wallet_notify) {
            this.is_wallet_notify = is_wallet_notify;
        }

        public String getWallet_notify_message() {
            return wallet_notify_message;
        }

        public void setWallet_notify_message(String wallet_notify_message) {
            this.wallet_notify_message = wallet_notify_message;
        }

        public String getPick_up_charge() {
            return pick_up_charge;
        }

        public void setPick_up_charge(String pick_up_charge) {
            this.pick_up_charge = pick_up_charge;
        }

        public String getMetered_charge() {
            return metered_charge;
        }

        public void setMetered_charge(String metered_charge) {
            this.metered_charge = metered_charge;
        }

        public String getTime_charge() {
            return time_charge;
        }

        public void setTime_charge(String time_charge) {
            this.time_charge = time_charge;
        }

        public String getAdmin_charge() {
            return admin_charge;
        }

        public void setAdmin_charge(String admin_charge) {
            this.admin_charge = admin_charge;
        }

        public String getCancel_charge() {
            return cancel_charge;
        }

        public void setCancel_charge(String cancel_charge) {
            this.cancel_charge = cancel_charge;
        }

        public String getToll_charges() {
            return toll_charges;
        }

        public void setToll_charges(String toll_charges) {
            this.toll_charges = toll_charges;
        }

        public String getNight_charge() {
            return night_charge;
        }

        public void setNight_charge(String night_charge) {
            this.night_charge = night_charge;
        }

        public String getNightcharge_percent() {
            return nightcharge_percent;
        }

        public void setNightcharge_percent(String nightcharge_percent) {
            this.nightcharge_percent = nightcharge_percent;
        }

        public String getPeak_hour_charge() {
            return peak_hour_charge;
        }

        public void setPeak_hour_charge(String peak_hour_charge) {
            this.peak_hour_charge = peak_hour_charge;
        }

        public String getPeakcharge_percent() {
            return peakcharge_percent;
        }

        public void setPeakcharge_percent(String peakcharge_percent) {
            this.peakcharge_percent = peakcharge_percent;
        }

        public String getFree_ride() {
            return free_ride;
        }

        public void setFree_ride(String free_ride) {
            this.free_ride = free_ride;
        }

        public String getWallet_pay() {
            return wallet_pay;
        }

        public void setWallet_pay(String wallet_pay) {
            this.wallet_pay = wallet_pay;
        }

        public String getPromocode_amount() {
            return promocode_amount;
        }

        public void setPromocode_amount(String promocode_amount) {
            this.promocode_amount = promocode_amount;
        }

        public List<SingleToll> getTolls() {
            return tolls;
        }

        public void setTolls(List<SingleToll> tolls) {
            this.tolls = tolls;
        }

        /**
         * Getter and setter names follow the field spelling, so getAirpot_name is the accessor
         * here.
         */
        public String getAirpot_name() {
            return airpot_name;
        }

        public void setAirpot_name(String airpot_name) {
            this.airpot_name = airpot_name;
        }

        public String getAirport_price() {
            return airport_price;
        }

        public void setAirport_price(String airport_price) {
            this.airport_price = airport_price;
        }

        public String getAirpot_name_drop() {
            return airpot_name_drop;
        }

        public void setAirpot_name_drop(String airpot_name_drop) {
            this.airpot_name_drop = airpot_name_drop;
        }

        public String getAirport_price_drop() {
            return airport_price_drop;
        }

        public void setAirport_price_drop(String airport_price_drop) {
            this.airport_price_drop = airport_price_drop;
        }

        public String getPaymentmethod_type() {
            return paymentmethod_type;
        }

        public void setPaymentmethod_type(String paymentmethod_type) {
            this.paymentmethod_type = paymentmethod_type;
        }
        public String getState_in_charges() {
            return state_in_charges;
        }

        public void setState_in_charges(String state_in_charges) {
            this.state_in_charges = state_in_charges;
        }

        public String getState_out_charges() {
            return state_out_charges;
        }

        public void setState_out_charges(String state_out_charges) {
            this.state_out_charges = state_out_charges;
        }
    }

    /**
     * One toll line with its name and price as text. Both start null, so a toll whose price was
     * never set returns null from getPrice().
     */
    public static class SingleToll {
        String name, price;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }

    /**
     * One tax line with a name, a value and an amount, all strings that start null; no code here
     * derives tax_amount from tax_value.
     */
    public static class Taxes {
        String tax_name;
        String tax_value;
        String tax_amount;

        public String getTax_name() {
            return tax_name;
        }

        public void setTax_name(String tax_name) {
            this.tax_name = tax_name;
        }

        public String getTax_value() {
            return tax_value;
        }

        public void setTax_value(String tax_value) {
            this.tax_value = tax_value;
        }

        /**
         * Returns the amount text as set, so summing taxes means parsing each entry.
         */
        public String getTax_amount() {
            return tax_amount;
        }

        public void setTax_amount(String tax_amount) {
            this.tax_amount = tax_amount;
        }
    }
}
