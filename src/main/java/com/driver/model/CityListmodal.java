package com.driver.model;

import java.util.ArrayList;

/**
 * A list of countries or of states (both replies have this shape):
 * {"error":false,"data":[{"id":"13","name":"Australia","country_mobile_code":"+61",
 * "country_code":"AU"}]}. Cached in the prefs "countries" and "cities".
 */
public class CityListmodal extends BaseApiModal {

    ArrayList<Citymodal> data;

    public ArrayList<Citymodal> getData() {
        return data;
    }

    public static class Citymodal {
        String id;
        String name;
        String country_mobile_code;
        String country_code;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCountry_mobile_code() {
            return country_mobile_code;
        }

        public void setCountry_mobile_code(String country_mobile_code) {
            this.country_mobile_code = country_mobile_code;
        }

        public String getCountry_code() {
            return country_code;
        }

        public void setCountry_code(String country_code) {
            this.country_code = country_code;
        }

        /**
         * The label SelectionDialog shows for this item.
         */
        @Override
        public String toString() {
            return name;
        }
    }
}
