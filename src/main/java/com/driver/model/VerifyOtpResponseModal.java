/*
 * A subclass of BaseApiModal with no members of its own.
 */
package com.driver.model;

public class VerifyOtpResponseModal extends BaseApiModal {



}
