/*
 * Holds public text fields lat, longi and formattedAddress, all null until assigned.
 */
package com.driver.model;

public class LocationModel {
    public String lat,longi;
    public String formattedAddress;
}
