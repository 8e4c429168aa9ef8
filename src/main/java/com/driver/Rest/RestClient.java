/*
 * Builds and sends the driver app's backend requests, one public method per endpoint, on top of
 * BaseRestClient. Each method follows the same path: it composes the URL from an ApiUrls template
 * or constant and writes a log entry with the URL, the method, a numeric API_ID and the
 * parameters, showing passwords as ****. It then creates an Ion builder with the shared timeout,
 * attaches form or multipart fields, and passes the builder to sendRequest with an ApiIds value
 * that tags the response. Methods for a signed-in driver call setHeader and then use the
 * three-argument sendRequest with true. Registration, login, OTP and some lookup calls skip the
 * header and use the two-argument form. The state used here is inherited (_context, timeout,
 * username, GET_REQ, POST_REQ), so setContext affects every request built after it.
 */
package com.driver.Rest;

import android.content.Context;
import android.location.Location;

import com.driver.Perfrences.AppPrefs;
import com.driver.model.AirpotResponseModal;
import com.driver.model.CancelReasonModal;
import com.driver.model.DeviceInfoModel;
import com.driver.model.Drivermodal;
import com.driver.model.DriversVehicleResponse;
import com.driver.utilities.Utils;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.io.File;
import java.net.URLEncoder;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds the endpoint methods and the private setHeader to BaseRestClient. Logging, sending, the
 * basic-auth header setter, the timeout and the request-method constants are all inherited rather
 * than declared here.
 */
public class RestClient extends BaseRestClient {


    /**
     * Context-only constructor: no ApiHitListener is handed to BaseRestClient by this constructor.
     */
    public RestClient(Context _context) {
        super(_context);
    }


    //pass context and api listener on calling constructor
    public RestClient(Context _context, ApiHitListener _apiListener) {
        super(_context, _apiListener);

    }


    //setBasicAuth parameter for header
    private void setHeader() {
        // The credentials are read from AppPrefs on every call instead of being cached, so a new
        // value saved under username, password or deviceid applies to the next request. The
        // deviceid value is passed as the third argument of setBasicAuthHeader, next to the
        // basic-auth pair.
        String username = AppPrefs.getStringKeyvaluePrefs(_context, "username");
        String password = AppPrefs.getStringKeyvaluePrefs(_context, "password");
        String headerToken = AppPrefs.getStringKeyvaluePrefs(_context, "deviceid");
        setBasicAuthHeader(username, password, headerToken);

    }


    /**
     * country_id is placed into URL_STATES by String.format without encoding. If the template
     * needs more than one argument, String.format throws MissingFormatArgumentException. No auth
     * header is set here.
     */
    public void getStates(String country_id) {
        String url = String.format(ApiUrls.URL_STATES, country_id);

        // The log entry is the URL, the method and an API_ID joined by CRLF. The API_ID is a
        // literal written here and is not read from the ApiIds constant passed to sendRequest
        // below, so the two are kept in step by hand.
        writeLogFile("URL=" + url + "\r\n METHOD=" + GET_REQ + "\r\n API_ID=2\r\n");
        // Ion.with(_context) binds the request to the context current at call time. Every builder
        // in this class uses the same inherited timeout.
        Builders.Any.B _builder = Ion.with(_context).load(GET_REQ, url).setTimeout(timeout);
        sendRequest(_builder, ApiIds.ID_GETSTATES);
    }

    /**
     * Country list lookup: a GET without the auth header, answered under ID_GET_COUNTRIES.
     */
    public void getCountries() {
        String url = ApiUrls.URL_COUNTRIES;

        writeLogFile("URL=" + url + "\r\n METHOD=" + GET_REQ + "\r\n API_ID=50\r\n");
        Builders.Any.B _builder = Ion.with(_context).load(GET_REQ, url).setTimeout(timeout);
        sendRequest(_builder, ApiIds.ID_GET_COUNTRIES);
    }

    /**
     * Help categories are fetched without the auth header, unlike gethelpTitleDetail, which sets
     * it.
     */
    public void gethelpCategries() {
        String url = ApiUrls.URL_GET_HELP_CAT;

        writeLogFile("URL=" + url + "\r\n METHOD=" + GET_REQ + "\r\n API_ID=45\r\n");
        Builders.Any.B _builder = Ion.with(_context).load(GET_REQ, url).setTimeout(timeout);
        sendRequest(_builder, ApiIds.ID_GET_HELP_CAT);
    }


    /**
     * setHeader runs after the builder is created and before sendRequest, and the true flag goes
     * with it. Every header-using method in this class keeps that order.
     */
    public void getNotifications() {
        String url = ApiUrls.URL_GET_NOTIFICATION;

        writeLogFile("URL=" + url + "\r\n METHOD=" + GET_REQ + "\r\n API_ID=51\r\n");
        Builders.Any.B _builder = Ion.with(_context).load(GET_REQ, url).setTimeout(timeout);
        setHeader();
        sendRequest(_builder, true, ApiIds.ID_GET_NOTIFICATION);
    }


    /**
     * Cancellation reason list, fetched with the auth header. The URL constant and the ApiIds name
     * are used as they stand.
     */
    public void getReasons() {
        String url = ApiUrls.GET_REASIONLIST;

        writeLogFile("URL=" + url + "\r\n METHOD=" + GET_REQ + "\r\n API_ID=59\r\n");
        Builders.Any.B _builder = Ion.with(_context).load(GET_REQ, url).setTimeout(timeout);
        setHeader();
        sendRequest(_builder, true, ApiIds.ID_REASION_LIST);
    }


    public void getIncentiveNotifications(String language) {
        // getRawOffset gives the zone's standard offset in milliseconds and leaves out daylight
        // saving. Utils.convertMiliSecToMinute turns it into the long that fills the second
        // placeholder. For example, a zone at +05:30 gives 19800000 ms before conversion.
        long timezone = Utils.convertMiliSecToMinute(Calendar.getInstance().getTimeZone().getRawOffset());
        // Only the language is URL-encoded before substitution. The one-argument URLEncoder.encode
        // uses the platform default charset.
        String url = String.format(ApiUrls.URL_GET_INCENTIVE_NOTIFICATION, URLEncoder.encode(language), timezone);
        writeLogFile("URL=" + url + "\r\n METHOD=" + GET_REQ + "\r\n API_ID=58\r\n");
        Builders.Any.B _builder = Ion.with(_context).load(GET_REQ, url).setTimeout(timeout);
        setHeader();
        sendRequest(_builder, true, ApiIds.ID_GET_INCENTIVE_NOTIFICATION);
    }

    /**
     * Plain authenticated GET with no parameters; its response is tagged ID_GET_ROOOZ_PROMOTIONS.
     */
    public void getRooozPromotions() {
        String url = ApiUrls.URL_GET_ROOOZ_PROMOTIONS;
        writeLogFile("URL=" + url + "\r\n METHOD=" + GET_REQ + "\r\n API_ID=47\r\n");
        Builders.Any.B _builder = Ion.with(_context).load(GET_REQ, url).setTimeout(timeout);
        setHeader();
        sendRequest(_builder, true, ApiIds.ID_GET_ROOOZ_PROMOTIONS);
    }

    /**
     * Same shape as getRooozPromotions but with a different URL constant and response id, so the
     * listener can tell the two lists apart.
     */
    public void getOtherPromotions() {
        String url = ApiUrls.URL_GET_OTHER_PROMOTIONS;
        writeLogFile("URL=" + url + "\r\n METHOD=" + GET_REQ + "\r\n API_ID=48\r\n");
        Builders.Any.B _builder = Ion.with(_context).load(GET_REQ, url).setTimeout(timeout);
        setHeader();
        sendRequest(_builder, true, ApiIds.ID_GET_OTHER_PROMOTIONS);
    }


