package com.driver.model;

/**
 * Reply to sending or re-sending an OTP: {"error":false,"message":"..."}. The code itself reaches
 * the phone by SMS only; the server checks it (verifyotp).
 */
public class SendOtpResponseModal extends BaseApiModal {
}
