/*
 * Callback through which the application receives parsed push details while the app is in use.
 */
package com.driver.fcm;

import com.driver.model.BookingModel;

public interface NotificationListener {
    void notificationReceive(BookingModel.BookingDetails bookingDetails);
}