    /**
     * titleId is formatted into the URL unencoded, and the call carries the auth header.
     */
    public void gethelpTitleDetail(String titleId) {
        String url = String.format(ApiUrls.URL_GET_HELP_TITLE_DETAIL, titleId);
        writeLogFile("URL=" + url + "\r\n METHOD=" + GET_REQ + "\r\n API_ID=46\r\n");
        Builders.Any.B _builder = Ion.with(_context).load(GET_REQ, url).setTimeout(timeout);
        setHeader();
        sendRequest(_builder, true, ApiIds.ID_GET_HELP_TITLE_DETAIL);
    }


    /**
     * Only oldpassword and newpassword go in the body. The account is identified by the header
     * that setHeader sets. The username written to the log is the inherited field, not the value
     * setHeader reads from AppPrefs, and both passwords appear only as ****.
     */
    public void changePasswordDriver(Drivermodal.UserDetail obj) {
        String url = ApiUrls.URL_ChangePassword;
        StringBuilder stringBuilder = new StringBuilder().append("URL=" + url).append("\r\n METHOD=" + POST_REQ).append("\r\n API_ID=6")
                .append("\r\n" + "\r\n" + "username=" + username).append("\r\n" + "password=****")
                .append("\r\n" + "oldpassword=****").append("\r\n" + "newpassword=****");
        writeLogFile(stringBuilder.toString());
        Builders.Any.B _builder = Ion.with(_context).load(POST_REQ, url).setTimeout(timeout);
        setHeader();
        _builder.setBodyParameter("oldpassword", obj.getOldpassword());
        _builder.setBodyParameter("newpassword", obj.getNewpassword());
        sendRequest(_builder, true, ApiIds.ID_CHANGE);
    }


    /**
     * Sends a multipart form so that an image file can go in the same request. The eight text
     * fields are always set from obj, whatever they hold, and the picture is optional.
     */
    public void updateProfileDriver(Drivermodal.UserDetail obj) {
        String url = ApiUrls.URL_UpdateProfile;
        StringBuilder stringBuilder = new StringBuilder().append("URL=" + url).append("\r\n METHOD=" + POST_REQ)
                .append("\r\n API_ID=7").append("\r\n").append("\r\n" + "username=" + username).append("\r\n" + "password=****")
                .append("\r\n" + "firstname=" + obj.getFirstname()).append("\r\n" + "lastname=" + obj.getLastname())
                .append("\r\n" + "email=" + obj.getEmail()).append("\r\n" + "phone=" + obj.getPhone()).append("\r\n" + "language_id=" + obj.getLanguage())
                .append("\r\n" + "suburb=" + obj.getSuburb()).append("\r\n" + "country=" + obj.getCountry()).append("\r\n" + "country_code=" + obj.getCountry_code());
        // The log names the picture under the same two tests that decide the upload below, so the
        // log matches what is sent. The file-existence test runs only after Utils.checkValidString
        // accepts the path, so new File never sees a path that check rejects.
        if (Utils.checkValidString(obj.getNewprofilepicpath()) && new File(obj.getNewprofilepicpath()).exists()) {
            stringBuilder.append("\r\n" + "profile_pic=" + obj.getNewprofilepicpath());

        }
        writeLogFile(stringBuilder.toString());
        Builders.Any.B _builder = Ion.with(_context).load(POST_REQ, url).setTimeout(timeout);
        _builder.setMultipartParameter("firstname", obj.getFirstname());
        _builder.setMultipartParameter("lastname", obj.getLastname());
        _builder.setMultipartParameter("email", obj.getEmail());
        _builder.setMultipartParameter("phone", obj.getPhone());
        _builder.setMultipartParameter("language_id", obj.getLanguage());
        _builder.setMultipartParameter("suburb", obj.getSuburb());
        _builder.setMultipartParameter("country", obj.getCountry());
        _builder.setMultipartParameter("country_code", obj.getCountry_code());
        if (Utils.checkValidString(obj.getNewprofilepicpath()) && new File(obj.getNewprofilepicpath()).exists()) {
            // The MIME type comes from Utils.getMimeType on the path. If the path fails either
            // test, no profile_pic part is added and the text fields are still sent.
            String mimeType = Utils.getMimeType(obj.getNewprofilepicpath());
            _builder.setMultipartFile("profile_pic", mimeType, new File(obj.getNewprofilepicpath()));
        }

        setHeader();
        sendRequest(_builder, true, ApiIds.ID_UPDATEPROFILE);
    }


    /**
     * The device id is read from the same deviceid preference that setHeader sends as the header
     * token. It is also sent in the body under the key devcieid, which is the key the body uses
     * here.
     */
    public void logoutDriver() {
        String url = ApiUrls.URL_Logout;
        String devcieid = AppPrefs.getStringKeyvaluePrefs(_context, "deviceid");

        writeLogFile("URL=" + url + "\r\n METHOD=" + POST_REQ + "\r\n API_ID=8\r\n" + "\r\n" + "username=" + username + "\r\n" + "password=****"
                + "\r\n" + "devcieid=" + devcieid);
        Builders.Any.B _builder = Ion.with(_context).load(POST_REQ, url).setTimeout(timeout);

        _builder.setBodyParameter("devcieid", devcieid);

        setHeader();
        sendRequest(_builder, true, ApiIds.ID_LOGOUT);
    }


    /**
     * Only delegates to BaseRestClient. Each method here reads _context when it builds its request
     * and setHeader reads preferences through it, so a context set here applies to every later
     * call.
     */
    @Override
    public void setContext(Context _context) {

        super.setContext(_context);
    }


    /**
     * The booking id and then the language are appended to URL_ACCEPT as path segments, in that
     * order. Neither is encoded, so both must already be safe inside a URL path.
     */
    public void acceptDriver(String language, String bookingid) {

        String url = ApiUrls.URL_ACCEPT + "/" + bookingid + "/" + language;
        writeLogFile("URL=" + url + "\r\n METHOD=" + POST_REQ + "\r\n API_ID=9\r\n" + "\r\n" + "username=" + username + "\r\n" + "password=****");
        Builders.Any.B _builder = Ion.with(_context).load(GET_REQ, url).setTimeout(timeout);
        setHeader();
        sendRequest(_builder, true, ApiIds.ID_ACCEPT);
    }

    /**
     * reason must be non-null, because getReason and getCancellation_charges_applicable are called
     * on it for both the log and the body. The charges flag is passed through as given, with no
     * check.
     */
    public void cancelBookingDriver(String bookingid, CancelReasonModal.Reason reason) {
        String url = ApiUrls.URL_CANCEL;
        StringBuilder stringBuilder = new StringBuilder().append("URL=" + url).append("\r\n METHOD=" + POST_REQ)
                .append("\r\n API_ID=10\r\n").append("\r\n" + "username=" + username)
                .append("\r\n" + "password=****").append("\r\n" + "bookingid=" + bookingid).append("\r\n" + "reason=" + reason.getReason())
                .append("\r\n" + "cancellation_charges_applicable=" + reason.getCancellation_charges_applicable());
        writeLogFile(stringBuilder.toString());
        Builders.Any.B _builder = Ion.with(_context).load(POST_REQ, url).setTimeout(timeout);
        _builder.setBodyParameter("bookingid", bookingid);
        _builder.setBodyParameter("reason", reason.getReason());
        _builder.setBodyParameter("cancellation_charges_applicable", reason.getCancellation_charges_applicable());
        setHeader();
        sendRequest(_builder, true, ApiIds.ID_CANCEL);
    }


