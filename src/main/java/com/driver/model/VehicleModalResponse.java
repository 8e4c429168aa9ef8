/*
 * Holds the models of one vehicle make from a JSON reply. Setters let items also be built by hand,
 * and toString supplies the label a selection list shows.
 */
package com.driver.model;

import java.util.ArrayList;

/**
 * The models of one make: {"error":false,"data":[{"id":"21","name":"Camry"}]}.
 */
public class VehicleModalResponse extends BaseApiModal {

    ArrayList<Modal> data;

    public ArrayList<Modal> getData() {
        return data;
    }

    public static class Modal {
        String id;
        String name;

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

        /**
         * The label SelectionDialog shows for this item.
         */
        @Override
        public String toString() {
            // Returns name unchanged, so an item without a name gives null as its label.
            return name;
        }
    }
}
