/*
 * Models the vehicles listed for a driver, one CarData per vehicle, covering type, make, model,
 * year, plate, seating, insurance and inspection documents with their approval fields and expiry
 * dates, taxi image, color and authorization. No field has an initial value, so any value that is
 * never set reads as null. updateDataFrom copies every field from another CarData, so an existing
 * object can be refreshed in place instead of replaced.
 */
package com.driver.model;

import java.util.ArrayList;

public class DriversVehicleResponse extends BaseApiModal {

    /**
     * Null until set; getData returns this same list object, not a copy.
     */
    ArrayList<CarData> data;

    public ArrayList<CarData> getData() {
        return data;
    }

    public void setData(ArrayList<CarData> data) {
        this.data = data;
    }

    /**
     * One vehicle's record; mutable, so updateDataFrom can overwrite it in place.
     */
    public static class CarData {

        /**
         * Unlike the other response models, these fields have no initial values, so each getter
         * may return null.
         */
        String id;
        String driverid;
        /**
         * vehicle_type, vehicletypeid and vehicletypename are separate fields, and updateDataFrom
         * copies each one on its own.
         */
        String vehicle_type;
        /**
         * make and makename, model and model_name are separate strings; neither is derived from
         * the other here.
         */
        String make;
        String model;
        String year;
        String license_plate_no;
        String seating_capacity;
        String vehicle_insurance;
        String vehicle_ins_approve;
        /**
         * Expiry dates are plain Strings; nothing in this class parses them or compares them with
         * the current date.
         */
        String vehicle_insurance_expiry_date;
        String vehicle_inspection_report;
        String vehicle_inspection_report_approve;
        String vehicle_inspection_report_no;
        String vehicle_inspection_expiry_date;
        String taxi_image;
        String taxi_image_approve;
        String taxi_color;
        /**
         * A String, not a boolean, so callers compare its text.
         */
        String is_authorized;
        String vehicletypename;
        String vehicletypeid;
        String makename;
        String model_name;

        /**
         * Getters and setters read and write the fields directly, with no checks or conversion.
         */
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDriverid() {
            return driverid;
        }

        public void setDriverid(String driverid) {
            this.driverid = driverid;
        }

        public String getVehicle_type() {
            return vehicle_type;
        }

        public void setVehicle_type(String vehicle_type) {
            this.vehicle_type = vehicle_type;
        }

        public String getMake() {
            return make;
        }

