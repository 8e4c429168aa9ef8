/*
 * Adds no fields or methods, so it holds only what BaseApiModal provides.
 */
package com.driver.model;

public class UpdateBankDetailResponseModal extends BaseApiModal {

}
