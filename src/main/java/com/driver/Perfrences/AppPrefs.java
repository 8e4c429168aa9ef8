/*
 * Keeps the driver app's local state in one private SharedPreferences file through static helpers.
 * Typed setters write one key and commit at once. Getters return fixed defaults when a key is
 * missing: "" for strings, 0 or a caller-chosen value for ints, and false for booleans. The
 * signed-in user is stored as a Gson JSON copy of the whole object, with phone and password also
 * under their own keys. BaseRestClient uses setStringKeyvaluePrefs to cache raw response bodies
 * under the KEY_* constants.
 */
package com.driver.Perfrences;

import android.content.Context;
import android.content.SharedPreferences;

import com.driver.model.Drivermodal;
import com.google.gson.Gson;

public class AppPrefs {

    /**
     * Name of the single preferences file that every method here opens in MODE_PRIVATE; renaming
     * it leaves all values saved under the old name unreachable.
     */
    public static final String Prefsname = "rooozdriver";
    /**
     * Holds the phone number rather than a separate login name, as saveUserdetail writes it.
     */
    public static final String KEY_USERNAME = "username";
    public static final String KEY_PASSWORD = "password";

    public static final String KEY_USERDETAIL = "userdetail";
    public static final String KEY_USERINAPP = "userinapp";
    public static final String KEY_DEVICETOKEN = "devicetoken";
    public static final String KEY_DEVICEID = "deviceid";
    public static final String KEY_TRAVEL_ROUTE = "travelroute";
    /**
     * BaseRestClient stores the raw body of a 200 states response here. KEY_COUNTRIES,
     * KEY_HELP_CAT, KEY_LANGUAGES, KEY_VEHICLE_TYPES, KEY_VEHICAL_MAKES, KEY_RIDE_TOLLS,
     * KEY_STATE_BOUNDRY, KEY_AIRPORTS and KEY_CANCEL_REASIONS each get the same treatment for
     * their own responses.
     */
    public static final String KEY_CITIES = "cities";
    public static final String KEY_COUNTRIES = "countries";
    public static final String KEY_HELP_CAT = "help_cat";
    public static final String KEY_ENDRIDEDATA = "endridedata";
    public static final String KEY_LANGUAGES = "languages";
    public static final String KEY_VEHICAL_MAKES = "vehical_make";
    public static final String KEY_VEHICLE_TYPES = "vehical_types";
    public static final String KEY_NOTIFICATIONDATA = "notificationdata";
    public static final String KEY_NOTIFICATIONDATA_ACCEPT = "notificationdata_accept";
    public static final String KEY_NOTIFICATIONDATA_CANCELLED = "notificationdata_cancelled";
    public static final String KEY_CHECK_STARTRIDE = "ckeckstartride";
    public static final String KEY_ALL_PAID_TOLLS = "ALL_PAID_TOLLS";
    public static final String KEY_PAID_TOLLS = "PAID_TOLLS";
    public static final String KEY_RIDE_TOLLS = "RIDE_TOLLS";
    public static final String KEY_STATE_BOUNDRY = "state_boundry";
    public static final String KEY_STATE_IN_OUT_CHECK = "state_in_out_check";

    public static final String KEY_STATE_OUT_COUNT = "state_out_count";

    public static final String KEY_STATE_IN_COUNT = "state_in_count";
    public static final String KEY_AIRPORTS = "airports";
    public static final String KEY_CANCEL_REASIONS = "cancel_reasions";


    //Setting key
    public static final String KEY_ADMIN_ALERT = "adminalert";
    public static final String KEY_VEHICLE_ALERT = "vehiclealert";
    public static final String KEY_PROFILE_ALERT = "profilealert";




    /**
     * Writes the phone, the password and a Gson JSON copy of the whole object in one commit, so
     * the three keys change together. commit is synchronous and runs on the calling thread. A null
     * userDetail fails at getPhone before anything is written.
     */
    public static void saveUserdetail(Context ctx, Drivermodal.UserDetail userDetail) {
        SharedPreferences sharedPreference = ctx.getSharedPreferences(Prefsname, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putString(KEY_USERNAME, userDetail.getPhone());// for app purpose it is phone number
        editor.putString(KEY_PASSWORD, userDetail.getPassword());
        editor.putString(KEY_USERDETAIL, new Gson().toJson(userDetail));
        editor.commit();
    }


    /**
     * Returns null when ctx is null or when no detail is saved, for example right after
     * clearPrefsdata. Otherwise it rebuilds the object from the JSON that saveUserdetail wrote.
     */
    public static Drivermodal.UserDetail getuserDetail(Context ctx) {

        Drivermodal.UserDetail userDetail = null;
        if (ctx != null) {

            SharedPreferences sharedPreference = ctx.getSharedPreferences(Prefsname, Context.MODE_PRIVATE);
            String userDetailstr = sharedPreference.getString(KEY_USERDETAIL, null);
            if(userDetailstr!=null) {
                userDetail = new Gson().fromJson(userDetailstr, Drivermodal.UserDetail.class);
            }
        }
        return userDetail;
    }




    public static void clearPrefsdata(Context ctx) {
        SharedPreferences sharedPreference = ctx.getSharedPreferences(Prefsname, Context.MODE_PRIVATE);
        // Removes every key in the file: user detail, credentials, flags and all cached API bodies
        // alike.
        sharedPreference.edit().clear().commit();
    }


    /* Set String Keyvalue against key*/
    public static void setStringKeyvaluePrefs(Context ctx, String key, String value) {
        SharedPreferences sharedPreference = ctx.getSharedPreferences(Prefsname, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putString(key, value);
        editor.commit();
    }
    /* Get String Keyvalue against key*/
    public static String getStringKeyvaluePrefs(Context ctx, String key) {
        SharedPreferences sharedPreference = ctx.getSharedPreferences(Prefsname, Context.MODE_PRIVATE);
        // A missing key comes back as an empty string, not null, so callers test for emptiness.
        return sharedPreference.getString(key, "");
    }

    /* Set int Keyvalue against key*/
    public static void setintKeyvaluePrefs(Context ctx, String key, int value) {
        SharedPreferences sharedPreference = ctx.getSharedPreferences(Prefsname, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putInt(key, value);
        editor.commit();
    }
    /* Get int Keyvalue against key*/
    public static int getintKeyvalueDefaultPrefs(Context ctx, String key, int defaultValue) {
        // Lets the caller choose a sentinel such as -1, which tells a missing key apart from a
        // stored 0. getintKeyvaluePrefs cannot make that distinction.
        SharedPreferences sharedPreference = ctx.getSharedPreferences(Prefsname, Context.MODE_PRIVATE);
        return sharedPreference.getInt(key, defaultValue);
    }
    /* Get int Keyvalue against key*/
    public static int getintKeyvaluePrefs(Context ctx, String key) {
        SharedPreferences sharedPreference = ctx.getSharedPreferences(Prefsname, Context.MODE_PRIVATE);
        return sharedPreference.getInt(key, 0);
    }


    /* Set Boolean  Keyvalue against key*/
    public static void setBooleanKeyvaluePrefs(Context ctx, String key, boolean value) {
        SharedPreferences sharedPreference = ctx.getSharedPreferences(Prefsname, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
    /* Get Boolean  Keyvalue against key*/
    public static boolean getBooleanKeyvaluePrefs(Context ctx, String key) {
        SharedPreferences sharedPreference = ctx.getSharedPreferences(Prefsname, Context.MODE_PRIVATE);
        // An absent key reads as false.
        return sharedPreference.getBoolean(key, false);
    }


}
