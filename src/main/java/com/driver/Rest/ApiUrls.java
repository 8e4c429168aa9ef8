/*
 * Holds the endpoint addresses for the driver app, all derived from a single server root. The root
 * and the Pusher settings switch together on whether the driver.server property is set. Entries
 * containing %s or %S are String.format templates that the caller fills in order before use; the
 * rest are used as they are. All are static final, so they are computed once when the class first
 * loads. Setting the property afterwards changes nothing.
 */
package com.driver.Rest;

public class ApiUrls {

    /**
     * The server the app talks to: the system property "driver.server" where it is set (the start
     * and the tests point it at the stand-in on this machine), else the app's own server. Every
     * server address below derives from it.
     */
    public static final String SERVER = System.getProperty("driver.server", "https://203.0.113.10/");

    /** Google's web APIs: Google's own host, or the same stand-in where the setting is given. */
    public static final String GOOGLE_APIS = System.getProperty("driver.server") == null ? "https://maps.googleapis.com/" : SERVER;

    /** The app's store page, which AppUpdateChecker reads: the store, or the stand-in where the setting is given. */
    public static final String STORE_URL = System.getProperty("driver.server") == null ? "https://play.google.com/store/apps/details?id=" : SERVER + "store/apps/details?id=";

    /** The Pusher host: Pusher's own cluster, or the stand-in where the setting is given. */
    public static final String PUSHER_HOST = System.getProperty("driver.server") == null ? "ws.pusherapp.com" : android.net.Uri.parse(SERVER).getHost();
    /**
     * Without driver.server the port is 443. With it, driver.pusher.port is read and defaults to
     * 18081. A non-numeric value there throws NumberFormatException while the class loads, which
     * leaves every constant here unusable.
     */
    public static final int PUSHER_PORT = System.getProperty("driver.server") == null ? 443 : Integer.parseInt(System.getProperty("driver.pusher.port", "18081"));
    /**
     * Encryption is on only for the default host, matching port 443. When the server property is
     * given, the connection is unencrypted.
     */
    public static final boolean PUSHER_ENCRYPTED = System.getProperty("driver.server") == null;

    /**
     * SERVER must end with a slash, because paths are appended by plain concatenation. BASE_URL
     * and DOMAIN + "driver/v1/" yield the same prefix.
     */
    public static final String BASE_URL = SERVER + "shta/driver/v1/";


    public static final String DOMAIN = SERVER + "shta/";

    /**
     * Fixed language id, built into URL_COUNTRIES at load time rather than passed by the caller.
     */
    public static final String LANUAGE_ID = "1";

    public static final String NO_IMAGE = DOMAIN + "admin/webroot/img/noimage.jpg";

    /**
     * Takes one argument through String.format. Used raw, the path still contains the placeholder.
     */
    public static final String GET_AIRPORTS = DOMAIN + "driver/v1/airports/%s";

    public static final String GET_REASIONLIST = DOMAIN + "driver/v1/cancel_reasons";

    public static final String URLENDRIDE2 = DOMAIN + "driver/v1/end_trip2";
    public static final String URL_STATES = DOMAIN + "driver/v1/suburblist/%s";
    public static final String URL_COUNTRIES = DOMAIN + "driver/v1/countries/" + LANUAGE_ID;
    public static final String URL_SEND_OTP = DOMAIN + "driver/v1/newuser";
    public static final String URL_RE_SEND_OTP = DOMAIN + "driver/v1/resendotp";
    public static final String URL_VERIFY_OTP = DOMAIN + "driver/v1/verifyotp";
    public static final String URL_FINAL_REGISTER = DOMAIN + "driver/v1/newuserstep2";
    public static final String URL_USER_LOGIN2 = DOMAIN + "driver/v1/userlogin2";
    public static final String URL_UpdateProfile = DOMAIN + "driver/v1/updateprofile";
    public static final String URL_AVG_RATING = DOMAIN + "driver/v1/getavgrating";
    public static final String URL_STARTRIDE = DOMAIN + "driver/v1/starts_trip";
    public static final String URL_ACCEPT = DOMAIN + "driver/v1/accept_trip";
    public static final String URL_CANCEL = DOMAIN + "driver/v1/cancel_trip";
    public static final String URL_EARN_RIDE2 = DOMAIN + "driver/v1/current_week_booking2/%s";
    public static final String URL_Logout = DOMAIN + "driver/v1/logout";
    /**
     * Uses %S, which makes String.format insert each of its two arguments in upper case, unlike
     * the %s templates around it. An argument "abc" becomes ABC in the path.
     */
    public static final String URL_HOTSPOT_RECENT = DOMAIN + "driver/v1/hotspot_recent/%S/%S";
    public static final String PUSHER_AUTH_URL = DOMAIN + "driver/v1/pusherandroid";
    public static final String URL_SUMMARY = DOMAIN + "driver/v1/summary";
    public static final String URL_RATING_DRIVER = DOMAIN + "driver/v1/give_rating";
    public static final String URL_ChangePassword = DOMAIN + "driver/v1/changepassword";
    public static final String URL_SOS = DOMAIN + "driver/v1/send_sos_message";

