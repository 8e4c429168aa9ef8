package com.driver.model;

/**
 * Reply to sending or re-sending an OTP: {"error":false,"message":"...","data":"1234"}. The OTP is
 * the one value data; the screens read it as getData(), getOtp() or getOTP().
 */
public class SendOtpResponseModal extends BaseApiModal {

    String data;

    public String getData() {
        return data;
    }

    public String getOtp() {
        return data;
    }

    public String getOTP() {
        return data;
    }
}
