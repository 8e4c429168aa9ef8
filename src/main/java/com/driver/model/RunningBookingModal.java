/*
 * Adds one promotiondata string, null until set, to what BaseApiModal holds.
 */
package com.driver.model;

public class RunningBookingModal extends BaseApiModal{


    String promotiondata;

    public String getPromotiondata() {
        return promotiondata;
    }

    public void setPromotiondata(String promotiondata) {
        this.promotiondata = promotiondata;
    }
}