    /**
     * Sends the end-of-ride form. It first measures the driven path from travel_route, rounds that
     * distance, fills the drop airport fields, then logs and posts everything with the auth
     * header. travel_route must be a JSON array of objects with latitude and longitude. The same
     * raw string is also sent unchanged, so the server gets both the points and the distance
     * worked out here.
     */
    public void endRideDriver(Drivermodal.UserDetail obj, String bookingid, String booking_type, String travel_route, String all_paid_tolls, String state_in, String state_out, AirpotResponseModal.AirpotDetail selectedTerminal) {
        // Holds the running total in metres until the conversion below.
        double distance = 0;
        try {
            JSONArray routeArray = new JSONArray(travel_route);
            // The loop walks consecutive pairs (i, i+1), so n points give n-1 legs. For example,
            // points A, B and C add A to B and then B to C. An empty or single-point array never
            // enters the loop and leaves distance at 0.
            for (int i = 0; i < routeArray.length() - 1; i++) {
                JSONObject sourceObject = routeArray.getJSONObject(i);
                double sour_lat = sourceObject.getDouble("latitude");
                double sour_long = sourceObject.getDouble("longitude");
                // The Location objects are built only so that distanceTo can be used. src and des
                // are just provider labels.
                Location sourceLoc = new Location("src");
                sourceLoc.setLatitude(sour_lat);
                sourceLoc.setLongitude(sour_long);

                JSONObject destinationObject = routeArray.getJSONObject(i + 1);
                double dess_lat = destinationObject.getDouble("latitude");
                double dess_long = destinationObject.getDouble("longitude");
                Location destLoc = new Location("des");
                destLoc.setLatitude(dess_lat);
                destLoc.setLongitude(dess_long);

                // distanceTo returns metres as a float, which widens to double when added.
                distance += sourceLoc.distanceTo(destLoc);
            }
        } catch (JSONException e) {
            // a broken point ends the sum: the route up to it counts
        }

        // metres to kilometres, rounded up to the next half kilometre
        distance = distance / 1000.0;
        // Worked examples: 3200 m gives 3.2 km, intDis 3, remen 0.2, so 3.5. 3700 m gives 4.
        // Exactly 3000 m gives remen 0, so 3. 500 m gives 0.5. Any total up to and including 10 m
        // (0.01 km) is sent as 0. The remen == 0 test compares doubles exactly, so it matches only
        // sums whose fraction is exactly zero.
        if (distance > 0.01) {
            int intDis = (int) distance;
            double remen = distance - intDis;
            if (remen == 0) {
                distance = intDis;
            } else if (remen <= 0.5) {
                distance = intDis + 0.5;
            } else {
                distance = intDis + 1;
            }
        } else {
            distance = 0;
        }

        // These defaults are used when no terminal is selected. Because of them, the three airport
        // drop fields are always present in the body as id "0", an empty name and price "0".
        String airportId = "0";
        String airportName = "";
        String airportPrice = "0";

        if (selectedTerminal != null) {
            // The price depends on the driver's vehicle type, found through obj.getCartypeId().
            // obj must be non-null here and below, because its getters feed both the log and the
            // body.
            airportPrice = selectedTerminal.getAirpotPriceForVehicleType(obj.getCartypeId());
            airportId = selectedTerminal.getId();
            airportName = selectedTerminal.getAirport_name();
        }


        String url = ApiUrls.URLENDRIDE2;
        StringBuilder stringBuilder = new StringBuilder().append("URL=" + url).append("\r\n METHOD=" + POST_REQ)
                .append("\r\n API_ID=12\r\n").append("\r\n" + "username=" + username)
                .append("\r\n" + "password=****").append("\r\n" + "bookingid=" + bookingid)
                .append("\r\n" + "drop_address=" + obj.getDrop_address()).append("\r\n" + "latitude=" + String.valueOf(obj.getLatitude()))
                .append("\r\n" + "longitude=" + String.valueOf(obj.getLongitude()))
                .append("\r\n" + "booking_type=" + booking_type)
                .append("\r\n" + "language_id=" + obj.getLanguage());
        // The whole route string is written to the log, so the entry grows with the number of
        // recorded points.
        stringBuilder.append("\r\n" + "travel_route=" + travel_route);
        stringBuilder.append("\r\n" + "distance=" + distance + "");
        stringBuilder.append("\r\n" + "all_paid_tolls=" + all_paid_tolls + "");
        stringBuilder.append("\r\n" + "state_in=" + state_in);
        stringBuilder.append("\r\n" + "state_out=" + state_out);
        stringBuilder.append("\r\n" + "airport_id_drop=" + airportId);
        stringBuilder.append("\r\n" + "airport_name_drop=" + airportName);
        stringBuilder.append("\r\n" + "airport_price_drop=" + airportPrice);

        writeLogFile(stringBuilder.toString());
        Builders.Any.B _builder = Ion.with(_context).load(POST_REQ, url).setTimeout(timeout);
        _builder.setBodyParameter("bookingid", bookingid);
        _builder.setBodyParameter("drop_address", obj.getDrop_address());
        _builder.setBodyParameter("latitude", String.valueOf(obj.getLatitude()));
        _builder.setBodyParameter("longitude", String.valueOf(obj.getLongitude()));
        _builder.setBodyParameter("booking_type", booking_type);
        _builder.setBodyParameter("language_id", obj.getLanguage());
        _builder.setBodyParameter("travel_route", travel_route);
        // distance + "" uses Java's double formatting: 3.5 is sent as "3.5", and a rounded whole
        // value such as 4 is sent as "4.0", not "4".
        _builder.setBodyParameter("distance", distance + "");
        _builder.setBodyParameter("all_paid_tolls", all_paid_tolls);
        _builder.setBodyParameter("state_in", state_in);
        _builder.setBodyParameter("state_out", state_out);
        _builder.setBodyParameter("airport_id_drop", airportId);
        _builder.setBodyParameter("airport_name_drop", airportName);
        _builder.setBodyParameter("airport_price_drop", airportPrice);




        setHeader();
        sendRequest(_builder, true, ApiIds.ID_ENDRIDE);
    }

    /**
     * Works like cancelBookingDriver but calls a different endpoint and adds the driver's current
     * latitude and longitude from obj as driver_lat and driver_lng. Both obj and reason must be
     * non-null.
     */
    public void cancelAcceptedTrip(Drivermodal.UserDetail obj, String bookingid, CancelReasonModal.Reason reason) {
        String url = ApiUrls.URL_CANCEL_ACCEPTED_TRIP;
        StringBuilder stringBuilder = new StringBuilder().append("URL=" + url).append("\r\n METHOD=" + POST_REQ)
                .append("\r\n API_ID=55\r\n").append("\r\n" + "username=" + username).append("\r\n" + "password=****")
                .append("\r\n" + "bookingid=" + bookingid).append("\r\n" + "reason=" + reason.getReason())
                .append("\r\n" + "cancellation_charges_applicable=" + reason.getCancellation_charges_applicable())
                .append("\r\n" + "driver_lat=" + String.valueOf(obj.getLatitude())).append("\r\n" + "driver_lng=" + String.valueOf(obj.getLongitude()));
        writeLogFile(stringBuilder.toString());
        Builders.Any.B _builder = Ion.with(_context).load(POST_REQ, url).setTimeout(timeout);
        _builder.setBodyParameter("bookingid", bookingid);
        _builder.setBodyParameter("reason", reason.getReason());
        _builder.setBodyParameter("cancellation_charges_applicable", reason.getCancellation_charges_applicable());
        _builder.setBodyParameter("driver_lat", String.valueOf(obj.getLatitude()));
        _builder.setBodyParameter("driver_lng", String.valueOf(obj.getLongitude()));
        setHeader();
        sendRequest(_builder, true, ApiIds.ID_CANCEL_ACCEPTED_TRIP);
    }

