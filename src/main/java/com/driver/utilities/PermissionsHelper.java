package com.driver.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The runtime permissions the app needs before it opens (SplashActivity). Nothing later requests
 * them: the call buttons only check CALL_PHONE, the picture picker uses the camera and storage
 * as they are, the location service checks location and the OTP screens listen for SMS.
 *
 * PermissionHelperNew (SplashActivityNew) uses the same list and records.
 */
public class PermissionsHelper {

    /** The dangerous permissions of the manifest. */
    static final String[] REQUIRED_PERMISSIONS = {
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.CALL_PHONE,
            android.Manifest.permission.RECEIVE_SMS,
    };

    /** SplashActivity takes the result for any request code; this one is PermissionHelperNew's. */
    static final int REQUEST_CODE = 7001;

    /** Which permissions have been asked for; kept apart from the session prefs that logout clears. */
    private static final String PREFS = "permission_requests";

    public static boolean areExplicitPermissionsRequired() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** The required permissions not granted yet; empty when all are. */
    public static List<String> getMissingPermissions(Activity activity) {
        List<String> missing = new ArrayList<>();
        for (String permission : REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    /** Asks for the permissions. */
    public static void show(Activity activity, String title, List<String> permissions) {
        request(activity, permissions, REQUEST_CODE);
    }

    static void request(Activity activity, List<String> permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions.toArray(new String[0]), requestCode);
    }

    /** Asked before, still denied, and the system would not show its dialog again. */
    static boolean anyBlocked(Activity activity, List<String> permissions) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        for (String permission : permissions) {
            if (prefs.getBoolean(permission, false)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    static boolean anyNeedsRationale(Activity activity, List<String> permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    static void markAsked(Context context, List<String> permissions) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        for (String permission : permissions) {
            editor.putBoolean(permission, true);
        }
        editor.apply();
    }

    static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
