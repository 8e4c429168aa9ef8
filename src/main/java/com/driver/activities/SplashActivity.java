/*
 * Full-screen entry screen that saves the device id, handles any push payload in the launch
 * intent, logs signing-certificate hashes and then sends the user on. Navigation is delayed
 * through a Handler: goToForward posts message 1 to run after 2000 ms. The handler then opens the
 * landing screen when a username is stored and the login screen otherwise. Leaving the screen
 * cancels that pending message in onDestroy. When runtime permissions are missing,
 * PermissionsHelper.show runs instead; onRequestPermissionsResult either shows the denied ones
 * again or moves on. The payload handler writes booking JSON into preference keys chosen by
 * notification type.
 */
package com.driver.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Base64;
import android.view.Window;
import android.view.WindowManager;

import com.driver.MyApplication;
import com.driver.Perfrences.AppPrefs;
import com.driver.R;
import com.driver.model.BookingModel;
import com.driver.utilities.PermissionsHelper;
import com.driver.utilities.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity {

    /**
     * Created on first use, so later goToForward calls reuse it; onDestroy checks for null because
     * navigation may never have been scheduled.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager
                .LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        // Saved before anything else, under the key RegisterActivity reads when it builds a
        // request.
        saveDeviceid(this);
        if (getIntent().getExtras() != null) {
            // Only the "message" extra is used. A non-string value makes the cast fail, and
            // exceptions from the handler are caught here so the splash still goes on.
            for (String key : getIntent().getExtras().keySet()) {
                if (key.equals("message")) {
                    Object value = getIntent().getExtras().get(key);
                    if (value != null) {
                        try {
                            onMessageReceived((String) value);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // Log the hash of each signing certificate
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getApplication().getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // "SHA" is the standard Java alias for SHA-1; each signature gets a fresh digest,
                // and a lookup or algorithm failure is swallowed so startup continues.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Utils.printLog("KeyHash==" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
        }

        // On platforms without runtime permissions, navigation is scheduled at once.
        if (PermissionsHelper.areExplicitPermissionsRequired()) {
            List<String> requiredpermissions = PermissionsHelper
                    .getMissingPermissions(this);
            // A null list and an empty list both mean nothing is missing.
            if (requiredpermissions != null && requiredpermissions.size() > 0) {
                PermissionsHelper.show(this, getResources().getString(R.string.app_name),
                        requiredpermissions);
            } else {
                goToForward();
            }
        } else {
            goToForward();
        }

    }

    /**
     * Stores the platform ANDROID_ID under "deviceid", overwriting any earlier value on each
     * launch.
     */
    private static void saveDeviceid(Context _context) {
        String android_id = Settings.Secure.getString(_context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        AppPrefs.setStringKeyvaluePrefs(_context, "deviceid", android_id);
        Utils.printLog("Deviceid save deviceId=" + android_id);
    }

    /**
     * Parse errors are caught here, but other exceptions, such as a missing notification type
     * meeting equalsIgnoreCase, reach the try block in onCreate.
     */
    private void onMessageReceived(String message) {
        MyApplication myApplication = (MyApplication) getApplication();
        if (Utils.checkValidString(message)) {
            Utils.printLog("notification msg==" + message.toString());
            Gson gson = new Gson();
            try {
                BookingModel bookingModel = gson.fromJson(message, BookingModel.class);
                BookingModel.BookingDetails bookingDetails = bookingModel.getDetails();
                if (bookingDetails != null) {
                    String notification_type = bookingDetails.getNotification_type();
                    // Types are compared without regard to case; a type outside these four writes
                    // nothing.
                    if (notification_type.equalsIgnoreCase("adminalert")) {
                        AppPrefs.setStringKeyvaluePrefs(this, "adminalert",
                                new Gson().toJson(bookingDetails));
                    } else if (notification_type.equalsIgnoreCase("book_ride")) {
                        // A new ride request clears "ckeckstartride" and replaces the pending
                        // booking in "notificationdata".
                        AppPrefs.setStringKeyvaluePrefs(this, "ckeckstartride", "");
                        AppPrefs.setStringKeyvaluePrefs(this, "notificationdata",
                                new Gson().toJson(bookingDetails));
                    } else if (notification_type.equalsIgnoreCase("cancel_ride_rider")) {
                        AppPrefs.setStringKeyvaluePrefs(this, "notificationdata_cancelled",
                                new Gson().toJson(bookingDetails));
                        // The cancellation record is written first in every case. If the stored
                        // accepted booking has id 42, a cancel for 42 clears it, while a cancel
                        // for 17 returns early and leaves it.
                        String storedBooking = AppPrefs.getStringKeyvaluePrefs(this, "notificationdata_accept");
                        // Keep the accepted booking unless the cancellation is for it
                        if (Utils.checkValidString(storedBooking)) {
                            try {
                                BookingModel.BookingDetails saveBookingdetails = gson.fromJson(storedBooking,
                                        BookingModel.BookingDetails.class);
                                if (!saveBookingdetails.getBooking_id().equals(
                                        bookingDetails.getBooking_id())) {
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        AppPrefs.setStringKeyvaluePrefs(this, "notificationdata_accept", "");
                    } else if (notification_type.equalsIgnoreCase("Booking_accept_by_driver")) {
                        // A driver-acceptance notice clears the pending booking only when the ids
                        // match, or when no pending booking can be read.
                        String storedBooking = AppPrefs.getStringKeyvaluePrefs(this, "notificationdata");
                        if (Utils.checkValidString(storedBooking)) {
                            try {
                                BookingModel.BookingDetails saveBookingdetails = gson.fromJson(storedBooking,
                                        BookingModel.BookingDetails.class);
                                if (!saveBookingdetails.getBooking_id().equals(
                                        bookingDetails.getBooking_id())) {
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        AppPrefs.setStringKeyvaluePrefs(this, "notificationdata", "");
                    }
                }
            } catch (JsonSyntaxException ex) {
                ex.printStackTrace();
            }
        }
    }

    private void goToForward() {
        // The handler is created on the main thread, so navigation runs there after 2000 ms. The
        // message code 1 is what onDestroy removes.
        if (handler == null) handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                // A stored username means an earlier login, so the landing screen opens; an empty
                // one sends the user to login.
                if (!AppPrefs.getStringKeyvaluePrefs(SplashActivity.this, "username").isEmpty()) {
                    goToapp();
                } else {
                    goTonext();
                }
            }
        };
        handler.sendEmptyMessageDelayed(1, 2000);
    }

    // A screen left within the two seconds navigates no more.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) handler.removeMessages(1);
    }

    private void goToapp() {
        Intent i = new Intent(this, ActLandingScreen.class);
        // Clearing the task means Back from the landing screen does not reopen the splash.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
        // Called after finish so the fade animation replaces the default exit transition.
        overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeoutscale);
    }

    private void goTonext() {
        // No task flags are set here; finish alone removes the splash from the back stack.
        Intent i = new Intent(this, LoginActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeoutscale);
    }


    /**
     * Collects every permission whose result is PERMISSION_DENIED. Any denial shows the helper
     * again; otherwise navigation is scheduled. An empty result array, for example from a
     * cancelled request, yields no denials and so moves on.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> deniedPermissions = new ArrayList<>();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                deniedPermissions.add(permissions[i]);
            }
        }
        if (deniedPermissions != null && deniedPermissions.size() > 0) {
            PermissionsHelper.show(this, getResources().getString(R.string.app_name), deniedPermissions);
        } else {
            goToForward();
        }

    }
}