    /**
     * The start address is taken from obj.getDrop_address(), so the caller must store the current
     * address in that field before calling. The language comes from the argument, not from obj.
     */
    public void startRideDriver(Drivermodal.UserDetail obj, String language, String bookingid) {
        String url = ApiUrls.URL_STARTRIDE;
        StringBuilder stringBuilder = new StringBuilder().append("URL=" + url).append("\r\n METHOD=" + POST_REQ)
                .append("\r\n API_ID=11\r\n").append("\r\n" + "username=" + username)
                .append("\r\n" + "password=****").append("\r\n" + "bookingid=" + bookingid)
                .append("\r\n" + "start_address=" + obj.getDrop_address()).append("\r\n" + "start_lat=" + String.valueOf(obj.getLatitude()))
                .append("\r\n" + "start_lng=" + String.valueOf(obj.getLongitude())).append("\r\n" + "language_id=" + language);
        writeLogFile(stringBuilder.toString());
        Builders.Any.B _builder = Ion.with(_context).load(POST_REQ, url).setTimeout(timeout);
        _builder.setBodyParameter("bookingid", bookingid);
        _builder.setBodyParameter("start_address", obj.getDrop_address());
        _builder.setBodyParameter("start_lat", String.valueOf(obj.getLatitude()));
        _builder.setBodyParameter("start_lng", String.valueOf(obj.getLongitude()));
        _builder.setBodyParameter("language_id", language);
        setHeader();
        sendRequest(_builder, true, ApiIds.ID_STARTRIDE);
    }


    /**
     * check is always sent as Y, so only status changes, following checkValue. The log shows the
     * same fixed Y.
     */
    public void summaryDriver(String checkValue) {
        String url = ApiUrls.URL_SUMMARY;
        StringBuilder stringBuilder = new StringBuilder().append("URL=" + url).append("\r\n METHOD=" + POST_REQ)
                .append("\r\n API_ID=13\r\n").append("\r\n" + "username=" + username).append("\r\n" + "password=****")
                .append("\r\n" + "check=Y").append("\r\n" + "status=" + checkValue);
        writeLogFile(stringBuilder.toString());
        Builders.Any.B _builder = Ion.with(_context).load(POST_REQ, url).setTimeout(timeout);
        _builder.setBodyParameter("check", "Y");
        _builder.setBodyParameter("status", checkValue);
        setHeader();
        sendRequest(_builder, true, ApiIds.ID_SUMMARY);
    }


    /**
     * Loads a URL built by the caller, exactly as given, with no auth header. The response is
     * tagged ID_FETCH_ROUTE.
     */
    public void fetchRoute(String url) {
        writeLogFile("URL=" + url + "\r\n METHOD=" + GET_REQ + "\r\n API_ID=14\r\n");
        Builders.Any.B _builder = Ion.with(_context).load(GET_REQ, url).setTimeout(timeout);
        sendRequest(_builder, ApiIds.ID_FETCH_ROUTE);
    }

    public void updateDriverLoc(String lat, String longt, String language, String paidTollIds, String vehicleTypeId, String bookingId, boolean isRideStarted, String state_in, String state_out) {

        // Brand, model and Android version are collected through the DeviceInfoModel singleton on
        // every location update and sent with each one.
        DeviceInfoModel deviceInfoModel = DeviceInfoModel.getInstance().collectDeviceInfo(_context);
        String brand = deviceInfoModel.getDeviceBrand();
        String model = deviceInfoModel.getDeviceModelName();
        String android_version = deviceInfoModel.getAndroidVersionWithBuildNo();

        String url = ApiUrls.URL_UPDATEDRIVER_LOC;
        StringBuilder stringBuilder = new StringBuilder().append("URL=" + url).append("\r\n METHOD=" + POST_REQ)
                .append("\r\n API_ID=15\r\n").append("\r\n" + "username=" + username)
                .append("\r\n" + "password=****").append("\r\n" + "latitude=" + lat)
                .append("\r\n" + "longitude=" + longt).append("\r\n" + "language_id=" + language)
                .append("\r\n" + "booking_id=" + bookingId).append("\r\n" + "paid_toll_ids=" + paidTollIds)
                .append("\r\n" + "vehicle_type_id=" + vehicleTypeId).append("\r\n" + "state_in=" + state_in)
                .append("\r\n" + "state_out=" + state_out);

        stringBuilder.append("\r\n" + "brand=" + brand);
        stringBuilder.append("\r\n" + "model=" + model);
        stringBuilder.append("\r\n" + "android_version=" + android_version);

        writeLogFile(stringBuilder.toString());
        Builders.Any.B _builder = Ion.with(_context).load(POST_REQ, url).setTimeout(timeout);
        // The body fields follow the logged lines one for one and in the same order. All of them
        // are strings exactly as the caller passed them.
        _builder.setBodyParameter("latitude", lat);
        _builder.setBodyParameter("longitude", longt);
        _builder.setBodyParameter("language_id", language);
        _builder.setBodyParameter("booking_id", bookingId);
        _builder.setBodyParameter("paid_toll_ids", paidTollIds);
        _builder.setBodyParameter("vehicle_type_id", vehicleTypeId);
        _builder.setBodyParameter("state_in", state_in);
        _builder.setBodyParameter("state_out", state_out);

        _builder.setBodyParameter("brand", brand);
        _builder.setBodyParameter("model", model);
        _builder.setBodyParameter("android_version", android_version);

        setHeader();
        sendRequest(_builder, true, ApiIds.ID_UPDATEDRIVER_LOC);
    }

    /**
     * The review text goes under the plural key reviews, and the rating is sent as the caller's
     * string, with no range check here.
     */
    public void rateBookingByDriver(String bookingid, String rating, String review, boolean isRateCompany) {
        String url = ApiUrls.URL_RATING_DRIVER;
        StringBuilder stringBuilder = new StringBuilder().append("URL=" + url).append("\r\n METHOD=" + POST_REQ)
                .append("\r\n API_ID=16\r\n").append("\r\n" + "username=" + username)
                .append("\r\n" + "password=****").append("\r\n" + "booking_id=" + bookingid)
                .append("\r\n" + "rating=" + rating).append("\r\n" + "reviews=" + review);
        writeLogFile(stringBuilder.toString());
        Builders.Any.B _builder = Ion.with(_context).load(POST_REQ, url).setTimeout(timeout);
        _builder.setBodyParameter("booking_id", bookingid);
        _builder.setBodyParameter("rating", rating);
        _builder.setBodyParameter("reviews", review);
        setHeader();
        sendRequest(_builder, true, ApiIds.ID_RATING);
    }

    /**
     * Authenticated GET with no parameters for the driver's average rating.
     */
    public void avgrating() {
        String url = ApiUrls.URL_AVG_RATING;
        writeLogFile("URL=" + url + "\r\n METHOD=" + GET_REQ + "\r\n API_ID=17\r\n");
        Builders.Any.B _builder = Ion.with(_context).load(GET_REQ, url).setTimeout(timeout);
        setHeader();
        sendRequest(_builder, true, ApiIds.ID_AVG_RATE);
    }


    /**
     * The booking id is appended to URL_SOS as a path segment without encoding.
     */
    public void sosDriver(String bookingId) {
        String url = ApiUrls.URL_SOS + "/" + bookingId;

        writeLogFile("URL=" + url + "\r\n METHOD=" + GET_REQ + "\r\n API_ID=18\r\n");
        Builders.Any.B _builder = Ion.with(_context).load(GET_REQ, url).setTimeout(timeout);
        setHeader();
        sendRequest(_builder, true, ApiIds.ID_SOS);
    }

