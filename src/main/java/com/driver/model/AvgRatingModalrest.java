/*
 * Holds a single float average rating as the response's data.
 */
package com.driver.model;

public class AvgRatingModalrest extends BaseApiModal {

    float data;

    public float getData() {
        return data;
    }

    public void setData(float data) {
        this.data = data;
    }

}
