package com.driver;

import android.app.Application;
import android.content.Intent;
import android.widget.Toast;

import com.driver.Perfrences.AppPrefs;
import com.driver.Rest.ApiUrls;
import com.driver.Rest.RestClient;
import com.driver.activities.LoginActivity;
import com.driver.fcm.NotificationListener;
import com.driver.services.LocationServiceListner;
import com.driver.services.Locationservice;
import com.fensavan.pusher.PusherConstant;
import com.google.firebase.FirebaseApp;

/**
 * The app's Application (the manifest names it). It holds the process-wide listeners that the
 * location service and the push service report to, starts and stops the location service, fetches
 * the lists whose replies BaseRestClient caches in the prefs, and handles a session the server no
 * longer accepts.
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    private LocationServiceListner locationServiceListner;
    private NotificationListener notificationListener;
    private RestClient restClient;

    /**
     * The running Application; set at the start of onCreate, so every component (they are all
     * created after it) can use it.
     */
    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // PusherHandler reads these once, when its first getInstance builds the client (the
        // location service's onCreate), so they are set here, before any component runs.
        PusherConstant.PUSHER_KEY = ApiUrls.PUSHER_KEY;
        PusherConstant.PUSHER_AUTH_URL = ApiUrls.PUSHER_AUTH_URL;
        PusherConstant.PUSHER_HOST = ApiUrls.PUSHER_HOST;
        PusherConstant.PUSHER_PORT = ApiUrls.PUSHER_PORT;
        PusherConstant.PUSHER_ENCRYPTED = ApiUrls.PUSHER_ENCRYPTED;

        // On a device FirebaseInitProvider has already done this before onCreate, and the call
        // returns the existing app. Where providers are not created before the Application
        // (Robolectric), it is what makes FirebaseInstanceId.getInstance() work. It reads the
        // google-services strings (res/values/values_app.xml).
        FirebaseApp.initializeApp(this);
    }

    public void startLocationService() {
        startService(new Intent(this, Locationservice.class));
    }

    public void stopLocationService() {
        stopService(new Intent(this, Locationservice.class));
    }

    /**
     * What ActLandingScreen does when the server rejects the session: tell the user, forget the
     * stored session and open the login screen on a fresh task. BaseRestClient calls it on HTTP
     * 401 and 406.
     */
    public void unAuthorizedUserAccess() {
        Toast.makeText(this, getString(R.string.text_unauthrozied_access), Toast.LENGTH_SHORT).show();
        AppPrefs.clearPrefsdata(this);
        Intent i = new Intent(this, LoginActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    public LocationServiceListner getLocationServiceListner() {
        return locationServiceListner;
    }

    public void setLocationServiceListner(LocationServiceListner locationServiceListner) {
        this.locationServiceListner = locationServiceListner;
    }

    public NotificationListener getNotificationListener() {
        return notificationListener;
    }

    public void setNotificationListener(NotificationListener notificationListener) {
        this.notificationListener = notificationListener;
    }

    /** Fetches the vehicle makes; BaseRestClient stores the reply under "vehical_make". */
    public void callGetVehicalMakeList() {
        getRestClient().getVehicalMakeList();
    }

    /** Fetches the countries; BaseRestClient stores the reply under "countries". */
    public void callGetCountries() {
        getRestClient().getCountries();
    }

    /** Fetches the help categories; BaseRestClient stores the reply under "help_cat". */
    public void callGetHelpCat() {
        getRestClient().gethelpCategries();
    }

    /** One client without a listener: only the prefs cache that BaseRestClient fills matters. */
    private RestClient getRestClient() {
        if (restClient == null) {
            restClient = new RestClient(this);
        }
        return restClient;
    }
}
