/*
 * Holds the vehicle type list from a JSON reply. Each type keeps an id and a name, which setters
 * can also fill.
 */
package com.driver.model;

import java.util.ArrayList;

/**
 * The vehicle types: {"error":false,"data":[{"id":"3","name":"Sedan"}]}, cached in the pref
 * "vehical_types".
 */
public class VehicleTypeModal extends BaseApiModal {

    ArrayList<TypeModal> data;

    public ArrayList<TypeModal> getData() {
        return data;
    }

    public static class TypeModal {
        String id;
        String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * Only id has a getter, so name can be written here but not read back through this class.
         */
        public void setName(String name) {
            this.name = name;
        }
    }
}
