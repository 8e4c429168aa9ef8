/*
 * Receives Firebase Cloud Messaging pushes, parses the "message" data field as a BookingModel, and
 * stores booking and alert state in AppPrefs according to the notification type. Admin and profile
 * alerts overwrite one stored value each, while vehicle alerts are added to a stored list unless
 * that vehicle id is already in it. A ride request is saved under "notificationdata", an
 * auto-accept copies it to "notificationdata_accept", and rider or driver cancellations clear
 * those keys only when the booking ids match. After storing, the details go to the application's
 * NotificationListener when the "userinapp" flag is set; otherwise a status-bar notification is
 * posted.
 */
package com.driver.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.driver.MyApplication;
import com.driver.Perfrences.AppPrefs;
import com.driver.R;
import com.driver.activities.ActLandingScreen;
import com.driver.model.BookingModel;
import com.driver.utilities.MediaplayerHandler;
import com.driver.utilities.Utils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Set again from getApplication() on each message, before sendNotification reads the package
     * name and the listener from it.
     */
    MyApplication myApplication;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The cast requires the app's Application class to be MyApplication, or a
        // ClassCastException ends this message.
        myApplication = (MyApplication) getApplication();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("==================NOTIFICATION RECEIVE===============");
        stringBuilder.append("FROM : " + remoteMessage.getFrom());
        Map<String, String> data = null;
        // Left null for messages with no data map, so notification-only pushes are only logged and
        // nothing below runs.
        if (remoteMessage.getData().size() > 0) {
            data = remoteMessage.getData();
            stringBuilder.append("\n").append("DATA : " + data);
        }
        if (remoteMessage.getNotification() != null) {
            stringBuilder.append("\n").append("NOTIFICATION BODY : " + remoteMessage.getNotification().getBody());
        }
        stringBuilder.append("===================================================");
        // printLog has an empty body, so the built text is discarded.
        printLog(stringBuilder.toString());

        if (data != null) {
            String message = data.get("message");

            // Only a message that passes Utils.checkValidString is parsed; malformed JSON raises
            // JsonSyntaxException, which is caught at the end.
            if (Utils.checkValidString(message)) {
                Gson gson = new Gson();
                try {
                    BookingModel bookingModel = gson.fromJson(message, BookingModel.class);
                    // Without details or a notification type, nothing is stored and neither a
                    // callback nor a notification happens.
                    BookingModel.BookingDetails details = bookingModel.getDetails();
                    if (details != null && details.getNotification_type() != null) {
                        String notification_type = details.getNotification_type();

                        // Types are matched ignoring case, so "AdminAlert" takes the same branch
                        // as "adminalert".
                        if (notification_type.equalsIgnoreCase(NotificationType.TYPE_ADMIN_ALERT)) {
                            AppPrefs.setStringKeyvaluePrefs(this, NotificationType.TYPE_ADMIN_ALERT, new Gson().toJson(details));
                        } else if (notification_type.equalsIgnoreCase(NotificationType.TYPE_PROFILE_ALERT)) {
                            AppPrefs.setStringKeyvaluePrefs(this, NotificationType.TYPE_PROFILE_ALERT, new Gson().toJson(details));
                        } else if (notification_type.equalsIgnoreCase(NotificationType.TYPE_VEHICLE_ALERT)) {
                            // Deduplicates by vehicle id: with stored ids 7 and 9, an alert for 9
                            // is not saved, while one for 12 makes the list 7, 9, 12. The list is
                            // rewritten under "vehiclealert", the same key that
                            // getOldVehicleAlerts reads. A duplicate still reaches the callback or
                            // notification below.
                            List<BookingModel.BookingDetails> oldAlerts = getOldVehicleAlerts();
                            boolean needtoShowVehicleAlert = true;
                            for (BookingModel.BookingDetails bookingDetails : oldAlerts) {
                                if (bookingDetails.getVehicle_id().equals(details.getVehicle_id())) {
                                    needtoShowVehicleAlert = false;
                                    break;
                                }
                            }

                            if (needtoShowVehicleAlert) {
                                oldAlerts.add(details);
                                AppPrefs.setStringKeyvaluePrefs(this, NotificationType.TYPE_VEHICLE_ALERT, new Gson().toJson(oldAlerts));
                            }
                        } else if (notification_type.equalsIgnoreCase(NotificationType.TYPE_REQUEST_BOOKING)) {
                            // Resets "ckeckstartride" and replaces any earlier pending request
                            // with this one.
                            AppPrefs.setStringKeyvaluePrefs(this, "ckeckstartride", "");
                            AppPrefs.setStringKeyvaluePrefs(this, "notificationdata", new Gson().toJson(details));
                        } else if (notification_type.equalsIgnoreCase(NotificationType.TYPE_CANCEL_BOOKING)) {
                            // The cancellation is always saved, but the accepted booking is
                            // cleared only when it is absent, cannot be parsed, or has the same
                            // booking id.
                            AppPrefs.setStringKeyvaluePrefs(this, "notificationdata_cancelled", new Gson().toJson(details));
                            String saveddata = AppPrefs.getStringKeyvaluePrefs(this, "notificationdata_accept");
                            if (Utils.checkValidString(saveddata)) {
                                try {
                                    BookingModel.BookingDetails savedBookingDetails = gson.fromJson(saveddata, BookingModel.BookingDetails.class);
                                    // A cancellation for a different booking returns here, which
                                    // keeps the accepted booking and skips both the callback and
                                    // the notification.
                                    if (!savedBookingDetails.getBooking_id().equals(details.getBooking_id())) {


                                        return;
                                    }
                                } catch (Exception e) {
                                    // A stored value that cannot be parsed falls through, so the
                                    // accepted booking is cleared.
                                    e.printStackTrace();

                                }
                            }
                            AppPrefs.setStringKeyvaluePrefs(this, "notificationdata_accept", "");
                        } else if (notification_type.equalsIgnoreCase(NotificationType.TYPE_DRIVERCANCEL_BOOKING)) {
                            // Checked only against the pending request: with no pending request, a
                            // failed parse or a different booking id, the method returns with no
                            // callback or notification.
                            String saveddata = AppPrefs.getStringKeyvaluePrefs(this, "notificationdata");
                            if (!Utils.checkValidString(saveddata)) {
                                return;
                            }
                            try {
                                BookingModel.BookingDetails savedBookingDetails = gson.fromJson(saveddata, BookingModel.BookingDetails.class);
                                if (!savedBookingDetails.getBooking_id().equals(details.getBooking_id())) {

                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                            // Cleared only when the booking ids matched.
                            AppPrefs.setStringKeyvaluePrefs(this, "notificationdata", "");
                        } else if (notification_type.equalsIgnoreCase(NotificationType.TYPE_DRIVER_AUTO_ACCEPT)) {
                            // Auto-accept follows the same guards as the driver cancellation, but
                            // first copies the saved pending JSON, not the incoming details, to
                            // "notificationdata_accept".
                            String saveddata = AppPrefs.getStringKeyvaluePrefs(this, "notificationdata");
                            if (!Utils.checkValidString(saveddata)) {
                                return;
                            }
                            try {
                                BookingModel.BookingDetails savedBookingDetails = gson.fromJson(saveddata, BookingModel.BookingDetails.class);
                                if (!savedBookingDetails.getBooking_id().equals(details.getBooking_id())) {

                                    return;
                                }
                                AppPrefs.setStringKeyvaluePrefs(this, "notificationdata_accept", saveddata);
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }

                            AppPrefs.setStringKeyvaluePrefs(this, "notificationdata", "");
                        }

                        // Types with no branch above, such as TYPE_LOCATION_FAILED or
                        // TYPE_PAYMENT_FAILED, reach this point without storing anything.
                        if (AppPrefs.getBooleanKeyvaluePrefs(this, "userinapp")) {
                            // Exact-case comparison: a location failure is never passed to the
                            // in-app listener, though outside the app it still produces a
                            // notification.
                            if (notification_type == null || !notification_type.equals(NotificationType.TYPE_LOCATION_FAILED)) {
                                // With no listener registered, an in-app message is dropped after
                                // its state has been stored.
                                if (myApplication.getNotificationListener() != null) {
                                    myApplication.getNotificationListener().notificationReceive(details);
                                }
                            }

                        } else {
                            sendNotification(message, notification_type, details.getMessage());

                        }

                    }
                } catch (JsonSyntaxException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the JSON list stored under "vehiclealert" and returns a new empty ArrayList when
     * nothing is stored, the JSON is malformed, or it parses to null, so the caller can always add
     * to the result.
     */
    private List<BookingModel.BookingDetails> getOldVehicleAlerts() {
        String oldAlerts = AppPrefs.getStringKeyvaluePrefs(this, "vehiclealert");
        List<BookingModel.BookingDetails> list;
        if (Utils.checkValidString(oldAlerts)) {
            try {
                // The anonymous TypeToken subclass keeps the generic type, so Gson builds
                // BookingDetails elements rather than maps.
                Type token = new TypeToken<List<BookingModel.BookingDetails>>() {
                }.getType();
                list = new Gson().fromJson(oldAlerts, token);
                if (list != null) {
                    return list;
                }
            } catch (JsonSyntaxException ex) {
                // malformed stored alerts fall back to an empty list
            }
        }
        list = new ArrayList<>();
        return list;
    }

    private void printLog(String msg) {
        // logging is disabled
    } /*--- create and send notification to the status bar ---*/

    /**
     * Opens ActLandingScreen in a new task with the old one cleared, and takes the text from the
     * type: alert types show the server's message, booking types a fixed phrase.
     */
    private void sendNotification(String message, String type, String alert) {
        Intent intent = new Intent(this, ActLandingScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 and FLAG_ONE_SHOT: every notification shares this slot, and the intent
        // can be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, /* Request code */ intent, PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        String msg = "";
        // These checks match the type exactly, unlike the ignore-case checks on receipt. Types
        // with no branch here get empty text.
        if (type.equals(NotificationType.TYPE_ADMIN_ALERT) || type.equals(NotificationType.TYPE_PROFILE_ALERT)
                || type.equals(NotificationType.TYPE_VEHICLE_ALERT) ||
                type.equals(NotificationType.TYPE_LOCATION_FAILED)) {
            msg = alert;
        } else if (type.equals(NotificationType.TYPE_REQUEST_BOOKING)) {
            msg = ("You have received a ride request");
            // A ride request uses the raw ride tone both as the notification sound and for
            // immediate playback through MediaplayerHandler.
            defaultSoundUri = Uri.parse("android.resource://" + myApplication.getPackageName() + "/" + R.raw.ride_request_tone);
            MediaplayerHandler.getInstance(myApplication.getApplicationContext()).playSound(defaultSoundUri, false);
        } else if (type.equals(NotificationType.TYPE_CANCEL_BOOKING)) {
            msg = ("Ride cancelled by rider");
        } else if (type.equals(NotificationType.TYPE_DRIVERCANCEL_BOOKING)) {
            msg = ("Ride has been expired for you");
        } else if (type.equals(NotificationType.TYPE_DRIVER_AUTO_ACCEPT)) {
            msg = ("Booking accepted successfully.");
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.mipmap.ic_launcher).setContentTitle(getString(R.string.app_name)).setContentText(msg).setAutoCancel(true).setSound(defaultSoundUri).setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed ID 0 makes each new notification replace the one currently shown.
        notificationManager.notify( /*ID of notification*/0, notificationBuilder.build());
    }
}
