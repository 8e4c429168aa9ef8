package com.driver.model;

/**
 * Reply to going on or off duty: {"error":false,"message":"...","data":"Y","cartypeid":"3"}. data
 * is the new on-duty status ("Y"/"N") and cartypeid the vehicle type driven, "0" when off duty.
 */
public class OnDutyChangeResponsemodal extends BaseApiModal {

    String data;
    String cartypeid;

    public String getData() {
        return data;
    }

    public String getCartypeid() {
        return cartypeid;
    }
}
