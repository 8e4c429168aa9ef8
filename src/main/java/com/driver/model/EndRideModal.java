/*
 * Carries the charge breakdown of a finished ride as a response type. The outer class adds one
 * nested details object to what BaseApiModal holds. That nested object stores every amount, name
 * and flag as a String, each with a getter and setter pair. The toll and tax lists use the element
 * types nested in SummaryModel, so a change to SingleToll or Taxes there changes these lists too.
 * Nothing here computes or checks values: each getter returns exactly what was last set, or the
 * field's starting value, and any arithmetic must parse those strings first.
 */
package com.driver.model;

import java.util.List;

public class EndRideModal extends BaseApiModal {

    /**
     * Package-private and null until setData runs or another class in com.driver.model writes it
     * directly, so callers of getData must handle a missing details object.
     */
    EndRideDetails data;

    public EndRideDetails getData() {
        return data;
    }

    /**
     * Replaces the whole details object; passing null clears it, and the object held before is
     * left as it was.
     */
    public void setData(EndRideDetails data) {
        this.data = data;
    }

    /**
     * Static nested class, so it can be built without an EndRideModal instance and is named
     * EndRideModal.EndRideDetails from outside.
     */
    public static class EndRideDetails {

        /**
         * Starting values fall into two groups. The amount fields begin at "0", so parsing one
         * that was never set, as in Double.parseDouble(getNight_charge()), yields 0.0. The
         * identifier, message, airport name and payment-type fields begin as empty text. The two
         * percent fields sit beside their charge fields as separate strings, and no code here
         * derives one from the other.
         */
        String booking_id="", subtotal = "", is_wallet_notify = "", wallet_notify_message = "", pick_up_charge = "0", metered_charge = "0", time_charge = "0", admin_charge = "0", toll_charges = "0", night_charge = "0", nightcharge_percent = "0", peak_hour_charge = "0", peakcharge_percent = "0", free_ride = "0", wallet_pay = "0", promocode_amount = "0", airport_name = "", airport_price = "0", airport_name_drop = "",airport_price_drop="0",paymentmethod_type = "",state_in_charges="0",state_out_charges="0";
        /**
         * These four have no initializer, unlike the fields above, so each stays null until its
         * setter is called.
         */
        String total_distance, total_fare, total_time, travel_route;
        /**
         * Null until setTolls is called. The list passed in is stored and returned without
         * copying, so changes made through the caller's reference show up here.
         */
        List<SummaryModel.SingleToll> tolls;

        /**
         * Also null until set rather than an empty list, so iterating getTaxes() before setTaxes
         * throws a NullPointerException.
         */
        List<SummaryModel.Taxes> taxes;

        public List<SummaryModel.SingleToll> getTolls() {
            return tolls;
        }

        public void setTolls(List<SummaryModel.SingleToll> tolls) {
            this.tolls = tolls;
        }

        public List<SummaryModel.Taxes> getTaxes() {
            return taxes;
        }

        public void setTaxes(List<SummaryModel.Taxes> taxes) {
            this.taxes = taxes;
        }

        public String getSubtotal() {
            return subtotal;
        }

        public void setSubtotal(String subtotal) {
            this.subtotal = subtotal;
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

        /**
         * booking_id starts as empty text rather than null, so a details object built without it
         * still returns a non-null id.
         */
        public String getBooking_id() {
            return booking_id;
        }

        public void setBooking_id(String booking_id) {
            this.booking_id = booking_id;
        }

        public String getTotal_distance() {
            return total_distance;
        }

        public void setTotal_distance(String total_distance) {
            this.total_distance = total_distance;
        }

        public String getTotal_fare() {
            return total_fare;
        }

        public void setTotal_fare(String total_fare) {
            this.total_fare = total_fare;
        }

        public String getTotal_time() {
            return total_time;
        }

        public void setTotal_time(String total_time) {
            this.total_time = total_time;
        }

        public String getTravel_route() {
            return travel_route;
        }

        public void setTravel_route(String travel_route) {
            this.travel_route = travel_route;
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


        /**
         * Holds a single total separate from the tolls list; no code here keeps this string and
         * the list's prices in agreement.
         */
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

        /**
         * Stored on its own: setting the percent does not change night_charge, and setting
         * night_charge does not change it.
         */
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

        public String getAdmin_charge() {
            return admin_charge;
        }

        public void setAdmin_charge(String admin_charge) {
            this.admin_charge = admin_charge;
        }

        public String getAirport_name() {
            return airport_name;
        }

        public void setAirport_name(String airport_name) {
            this.airport_name = airport_name;
        }

        public String getAirport_name_drop() {
            return airport_name_drop;
        }

        public void setAirport_name_drop(String airport_name_drop) {
            this.airport_name_drop = airport_name_drop;
        }

        public String getAirport_price() {
            return airport_price;
        }

        public void setAirport_price(String airport_price) {
            this.airport_price = airport_price;
        }

        public String getAirport_price_drop() {
            return airport_price_drop;
        }

        public void setAirport_price_drop(String airport_price_drop) {
            this.airport_price_drop = airport_price_drop;
        }

        /**
         * Starts empty and accepts any text; no set of allowed payment types is checked here.
         */
        public String getPaymentmethod_type() {
            return paymentmethod_type;
        }

        public void setPaymentmethod_type(String paymentmethod_type) {
            this.paymentmethod_type = paymentmethod_type;
        }
        /**
         * The state in and state out charges start at "0" like the other amounts and are returned
         * unchanged.
         */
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
}
