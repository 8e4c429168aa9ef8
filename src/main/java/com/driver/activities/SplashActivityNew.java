/*
 * Full-screen entry screen that collects device information, saves the device id, handles any push
 * payload in the launch intent and logs signing-certificate hashes. It then sends the user on once
 * no permissions are outstanding. PermissionHelperNew decides this through needPermissions: false
 * means nothing is missing, and goToForward then posts the delayed message 1. The handler picks
 * the landing or login screen by whether a username is stored. A static flag on the helper makes
 * onResume check again after the user comes back from the settings screen, and onDestroy cancels
 * any pending navigation.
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
import com.driver.model.DeviceInfoModel;
import com.driver.utilities.PermissionHelperNew;
import com.driver.utilities.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SplashActivityNew extends Activity {

    /**
     * Built on the first goToForward and kept for later calls; onDestroy checks for null because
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

        // Runs before the permission check, so the singleton is filled even when navigation waits
        // on permissions.
        DeviceInfoModel.getInstance().collectDeviceInfo(this);
        // Writes "deviceid", which RegisterActivity later attaches to its request.
        saveDeviceid(this);
        if (getIntent().getExtras() != null) {
            // Only the "message" extra is read; a failed cast or handler exception is caught so
            // startup goes on.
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
                // "SHA" is the standard Java alias for SHA-1; any failure is swallowed so the
                // splash still proceeds.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Utils.printLog("KeyHash==" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
        }

        // Reset before the first check; a flag left set from an earlier instance would make the
        // onResume that follows onCreate schedule a second navigation.
        PermissionHelperNew.requestingPermissionFromSetting = false;
        if (PermissionHelperNew.areExplicitPermissionsRequired()) {
            // When permissions are still needed, nothing is scheduled here; navigation waits for
            // onRequestPermissionsResult or onResume.
            if (!PermissionHelperNew.needPermissions(this)) {
                goToForward();
            }
        } else {
            goToForward();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-check after returning from the settings screen
        if (PermissionHelperNew.requestingPermissionFromSetting) {
            // Cleared before checking again, so a later resume does not repeat the check unless
            // the flag is set anew.
            PermissionHelperNew.requestingPermissionFromSetting = false;
            if (!PermissionHelperNew.needPermissions(this)) {
                goToForward();
            }
        }
    }

    private static void saveDeviceid(Context _context) {
        String android_id = Settings.Secure.getString(_context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        AppPrefs.setStringKeyvaluePrefs(_context, "deviceid", android_id);
        Utils.printLog("Deviceid save deviceId=" + android_id);
    }

    /**
     * Same handling as the older splash: parse errors are caught here, and any other exception
     * goes up to the try block in onCreate.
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
                        // A cancel for a booking id other than the one stored as accepted returns
                        // early and keeps it; a matching id, or a record that cannot be parsed,
                        // clears it.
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
                        // The pending booking is cleared only when its id matches the accepted
                        // one, or when the stored value cannot be read.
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
        if (handler == null) handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                // A non-empty stored username leads to the landing screen; an empty one leads to
                // login.
                if (!AppPrefs.getStringKeyvaluePrefs(SplashActivityNew.this, "username").isEmpty()) {
                    goToapp();
                } else {
                    goTonext();
                }
            }
        };
        // Message code 1 is the one onDestroy removes; the 2000 ms delay keeps the splash visible.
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
        // CLEAR_TASK with NEW_TASK empties the back stack, so Back does not reopen this screen.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
        // Called after finish so the fade animation replaces the default exit transition.
        overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeoutscale);
    }

    private void goTonext() {
        Intent i = new Intent(this, LoginActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeoutscale);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Navigation is considered only when the helper reports the result as handled, and even
        // then it starts only if needPermissions finds nothing missing.
        if (PermissionHelperNew.onRequestPermissionsResult(this, requestCode, permissions, grantResults)) {
            if (!PermissionHelperNew.needPermissions(this)) {
                goToForward();
            }
        }
    }
}