    /**
     * A plain literal; unlike the URLs, it does not depend on the server property.
     */
    public static final String PUSHER_KEY = "YOUR_PUSHER_KEY";

    public static final String URL_UPDATE_PERSONAL_DOCS = DOMAIN + "driver/v1/updateprofiledocs";
    public static final String URL_GET_PERSONAL_DOCS = DOMAIN + "driver/v1/profiledocs/%s";

    public static final String URL_UPDATE_BANK_DETAIL = DOMAIN + "driver/v1/updatebankdetails";

    public static final String URL_SEND_FORGOT_PASSWORD = DOMAIN + "driver/v1/forgotpassword";


// Vehicles
    public static final String URL_GET_MY_VEHICLE = DOMAIN + "driver/v1/vehiclelist/%s";//Get vehicle Api
    public static final String URL_GET_VEHICLE_DETAIL = DOMAIN + "driver/v1/vehicledetails/%s";//Get vehicle detail Api
    public static final String URL_UPDATE_VEHICLE = DOMAIN + "driver/v1/updatevehicle";//Update vehicle Api
    public static final String URL_ADD_NEW_VEHICLE = DOMAIN + "driver/v1/addvehicle";//Add new vehicle  Api
    public static final String URL_VEHICAL_MAKE_LIST = DOMAIN + "driver/v1/makeslist/%s";
    public static final String URL_VEHICAL_MODAL_LIST = DOMAIN + "driver/v1/modelslist/%s/%s";


    public static final String URL_PRE_CHECK_ONLINE = DOMAIN + "driver/v1/precheckonline";

    public static final String URL_UPDATEDRIVER_LOC = DOMAIN + "driver/v1/updatedriverlocation";
    public static final String URL_GET_HELP_CAT = DOMAIN + "driver/v1/helpcategories";
    public static final String URL_GET_HELP_TITLE_DETAIL = DOMAIN + "driver/v1/helpdetails/%s";
    public static final String URL_GET_ROOOZ_PROMOTIONS = DOMAIN + "driver/v1/promotions/ShTxi";
    public static final String URL_GET_OTHER_PROMOTIONS = DOMAIN + "driver/v1/promotions/OTHER";

    public static final String GET_STATE_BOUNDRY = DOMAIN + "driver/v1/ncrdata/%s";
    /**
     * Needs exactly four arguments in order. String.format throws MissingFormatArgumentException
     * when fewer are given and ignores any extras.
     */
    public static final String GET_TOLLS = DOMAIN + "driver/v1/gettolls/%s/%s/%s/%s";
    public static final String URL_GET_NOTIFICATION = DOMAIN + "driver/v1/notifications";

    /**
     * Takes three arguments, filled in order.
     */
    public static final String URL_CHANGE_ONDUTY = DOMAIN + "driver/v1/onlineoffline/%s/%s/%s";
    public static final String URL_PAYOUT = DOMAIN + "driver/v1/payout/%s/%s/%s";
    public static final String URL_DAYPAYOUT = DOMAIN + "driver/v1/daypayout/%s";
    public static final String URL_GET_BOOKING_STATUS = DOMAIN + "driver/v1/get_booking_status/%s";
    public static final String URL_GET_RUNNING_BOOKING = DOMAIN + "driver/v1/driverrunningbooking"; //To Get driver current running ride
    /**
     * The caller fills two arguments; the last path segment is always 0.
     */
    public static final String URL_GET_INCENTIVE_NOTIFICATION = DOMAIN + "driver/v1/incentives/%s/%s/0";

    public static final String URL_CANCEL_ACCEPTED_TRIP = DOMAIN + "driver/v1/cancel_accepted_trip";


}