    public void earnRide() {

        // The integer 7 is the only value formatted into URL_EARN_RIDE2. The template must take it
        // with a placeholder that accepts an int, such as %d or %s, or String.format throws.
        String url = String.format(ApiUrls.URL_EARN_RIDE2, 7);
        writeLogFile("URL=" + url + "\r\n METHOD=" + GET_REQ + "\r\n API_ID=19\r\n" + "\r\n" + "username=" + username
                + "\r\n" + "password=****");
        Builders.Any.B _builder = Ion.with(_context).load(GET_REQ, url).setTimeout(timeout);
        setHeader();
        sendRequest(_builder, true, ApiIds.ID_EARN_RIDE2);
    }


    public void payout(String fromdate, String todate) {
        long timezone = Utils.convertMiliSecToMinute(Calendar.getInstance().getTimeZone().getRawOffset());
        // fromdate, todate and the offset fill three placeholders in that order. The dates go in
        // unencoded, in whatever format the caller passes. The offset is computed the same way as
        // in getIncentiveNotifications.
        String url = String.format(ApiUrls.URL_PAYOUT, fromdate, todate, timezone);
        writeLogFile("URL=" + url + "\r\n METHOD=" + GET_REQ + "\r\n API_ID=52\r\n" + "\r\n" + "username=" + username
                + "\r\n" + "password=****");
        Builders.Any.B _builder = Ion.with(_context).load(GET_REQ, url).setTimeout(timeout);
        setHeader();
        sendRequest(_builder, true, ApiIds.ID_PAYOUT);
    }


    public void dayPayout(String date) {
        // One date is formatted into URL_DAYPAYOUT, and no timezone offset is added, unlike
        // payout.
        String url = String.format(ApiUrls.URL_DAYPAYOUT, date);
        writeLogFile("URL=" + url + "\r\n METHOD=" + GET_REQ + "\r\n API_ID=53\r\n" + "\r\n" + "username=" + username
                + "\r\n" + "password=****");
        Builders.Any.B _builder = Ion.with(_context).load(GET_REQ, url).setTimeout(timeout);
        setHeader();
        sendRequest(_builder, true, ApiIds.ID_DAYPAYOUT);
    }


    public void getRunningBooking() {

        // Authenticated GET with no parameters. The response comes back under
        // ID_GET_RUNNING_BOOKING.
        String url = ApiUrls.URL_GET_RUNNING_BOOKING;
        writeLogFile("URL=" + url + "\r\n METHOD=" + GET_REQ + "\r\n API_ID=23\r\n" + "\r\n" + "username=" + username
                + "\r\n" + "password=****");
        Builders.Any.B _builder = Ion.with(_context).load(GET_REQ, url).setTimeout(timeout);
        setHeader();
        sendRequest(_builder, true, ApiIds.ID_GET_RUNNING_BOOKING);
    }

    public void getBookingStatus(String bookingId) {

        // Uses the same URL as getBookingStatus1. The two differ only in the logged API_ID and in
        // the ApiIds value, so the listener can tell which caller asked.
        String url = String.format(ApiUrls.URL_GET_BOOKING_STATUS, bookingId);
        writeLogFile("URL=" + url + "\r\n METHOD=" + GET_REQ + "\r\n API_ID=21\r\n" + "\r\n" + "username=" + username
                + "\r\n" + "password=****");
        Builders.Any.B _builder = Ion.with(_context).load(GET_REQ, url).setTimeout(timeout);
        setHeader();
        sendRequest(_builder, true, ApiIds.ID_GET_BOOKING_STATUS);
    }

    public void getBookingStatus1(String bookingId) {

        // Same request as getBookingStatus, but tagged ID_GET_BOOKING_STATUS1 so its response is
        // handled apart from the other.
        String url = String.format(ApiUrls.URL_GET_BOOKING_STATUS, bookingId);
        writeLogFile("URL=" + url + "\r\n METHOD=" + GET_REQ + "\r\n API_ID=22\r\n" + "\r\n" + "username=" + username
                + "\r\n" + "password=****");
        Builders.Any.B _builder = Ion.with(_context).load(GET_REQ, url).setTimeout(timeout);
        setHeader();
        sendRequest(_builder, true, ApiIds.ID_GET_BOOKING_STATUS1);
    }

    public void getHotsPotRecent(String latitude, String longitude) {
        // Latitude and longitude arrive as strings and are formatted into the URL in that order,
        // as given.
        String url = String.format(ApiUrls.URL_HOTSPOT_RECENT, latitude, longitude);
        writeLogFile("URL=" + url + "\r\n METHOD=" + GET_REQ + "\r\n API_ID=26\r\n" + "\r\n" + "username=" + username
                + "\r\n" + "password=****");
        Builders.Any.B _builder = Ion.with(_context).load(GET_REQ, url).setTimeout(timeout);
        setHeader();
        sendRequest(_builder, true, ApiIds.ID_HOTSPOTS_RECENT);
    }

    /**
     * A call made without the header, using the two-argument sendRequest. mobile_code and mobileno
     * are written to the log as they are.
     */
    public void sendForgotPassword(String mobile_code, String mobileno) {
        String url = ApiUrls.URL_SEND_FORGOT_PASSWORD;
        writeLogFile("URL=" + url + "\r\n METHOD=" + POST_REQ + "\r\n API_ID=33" + "" + "\r\n" + "mobile_code=" + mobile_code + "\r\n" + "mobileno=" + mobileno);
        Builders.Any.B _builder = Ion.with(_context).load(POST_REQ, url).setTimeout(timeout);
        _builder.setBodyParameter("mobile_code", mobile_code);
        _builder.setBodyParameter("mobileno", mobileno);
        sendRequest(_builder, ApiIds.ID_SEND_FORGOT_PASSWORD);
    }


    /**
     * The parameters come in the order (mobileno, mobile_code), the reverse of sendForgotPassword
     * and reSendOtp, so callers must pass them in this order.
     */
    public void sendOtp(String mobileno, String mobile_code) {
        String url = ApiUrls.URL_SEND_OTP;
        writeLogFile("URL=" + url + "\r\n METHOD=" + POST_REQ + "\r\n API_ID=28" + "" + "\r\n" + "mobileno=" + mobileno + "\r\n" + "mobile_code=" + mobile_code);


        Builders.Any.B _builder = Ion.with(_context).load(POST_REQ, url).setTimeout(timeout);
        _builder.setBodyParameter("mobileno", mobileno);
        _builder.setBodyParameter("mobile_code", mobile_code);
        sendRequest(_builder, ApiIds.ID_SEND_OTP);
    }

    /**
     * type is passed through to the body unchanged, with the mobile code and number, and no header
     * is set.
     */
    public void reSendOtp(String mobile_code, String mobileno, String type) {
        String url = ApiUrls.URL_RE_SEND_OTP;
        writeLogFile("URL=" + url + "\r\n METHOD=" + POST_REQ + "\r\n API_ID=29\r\n" + "\r\n" + "mobile_code=" + mobile_code
                + "\r\n" + "mobileno=" + mobileno + "\r\n" + "type=" + type);

        Builders.Any.B _builder = Ion.with(_context).load(POST_REQ, url).setTimeout(timeout);
        _builder.setBodyParameter("mobile_code", mobile_code);
        _builder.setBodyParameter("mobileno", mobileno);
        _builder.setBodyParameter("type", type);
        sendRequest(_builder, ApiIds.ID_RE_SEND_OTP);
    }


