package com.driver.model;

import java.util.ArrayList;

/**
 * The vehicle makes: {"error":false,"data":[{"id":"7","make":"Toyota"}]}, cached in the pref
 * "vehical_make".
 */
public class VehicleMakesModal extends BaseApiModal {

    ArrayList<MakeModal> data;

    public ArrayList<MakeModal> getData() {
        return data;
    }

    public static class MakeModal {
        String id;
        String make;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMake() {
            return make;
        }

        public void setMake(String make) {
            this.make = make;
        }

        /**
         * The label SelectionDialog shows for this item.
         */
        @Override
        public String toString() {
            return make;
        }
    }
}
