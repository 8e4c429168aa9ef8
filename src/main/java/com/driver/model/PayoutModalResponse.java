/*
 * Models a payout report response. The outer class adds a Data object to what BaseApiModal holds,
 * and Data pairs a list of per-row SummaryDetail entries with one Fare_array of totals. Every
 * amount, count and timestamp is kept as a String with a getter and setter; most start at "0" and
 * payout_type starts empty. No code relates the rows to the totals, so a sum over the list and the
 * Fare_array figures can differ. Data.SummaryDetail is a different class from
 * SummaryModel.SummaryDetail despite the shared simple name, so imports decide which one a caller
 * gets.
 */
package com.driver.model;

import java.util.ArrayList;

public class PayoutModalResponse extends BaseApiModal{

    /**
     * Null until setData runs, so reading getData().getData() passes through two levels that can
     * each be null.
     */
    Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Its own field is also named data, so the row list is reached as getData().getData() on a
     * PayoutModalResponse.
     */
    public static class Data{

        /**
         * Declared as ArrayList rather than List, so setData only accepts that class or a
         * subclass; null until set.
         */
        ArrayList<SummaryDetail> data;
        /**
         * Null until set; it is not filled in from the row list above.
         */
        Fare_array fare_array;

        public Fare_array getFare_array() {
            return fare_array;
        }

        public void setFare_array(Fare_array fare_array) {
            this.fare_array = fare_array;
        }

        public ArrayList<SummaryDetail> getData() {
            return data;
        }

        public void setData(ArrayList<SummaryDetail> data) {
            this.data = data;
        }

        /**
         * One row of the report. All fields are package-private strings, so other classes in
         * com.driver.model can read them without the getters.
         */
        public static class SummaryDetail{

            /**
             * payout_timestamp and total_bookings start at "0" like the money fields, so an unset
             * row parses as zero; for example, Long.parseLong(getTotal_bookings()) gives 0. Only
             * payout_type starts empty. global_tds_value appears here but not in Fare_array.
             */
            String payout_timestamp = "0",total_bookings="0",total_distance="0",total_amount="0",total_tip="0",driver_final_commission="0",admin_final_commission="0",wallet_paid="0",cc_paid="0",cash_paid="0",payout_type="",final_payout="0",global_tds_value="0", payout_incentive_amount="0",tds_amount="0";

            public String getPayout_timestamp() {
                return payout_timestamp;
            }

            public void setPayout_timestamp(String payout_timestamp) {
                this.payout_timestamp = payout_timestamp;
            }

            public String getTotal_bookings() {
                return total_bookings;
            }

            public void setTotal_bookings(String total_bookings) {
                this.total_bookings = total_bookings;
            }

            public String getTotal_distance() {
                return total_distance;
            }

            public void setTotal_distance(String total_distance) {
                this.total_distance = total_distance;
            }

            public String getTotal_amount() {
                return total_amount;
            }

            public void setTotal_amount(String total_amount) {
                this.total_amount = total_amount;
            }

            public String getTotal_tip() {
                return total_tip;
            }

            public void setTotal_tip(String total_tip) {
                this.total_tip = total_tip;
            }

            public String getDriver_final_commission() {
                return driver_final_commission;
            }

            public void setDriver_final_commission(String driver_final_commission) {
                this.driver_final_commission = driver_final_commission;
            }

            public String getAdmin_final_commission() {
                return admin_final_commission;
            }

            public void setAdmin_final_commission(String admin_final_commission) {
                this.admin_final_commission = admin_final_commission;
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

            public String getCash_paid() {
                return cash_paid;
            }

            public void setCash_paid(String cash_paid) {
                this.cash_paid = cash_paid;
            }

            public String getPayout_type() {
                return payout_type;
            }

            public void setPayout_type(String payout_type) {
                this.payout_type = payout_type;
            }

            /**
             * Stored as given; nothing here derives it from the commission, incentive or tds
             * fields.
             */
            public String getFinal_payout() {
                return final_payout;
            }

            public void setFinal_payout(String final_payout) {
                this.final_payout = final_payout;
            }

            public String getGlobal_tds_value() {
                return global_tds_value;
            }

            public void setGlobal_tds_value(String global_tds_value) {
                this.global_tds_value = global_tds_value;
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
        }

        /**
         * Totals block held beside the rows. Its fields overlap the row fields but add totRows and
         * omit payout_timestamp and global_tds_value.
         */
        public static class Fare_array{
            /**
             * Same starting-value rule as the rows: counts and amounts start at "0" and
             * payout_type starts empty. totRows is a count held as text, so
             * Integer.parseInt(getTotRows()) gives 0 until it is set.
             */
            String total_amount = "0", total_distance = "0", total_bookings = "0", total_tip = "0", wallet_paid = "0", cc_paid = "0", cash_paid = "0",
                    payout_type = "", final_payout = "0", totRows = "0", admin_final_commission = "0", driver_final_commission = "0", payout_incentive_amount="0",tds_amount="0";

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

            public String getCash_paid() {
                return cash_paid;
            }

            public void setCash_paid(String cash_paid) {
                this.cash_paid = cash_paid;
            }

            public String getPayout_type() {
                return payout_type;
            }

            public void setPayout_type(String payout_type) {
                this.payout_type = payout_type;
            }

            /**
             * Returned as stored, not totalled from the rows' final_payout values.
             */
            public String getFinal_payout() {
                return final_payout;
            }

            public void setFinal_payout(String final_payout) {
                this.final_payout = final_payout;
            }

            /**
             * Returns the stored text unchanged; it is not computed from the size of the row list.
             */
            public String getTotRows() {
                return totRows;
            }

            public void setTotRows(String totRows) {
                this.totRows = totRows;
            }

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
        }
    }

}