    /**
     * Sends the otp, the type, the mobile code and number, and the password in the body. Only the
     * password is masked in the log.
     */
    public void verifyOtp(String ostp, String type, String mobile_code, String mobileno, String password) {
        String url = ApiUrls.URL_VERIFY_OTP;
        writeLogFile("URL=" + url + "\r\n METHOD=" + POST_REQ + "\r\n API_ID=30\r\n"
                + "\r\n" + "otp=" + ostp + "\r\n"
                + "type=" + type + "\r\n" + "mobile_code=" + mobile_code + "\r\n" + "mobileno=" + mobileno + "\r\n" + "password=****");

        Builders.Any.B _builder = Ion.with(_context).load(POST_REQ, url).setTimeout(timeout);
        _builder.setBodyParameter("otp", ostp);
        _builder.setBodyParameter("type", type);
        _builder.setBodyParameter("mobile_code", mobile_code);
        _builder.setBodyParameter("mobileno", mobileno);
        _builder.setBodyParameter("password", password);
        sendRequest(_builder, ApiIds.ID_VERIFY_OTP);
    }


    /**
     * The mobile code comes from getCountry_mobile_code, not from getCountry_code as in
     * updateProfileDriver. The password from obj.getPassword() is sent in the body and masked in
     * the log. No header is set.
     */
    public void finalRegister(Drivermodal.UserDetail obj) {
        String url = ApiUrls.URL_FINAL_REGISTER;
        StringBuilder stringBuilder = new StringBuilder().append("URL=" + url).append("\r\n METHOD=" + POST_REQ)
                .append("\r\n API_ID=31\r\n").append("\r\n" + "firstname=" + obj.getFirstname())
                .append("\r\n" + "lastname=" + obj.getLastname()).append("\r\n" + "email=" + obj.getEmail()).append("\r\n" + "password=****")
                .append("\r\n" + "mobile_code=" + obj.getCountry_mobile_code()).append("\r\n" + "mobileno=" + obj.getPhone())
                .append("\r\n" + "language=" + obj.getLanguage()).append("\r\n" + "device_id=" + obj.getDevice_id())
                .append("\r\n" + "device_token=" + obj.getDevice_token()).append("\r\n" + "device_type=" + obj.getDevice_type());
        writeLogFile(stringBuilder.toString());
        Builders.Any.B _builder = Ion.with(_context).load(POST_REQ, url).setTimeout(timeout);
        _builder.setBodyParameter("firstname", obj.getFirstname());
        _builder.setBodyParameter("lastname", obj.getLastname());
        _builder.setBodyParameter("email", obj.getEmail());
        _builder.setBodyParameter("password", obj.getPassword());
        _builder.setBodyParameter("mobile_code", obj.getCountry_mobile_code());
        _builder.setBodyParameter("mobileno", obj.getPhone());
        _builder.setBodyParameter("language", obj.getLanguage());
        _builder.setBodyParameter("device_id", obj.getDevice_id());
        _builder.setBodyParameter("device_token", obj.getDevice_token());
        _builder.setBodyParameter("device_type", obj.getDevice_type());
        sendRequest(_builder, ApiIds.ID_FINAL_REGISTER);
    }

    /**
     * loginfrom is fixed to N, and checkAlreadyLoggedin goes to checkalreadylogin unchanged. No
     * header is set, so the email and password travel only in the body.
     */
    public void userLogin2(Drivermodal.UserDetail obj,String checkAlreadyLoggedin) {
        String url = ApiUrls.URL_USER_LOGIN2;
        StringBuilder stringBuilder = new StringBuilder().append("URL=" + url).append("\r\n METHOD=" + POST_REQ)
                .append("\r\n API_ID=32\r\n")  .append("\r\n" + "email=" + obj.getEmail())
                .append("\r\n" + "password=****").append("\r\n" + "device_id=" + obj.getDevice_id())
                .append("\r\n" + "device_token=" + obj.getDevice_token()).append("\r\n" + "device_type=" + obj.getDevice_type()).append("\r\n" + "loginfrom=N").append("\r\n" + "checkalreadylogin=" + checkAlreadyLoggedin);
        writeLogFile(stringBuilder.toString());
        Builders.Any.B _builder = Ion.with(_context).load(POST_REQ, url).setTimeout(timeout);
        _builder.setBodyParameter("email", obj.getEmail());
        _builder.setBodyParameter("password", obj.getPassword());
        _builder.setBodyParameter("device_id", obj.getDevice_id());
        _builder.setBodyParameter("device_token", obj.getDevice_token());
        _builder.setBodyParameter("device_type", obj.getDevice_type());
        _builder.setBodyParameter("loginfrom", "N");
        _builder.setBodyParameter("checkalreadylogin",checkAlreadyLoggedin);
        sendRequest(_builder, ApiIds.ID_USER_LOGIN2);
    }
    /**
     * The four bank fields are sent as url-encoded body parameters with the auth header. The log
     * lists them with the same keys.
     */
    public void updateBankDetail(Drivermodal.UserDetail obj) {
        String url = ApiUrls.URL_UPDATE_BANK_DETAIL;
        StringBuilder stringBuilder = new StringBuilder().append("URL=" + url).append("\r\n METHOD=" + POST_REQ).append("\r\n API_ID=34\r\n")
                .append("\r\n" + "account_name=" + obj.getAccount_name()).append("\r\n" + "bank_name=" + obj.getBank_name())
                .append("\r\n" + "bsb_no=" + obj.getBsb_no()).append("\r\n" + "bank_account_no=" + obj.getBank_account_no());
        writeLogFile(stringBuilder.toString());
        Builders.Any.B _builder = Ion.with(_context).load(POST_REQ, url).setTimeout(timeout);
        _builder.setBodyParameter("account_name", obj.getAccount_name());
        _builder.setBodyParameter("bank_name", obj.getBank_name());
        _builder.setBodyParameter("bsb_no", obj.getBsb_no());
        _builder.setBodyParameter("bank_account_no", obj.getBank_account_no());
        setHeader();
        sendRequest(_builder, true, ApiIds.ID_UPDATE_BANK_DETAIL);
    }

    /**
     * obj.getLicense_type() must be non-null, because toUpperCase is called on it for both the log
     * and the body. That call uses the default locale.
     */
    public void updatePersonalDocs(Drivermodal.PersonDocs obj) {
        String url = ApiUrls.URL_UPDATE_PERSONAL_DOCS;
        StringBuilder stringBuilder = new StringBuilder().append("URL=" + url).append("\r\n METHOD=" + POST_REQ)
                .append("\r\n API_ID=34").append("\r\n");
        // A document path appears in the log whenever Utils.checkValidString accepts it, even if
        // the file is missing. The upload below also requires the file to exist, so a logged path
        // does not prove the file was attached.
        if (Utils.checkValidString(obj.getUpload_license_copy())) {
            stringBuilder.append("\r\n" + "upload_license_copy=" + obj.getUpload_license_copy());
        }
        if (Utils.checkValidString(obj.getIdentification_image())) {
            stringBuilder.append("\r\n" + "identification_image=" + obj.getIdentification_image());
        }
        stringBuilder.append("\r\n" + "license_no=" + obj.getLicense_no()).append("\r\n" + "expiry_date=" + obj.getExpiry_date())
                .append("\r\n" + "license_type=" + obj.getLicense_type().toUpperCase()).append("\r\n" + "identification_number=" + obj.getIdentification_number());

        writeLogFile(stringBuilder.toString());

        Builders.Any.B _builder = Ion.with(_context).load(POST_REQ, url).setTimeout(timeout);
        _builder.setMultipartParameter("license_no", obj.getLicense_no());
        _builder.setMultipartParameter("expiry_date", obj.getExpiry_date());
        _builder.setMultipartParameter("license_type", obj.getLicense_type().toUpperCase());
        _builder.setMultipartParameter("identification_number", obj.getIdentification_number());

        // The two checks are nested, so the file test runs only on a path that passed
        // Utils.checkValidString. A missing file is skipped, and the text fields are still sent.
        if (Utils.checkValidString(obj.getUpload_license_copy())) {
            if (new File(obj.getUpload_license_copy()).exists()) {
                String mimeType = Utils.getMimeType(obj.getUpload_license_copy());
                _builder.setMultipartFile("upload_license_copy", mimeType, new File(obj.getUpload_license_copy()));
            }
        }

        if (Utils.checkValidString(obj.getIdentification_image())) {
            if (new File(obj.getIdentification_image()).exists()) {
                String mimeType = Utils.getMimeType(obj.getIdentification_image());
                _builder.setMultipartFile("identification_image", mimeType, new File(obj.getIdentification_image()));
            }
        }

        setHeader();
        sendRequest(_builder, true, ApiIds.ID_UPDATE_PERSONAL_DOC);
    }