        public void setMake(String make) {
            this.make = make;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getYear() {
            return year;
        }

        public void setYear(String year) {
            this.year = year;
        }

        public String getLicense_plate_no() {
            return license_plate_no;
        }

        public void setLicense_plate_no(String license_plate_no) {
            this.license_plate_no = license_plate_no;
        }

        public String getSeating_capacity() {
            return seating_capacity;
        }

        public void setSeating_capacity(String seating_capacity) {
            this.seating_capacity = seating_capacity;
        }

        public String getVehicle_insurance() {
            return vehicle_insurance;
        }

        public void setVehicle_insurance(String vehicle_insurance) {
            this.vehicle_insurance = vehicle_insurance;
        }

        public String getVehicle_ins_approve() {
            return vehicle_ins_approve;
        }

        public void setVehicle_ins_approve(String vehicle_ins_approve) {
            this.vehicle_ins_approve = vehicle_ins_approve;
        }

        public String getTaxi_image_approve() {
            return taxi_image_approve;
        }

        public void setTaxi_image_approve(String taxi_image_approve) {
            this.taxi_image_approve = taxi_image_approve;
        }

        public String getVehicle_insurance_expiry_date() {
            return vehicle_insurance_expiry_date;
        }

        public void setVehicle_insurance_expiry_date(String vehicle_insurance_expiry_date) {
            this.vehicle_insurance_expiry_date = vehicle_insurance_expiry_date;
        }

        public String getVehicle_inspection_report() {
            return vehicle_inspection_report;
        }

        public void setVehicle_inspection_report(String vehicle_inspection_report) {
            this.vehicle_inspection_report = vehicle_inspection_report;
        }

        public String getVehicle_inspection_report_approve() {
            return vehicle_inspection_report_approve;
        }

        public void setVehicle_inspection_report_approve(String vehicle_inspection_report_approve) {
            this.vehicle_inspection_report_approve = vehicle_inspection_report_approve;
        }

        public String getVehicle_inspection_report_no() {
            return vehicle_inspection_report_no;
        }

        public void setVehicle_inspection_report_no(String vehicle_inspection_report_no) {
            this.vehicle_inspection_report_no = vehicle_inspection_report_no;
        }

        public String getVehicle_inspection_expiry_date() {
            return vehicle_inspection_expiry_date;
        }

        public void setVehicle_inspection_expiry_date(String vehicle_inspection_expiry_date) {
            this.vehicle_inspection_expiry_date = vehicle_inspection_expiry_date;
        }

        public String getTaxi_image() {
            return taxi_image;
        }

        public void setTaxi_image(String taxi_image) {
            this.taxi_image = taxi_image;
        }

        public String getTaxi_color() {
            return taxi_color;
        }

        public void setTaxi_color(String taxi_color) {
            this.taxi_color = taxi_color;
        }

        public String getIs_authorized() {
            return is_authorized;
        }

        public void setIs_authorized(String is_authorized) {
            this.is_authorized = is_authorized;
        }

        public String getVehicletypename() {
            return vehicletypename;
        }

        public void setVehicletypename(String vehicletypename) {
            this.vehicletypename = vehicletypename;
        }

        public String getVehicletypeid() {
            return vehicletypeid;
        }

        public void setVehicletypeid(String vehicletypeid) {
            this.vehicletypeid = vehicletypeid;
        }

        public String getMakename() {
            return makename;
        }

        public void setMakename(String makename) {
            this.makename = makename;
        }

        public String getModel_name() {
            return model_name;
        }

        public void setModel_name(String model_name) {
            this.model_name = model_name;
        }


        /**
         * Overwrites all 23 fields of this object with the values from data; data must not be
         * null, since the first getter call would throw NullPointerException.
         */
        public void updateDataFrom(CarData data) {
            // Only references are copied; Strings are immutable, so later changes to data's fields
            // do not reach this object.
            id = data.getId();
            driverid = data.getDriverid();
            vehicle_type = data.getVehicle_type();
            make = data.getMake();
            model = data.getModel();
            year = data.getYear();
            license_plate_no = data.getLicense_plate_no();
            seating_capacity = data.getSeating_capacity();
            vehicle_insurance = data.getVehicle_insurance();
            // Reads the field directly instead of through its getter; both give the same value,
            // because the getter only returns the field.
            vehicle_ins_approve = data.vehicle_ins_approve;
            vehicle_insurance_expiry_date = data.getVehicle_insurance_expiry_date();
            // The assignments follow a different order than the declarations, but each line sets a
            // different field, so the order has no effect.
            vehicle_inspection_expiry_date = data.getVehicle_inspection_expiry_date();
            vehicletypeid = data.getVehicletypeid();
            vehicle_inspection_report = data.getVehicle_inspection_report();
            vehicle_inspection_report_approve = data.getVehicle_inspection_report_approve();
            vehicle_inspection_report_no = data.getVehicle_inspection_report_no();
            taxi_image = data.getTaxi_image();
            taxi_image_approve = data.getTaxi_image_approve();
            taxi_color = data.getTaxi_color();
            is_authorized = data.getIs_authorized();
            vehicletypename = data.getVehicletypename();
            makename = data.getMakename();
            // Any field added to CarData needs its own line here, or updateDataFrom leaves it
            // unchanged.
            model_name = data.getModel_name();
        }
    }
}
