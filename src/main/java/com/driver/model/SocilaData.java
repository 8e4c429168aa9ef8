package com.driver.model;

/**
 * The social-login data that RequestEmailDialog completes with the email the user types.
 */
public class SocilaData {

    String email;

    public void setEmail(String email) {
        this.email = email;
    }
}