    public void getPersonalDocs(String id) {
        // id is formatted into the URL unencoded, and the call carries the auth header.
        String url = String.format(ApiUrls.URL_GET_PERSONAL_DOCS, id);
        writeLogFile("URL=" + url + "\r\n METHOD=" + GET_REQ + "\r\n API_ID=35\r\n");


        Builders.Any.B _builder = Ion.with(_context).load(GET_REQ, url).setTimeout(timeout);
        setHeader();
        sendRequest(_builder, true, ApiIds.ID_GET_PERSONAL_DOC);
    }

    public void setOnDuty(String status, DriversVehicleResponse.CarData carData) {
        // status, the car id and the vehicle type id fill URL_CHANGE_ONDUTY in that order. carData
        // must be non-null.
        String url = String.format(ApiUrls.URL_CHANGE_ONDUTY, status, carData.getId(), carData.getVehicletypeid());
        writeLogFile("URL=" + url + "\r\n METHOD=" + GET_REQ + "\r\n API_ID=36\r\n");

        Builders.Any.B _builder = Ion.with(_context).load(GET_REQ, url).setTimeout(timeout);
        setHeader();
        sendRequest(_builder, true, ApiIds.ID_CHANGE_ONDUTY);

    }

    public void checkpreOnline() {
        // Authenticated GET with no parameters. The response is tagged ID_PRE_CHECK_ONLINE.
        String url = ApiUrls.URL_PRE_CHECK_ONLINE;
        writeLogFile("URL=" + url + "\r\n METHOD=" + GET_REQ + "\r\n API_ID=44\r\n");


        Builders.Any.B _builder = Ion.with(_context).load(GET_REQ, url).setTimeout(timeout);
        setHeader();
        sendRequest(_builder, true, ApiIds.ID_PRE_CHECK_ONLINE);
    }

    public void getVehicalMakeList() {

        // The constant 1 is the only format argument. Unlike getVehicalModalsList, this call sends
        // no auth header.
        String url = String.format(ApiUrls.URL_VEHICAL_MAKE_LIST, 1);
        writeLogFile("URL=" + url + "\r\n METHOD=" + GET_REQ + "\r\n API_ID=37\r\n");


        Builders.Any.B _builder = Ion.with(_context).load(GET_REQ, url).setTimeout(timeout);
        sendRequest(_builder, ApiIds.ID_VEHICAL_MAKE_LIST);
    }

    public void getVehicalModalsList(String cartypeId) {
        // cartypeId fills the first placeholder and the fixed 1 fills the second. The call carries
        // the auth header.
        String url = String.format(ApiUrls.URL_VEHICAL_MODAL_LIST, cartypeId, 1);
        writeLogFile("URL=" + url + "\r\n METHOD=" + GET_REQ + "\r\n API_ID=38\r\n");

        Builders.Any.B _builder = Ion.with(_context).load(GET_REQ, url).setTimeout(timeout);
        setHeader();
        sendRequest(_builder, true, ApiIds.ID_VEHICAL_MODAL_LIST);

    }


    /**
     * Three optional images are sent under these form keys: getTaxi_image as vehicle_photo,
     * getVehicle_inspection_report as safety_photo and getVehicle_insurance as insurance_photo.
     * The nine text fields are always set. The log uses the same keys as the form, so log entries
     * can be matched to form fields.
     */
    public void addNewCar(DriversVehicleResponse.CarData carData) {
        String url = ApiUrls.URL_ADD_NEW_VEHICLE;
        StringBuilder stringBuilder = new StringBuilder().append("URL=" + url).append("\r\n METHOD=" + POST_REQ)
                .append("\r\n API_ID=40").append("\r\n");


        if (Utils.checkValidString(carData.getTaxi_image())) {
            stringBuilder.append("\r\n" + "vehicle_photo=" + carData.getTaxi_image());
        }
        if (Utils.checkValidString(carData.getVehicle_inspection_report())) {
            stringBuilder.append("\r\n" + "safety_photo=" + carData.getVehicle_inspection_report());
        }
        if (Utils.checkValidString(carData.getVehicle_insurance())) {
            stringBuilder.append("\r\n" + "insurance_photo=" + carData.getVehicle_insurance());
        }
        stringBuilder.append("\r\n" + "make=" + carData.getMake()).append("\r\n" + "model=" + carData.getModel())
                .append("\r\n" + "color=" + carData.getTaxi_color()).append("\r\n" + "license_plate_no=" + carData.getLicense_plate_no())
                .append("\r\n" + "safety_number=" + carData.getVehicle_inspection_report_no()).append("\r\n" + "safety_expiry=" + carData.getVehicle_inspection_expiry_date())
                .append("\r\n" + "manufactured_year=" + carData.getYear()).append("\r\n" + "insurance_expiry=" + carData.getVehicle_insurance_expiry_date())
                .append("\r\n" + "authorized=" + carData.getIs_authorized());
        writeLogFile(stringBuilder.toString());
        Builders.Any.B _builder = Ion.with(_context).load(POST_REQ, url).setTimeout(timeout);
        _builder.setMultipartParameter("make", carData.getMake());
        _builder.setMultipartParameter("model", carData.getModel());
        _builder.setMultipartParameter("color", carData.getTaxi_color());
        _builder.setMultipartParameter("license_plate_no", carData.getLicense_plate_no());
        _builder.setMultipartParameter("safety_number", carData.getVehicle_inspection_report_no());
        _builder.setMultipartParameter("safety_expiry", carData.getVehicle_inspection_expiry_date());
        _builder.setMultipartParameter("manufactured_year", carData.getYear());
        _builder.setMultipartParameter("insurance_expiry", carData.getVehicle_insurance_expiry_date());
        _builder.setMultipartParameter("authorized", carData.getIs_authorized());


        // Each image is attached only if its path passes Utils.checkValidString and the file
        // exists. A missing file is skipped and the request is still sent with the rest.
        if (Utils.checkValidString(carData.getTaxi_image())) {
            if (new File(carData.getTaxi_image()).exists()) {
                String mimeType = Utils.getMimeType(carData.getTaxi_image());
                _builder.setMultipartFile("vehicle_photo", mimeType, new File(carData.getTaxi_image()));
            }
        }


        if (Utils.checkValidString(carData.getVehicle_inspection_report())) {
            if (new File(carData.getVehicle_inspection_report()).exists()) {
                String mimeType = Utils.getMimeType(carData.getVehicle_inspection_report());
                _builder.setMultipartFile("safety_photo", mimeType, new File(carData.getVehicle_inspection_report()));
            }
        }

        if (Utils.checkValidString(carData.getVehicle_insurance())) {
            if (new File(carData.getVehicle_insurance()).exists()) {
                String mimeType = Utils.getMimeType(carData.getVehicle_insurance());
                _builder.setMultipartFile("insurance_photo", mimeType, new File(carData.getVehicle_insurance()));
            }
        }

        setHeader();
        sendRequest(_builder, true, ApiIds.ID_ADD_NEW_VEHICLE);
    }


