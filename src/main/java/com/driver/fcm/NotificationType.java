/*
 * String values of the "notification_type" field in push payloads. MyFirebaseMessagingService
 * compares them on receipt ignoring case and in sendNotification exactly, and the vehicle alert
 * value also serves as the preference key for the stored alert list.
 */
package com.driver.fcm;

public class NotificationType {
    public static final String TYPE_REQUEST_BOOKING = "book_ride";
    public static final String TYPE_PAYMENT_FAILED = "Booking_payment_failed";
    public static final String TYPE_ADMIN_ALERT = "adminalert";
    public static final String TYPE_VEHICLE_ALERT = "vehiclealert";
    public static final String TYPE_PROFILE_ALERT = "profilealert";
    public static final String TYPE_CANCEL_BOOKING = "cancel_ride_rider";
    public static final String TYPE_DRIVERCANCEL_BOOKING = "Booking_accept_by_driver";
    public static final String TYPE_DRIVER_AUTO_ACCEPT = "driver_auto_accept";
    public static final String TYPE_LOCATION_FAILED = "driver_location_failed";
}
