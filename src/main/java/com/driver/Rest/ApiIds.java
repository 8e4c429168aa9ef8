/*
 * Integer tags passed with each request, so that BaseRestClient and the ApiHitListener callbacks
 * can tell which call a response belongs to. BaseRestClient only compares them for equality. Gaps
 * and out-of-order numbering therefore do not matter to it.
 */
package com.driver.Rest;

public class ApiIds {

    /**
     * BaseRestClient caches a 200 body in AppPrefs for this id. It does the same for ID_GETSTATES,
     * ID_GET_COUNTRIES, ID_GET_HELP_CAT, ID_VEHICAL_TYPE_LIST, ID_VEHICAL_MAKE_LIST, ID_GET_TOLLS,
     * ID_STATE_BOUNDARIES, ID_AIRPORTS and ID_REASION_LIST. Responses for other ids go straight to
     * the listener.
     */
    public static final int ID_GETLANG = 1;
    public static final int ID_GETSTATES = 2;
    public static final int ID_CHANGE = 6;
    public static final int ID_UPDATEPROFILE = 7;
    public static final int ID_LOGOUT = 8;
    public static final int ID_ACCEPT = 9;
    public static final int ID_CANCEL = 10;
    public static final int ID_STARTRIDE = 11;
    public static final int ID_ENDRIDE = 12;
    public static final int ID_SUMMARY = 13;
    public static final int ID_FETCH_ROUTE = 14;

    public static final int ID_UPDATEDRIVER_LOC = 15;
    public static final int ID_RATING = 16;
    public static final int ID_AVG_RATE = 17;
    public static final int ID_SOS = 18;
    public static final int ID_EARN_RIDE2 = 19;
    public static final int ID_RELESE_ME = 20;
    public static final int ID_GET_BOOKING_STATUS = 21;
    public static final int ID_GET_BOOKING_STATUS1 = 22;
    public static final int ID_GET_RUNNING_BOOKING = 23;
    public static final int ID_ABOUT_US = 24;
    public static final int ID_TERMSCONDITIONS = 25;
    public static final int ID_HOTSPOTS_RECENT = 26;
    public static final int ID_HOTSPOTS_WEEK = 27;
    public static final int ID_SEND_OTP = 28;
    public static final int ID_RE_SEND_OTP = 29;
    public static final int ID_VERIFY_OTP = 30;
    public static final int ID_FINAL_REGISTER = 31;
    public static final int ID_USER_LOGIN2 = 32;
    public static final int ID_SEND_FORGOT_PASSWORD = 33;
    public static final int ID_UPDATE_BANK_DETAIL = 34;
    public static final int ID_GET_PERSONAL_DOC = 35;
    public static final int ID_UPDATE_PERSONAL_DOC = 34;
    public static final int ID_GET_MY_VEHICLES = 41;
    public static final int ID_UPDATE_VEHICLES = 42;
    /**
     * Unlike the make and type lists, model list responses are not cached by BaseRestClient.
     */
    public static final int ID_VEHICAL_MODAL_LIST = 38;
    public static final int ID_VEHICAL_TYPE_LIST = 39;
    public static final int ID_VEHICAL_MAKE_LIST = 37;
    public static final int ID_ADD_NEW_VEHICLE = 40;
    public static final int ID_GET_VEHICLE_DETAIL = 43;
    public static final int ID_PRE_CHECK_ONLINE = 44;

    public static final int ID_GET_HELP_CAT = 45;
    public static final int ID_GET_HELP_TITLE_DETAIL = 46;

    public static final int ID_GET_ROOOZ_PROMOTIONS = 47;
    public static final int ID_GET_OTHER_PROMOTIONS = 48;
    public static final int ID_GET_TOLLS = 49;
    public static final int ID_GET_COUNTRIES = 50;

    public static final int ID_GET_NOTIFICATION = 51;
    public static final int ID_CHANGE_ONDUTY = 36;
    public static final int ID_PAYOUT = 52;
    public static final int ID_DAYPAYOUT = 53;
    public static final int ID_SAVEPAYMENT = 8;
    public static final int ID_APP_UPDATER = 54;


    public static final int ID_CANCEL_ACCEPTED_TRIP = 55;
    /**
     * BaseRestClient pairs this id with AppPrefs.KEY_STATE_BOUNDRY, and ID_AIRPORTS with
     * KEY_AIRPORTS. Because only the constant is compared, its number can change without breaking
     * the cache.
     */
    public static final int ID_STATE_BOUNDARIES = 56;
    public static final int ID_AIRPORTS = 57;
    public static final int ID_GET_INCENTIVE_NOTIFICATION = 58;
    public static final int ID_REASION_LIST = 59;


}