    /**
     * Builds the same form as addNewCar, with vehicle_id from carData.getId() added ahead of the
     * other fields. It is sent to URL_UPDATE_VEHICLE under ID_UPDATE_VEHICLES, with the same
     * optional-image rules.
     */
    public void updateCar(DriversVehicleResponse.CarData carData) {
        String url = ApiUrls.URL_UPDATE_VEHICLE;
        StringBuilder stringBuilder = new StringBuilder().append("URL=" + url).append("\r\n METHOD=" + POST_REQ)
                .append("\r\n API_ID=42").append("\r\n");
        if (Utils.checkValidString(carData.getTaxi_image())) {
            stringBuilder.append("\r\n" + "vehicle_photo=" + carData.getTaxi_image());
        }
        if (Utils.checkValidString(carData.getVehicle_inspection_report())) {
            stringBuilder.append("\r\n" + "safety_photo=" + carData.getVehicle_inspection_report());
        }
        if (Utils.checkValidString(carData.getVehicle_insurance())) {
            stringBuilder.append("\r\n" + "insurance_photo=" + carData.getVehicle_insurance());
        }
        stringBuilder.append("\r\n" + "vehicle_id=" + carData.getId())
                .append("\r\n" + "make=" + carData.getMake()).append("\r\n" + "model=" + carData.getModel())
                .append("\r\n" + "color=" + carData.getTaxi_color()).append("\r\n" + "license_plate_no=" + carData.getLicense_plate_no())
                .append("\r\n" + "safety_number=" + carData.getVehicle_inspection_report_no()).append("\r\n" + "safety_expiry=" + carData.getVehicle_inspection_expiry_date())
                .append("\r\n" + "manufactured_year=" + carData.getYear()).append("\r\n" + "insurance_expiry=" + carData.getVehicle_insurance_expiry_date())
                .append("\r\n" + "authorized=" + carData.getIs_authorized());
        writeLogFile(stringBuilder.toString());
        Builders.Any.B _builder = Ion.with(_context).load(POST_REQ, url).setTimeout(timeout);
        _builder.setMultipartParameter("vehicle_id", carData.getId());
        _builder.setMultipartParameter("make", carData.getMake());
        _builder.setMultipartParameter("model", carData.getModel());
        _builder.setMultipartParameter("color", carData.getTaxi_color());
        _builder.setMultipartParameter("license_plate_no", carData.getLicense_plate_no());
        _builder.setMultipartParameter("safety_number", carData.getVehicle_inspection_report_no());
        _builder.setMultipartParameter("safety_expiry", carData.getVehicle_inspection_expiry_date());
        _builder.setMultipartParameter("manufactured_year", carData.getYear());
        _builder.setMultipartParameter("insurance_expiry", carData.getVehicle_insurance_expiry_date());
        _builder.setMultipartParameter("authorized", carData.getIs_authorized());

        if (Utils.checkValidString(carData.getTaxi_image())) {
            if (new File(carData.getTaxi_image()).exists()) {
                String mimeType = Utils.getMimeType(carData.getTaxi_image());
                _builder.setMultipartFile("vehicle_photo", mimeType, new File(carData.getTaxi_image()));
            }
        }
        if (Utils.checkValidString(carData.getVehicle_inspection_report())) {
            if (new File(carData.getVehicle_inspection_report()).exists()) {
                String mimeType = Utils.getMimeType(carData.getVehicle_inspection_report());
                _builder.setMultipartFile("safety_photo", mimeType, new File(carData.getVehicle_inspection_report()));
            }
        }

        if (Utils.checkValidString(carData.getVehicle_insurance())) {
            if (new File(carData.getVehicle_insurance()).exists()) {
                String mimeType = Utils.getMimeType(carData.getVehicle_insurance());
                _builder.setMultipartFile("insurance_photo", mimeType, new File(carData.getVehicle_insurance()));
            }
        }


        setHeader();
        sendRequest(_builder, true, ApiIds.ID_UPDATE_VEHICLES);
    }


    public void getMyVehicleList() {
        // The constant 1 is formatted into URL_GET_MY_VEHICLE. The call carries the auth header.
        String url = String.format(ApiUrls.URL_GET_MY_VEHICLE, 1);
        writeLogFile("URL=" + url + "\r\n METHOD=" + GET_REQ + "\r\n API_ID=41\r\n");

        Builders.Any.B _builder = Ion.with(_context).load(GET_REQ, url).setTimeout(timeout);
        setHeader();
        sendRequest(_builder, true, ApiIds.ID_GET_MY_VEHICLES);
    }


    public void getVehicleDetail(String carId) {
        // carId is formatted into the URL unencoded.
        String url = String.format(ApiUrls.URL_GET_VEHICLE_DETAIL, carId);
        writeLogFile("URL=" + url + "\r\n METHOD=" + GET_REQ + "\r\n API_ID=43\r\n");

        Builders.Any.B _builder = Ion.with(_context).load(GET_REQ, url).setTimeout(timeout);
        setHeader();
        sendRequest(_builder, true, ApiIds.ID_GET_VEHICLE_DETAIL);
    }
    //   gettolls/countrycode/distance/latitude/longitude


    public void getTollData(String countryCode, String distance, String latitude, String longitude) {
        // The four strings fill GET_TOLLS in the order countryCode, distance, latitude, longitude.
        // That order must match the template's placeholders.
        String url = String.format(ApiUrls.GET_TOLLS, countryCode, distance, latitude, longitude);
        writeLogFile("URL=" + url + "\r\n METHOD=" + GET_REQ + "\r\n API_ID=49\r\n");

        Builders.Any.B _builder = Ion.with(_context).load(GET_REQ, url).setTimeout(timeout);
        setHeader();
        sendRequest(_builder, true, ApiIds.ID_GET_TOLLS);
    }

    public void getStateBoundary(String countryCode) {
        // countryCode is the only format argument. The response is tagged ID_STATE_BOUNDARIES.
        String url = String.format(ApiUrls.GET_STATE_BOUNDRY, countryCode);
        writeLogFile("URL=" + url + "\r\n METHOD=" + GET_REQ + "\r\n API_ID=56\r\n");

        Builders.Any.B _builder = Ion.with(_context).load(GET_REQ, url).setTimeout(timeout);
        setHeader();
        sendRequest(_builder, true, ApiIds.ID_STATE_BOUNDARIES);
    }

    public void getAirports(String state) {
        // state is formatted into GET_AIRPORTS unencoded, and the call carries the auth header.
        String url = String.format(ApiUrls.GET_AIRPORTS, state);
        writeLogFile("URL=" + url + "\r\n METHOD=" + GET_REQ + "\r\n API_ID=57\r\n");

        Builders.Any.B _builder = Ion.with(_context).load(GET_REQ, url).setTimeout(timeout);
        setHeader();
        sendRequest(_builder, true, ApiIds.ID_AIRPORTS);
    }


    public void fetchDataFromUrl(String url, int apiId) {
        // A null url logs nothing and never calls sendRequest, so nothing is sent for that apiId.
        // Otherwise the caller's apiId is both logged and used to tag the response, and no auth
        // header is set.
        if (url != null) {
            writeLogFile("URL=" + url + "\r\n METHOD=" + GET_REQ + "\r\n API_ID=" + apiId + "\r\n");
            Builders.Any.B _builder = Ion.with(_context).load(GET_REQ, url).setTimeout(timeout);
            sendRequest(_builder, apiId);
        }
    }
}
