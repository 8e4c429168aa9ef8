package com.driver.model;

/**
 * The envelope of every reply of the driver API: {"error":false,"code":0,"message":"..."}. A
 * business failure comes back as error=true with a message; some calls also set a code (for
 * example 2 when a ride was cancelled by the rider, 3 for an unverified mobile number at login).
 * Replies that carry more extend this class and declare their own data field: this class must not
 * declare one, because Gson rejects a field name declared twice in a hierarchy.
 */
public class BaseApiModal {

    int code;
    boolean error;
    String message;

    public int getCode() {
        return code;
    }

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }
}
