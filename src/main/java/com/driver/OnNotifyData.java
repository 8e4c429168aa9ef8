package com.driver;

/**
 * Hands a result back to the screen that asked for it. AddressConvertor reports a reverse-geocoded
 * address this way (data is a LocationModel, or null on failure; position is the flag the request
 * was made with).
 */
public interface OnNotifyData {
    void notifyData(Object data, int position);
}
