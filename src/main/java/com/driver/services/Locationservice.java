/*
 * Runs as a sticky background service that receives fused location readings from Google Play
 * services and passes each accepted reading to the backend REST client, the driver's Pusher
 * channel "private-driver_<userid>", the app-level listener and a saved travel route. onCreate
 * takes a partial wake lock, builds the Google client and opens the Pusher connection; onConnected
 * then creates the request, starts updates and runs the last known location through
 * onLocationChanged. While a ride is started, each reading is also tested against cached toll
 * polygons and a state boundary, and the results are accumulated in preferences. Static fields
 * (the instance, the last location and two time handlers) let calculateAvalibleTime compute pickup
 * or drop times for the stored booking.
 */
package com.driver.services;

import android.Manifest;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;

import com.fensavan.pusher.PusherConnectionListner;
import com.fensavan.pusher.PusherConstant;
import com.fensavan.pusher.PusherHandler;
import com.driver.MyApplication;
import com.driver.Perfrences.AppPrefs;
import com.driver.R;
import com.driver.Rest.RestClient;
import com.driver.activities.ActLandingScreen;
import com.driver.model.BookingModel;
import com.driver.model.Drivermodal;
import com.driver.model.StateBoundryResponseModal;
import com.driver.model.TollResponseModal;
import com.driver.utilities.CabAvaliableTimeHandler;
import com.driver.utilities.DistanceMatrixModal;
import com.driver.utilities.LogFileHandler;
import com.driver.utilities.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Locationservice extends Service implements
        GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks,
        LocationListener, PusherConnectionListner {



    /**
     * Both intervals are 3000 ms, so readings are requested about every three seconds; a smallest
     * displacement of 0 means the provider applies no minimum movement before delivering one.
     */
    public static final long UPDATE_INTERVAL = 3000;
    public static final long FASTEST_UPDATE_INTERVAL = 3000;
    public static final float UPDATE_DISPLACEMENT = 0; //0 meter distance
    private LocationRequest mLocationRequest;
    /**
     * Static, so the client and the latest kept location are shared at class level; mLastLocation
     * is replaced in onConnected, and in onLocationChanged only when the new reading is 3 m or
     * more away.
     */
    public static GoogleApiClient mGoogleApiClient;
    public static Location mLastLocation;
    Drivermodal.UserDetail userDetail;
    PusherHandler pusherHandler;
    LogFileHandler logFileHandler;
    RestClient restClient;
    MyApplication myApplication;
    PowerManager pm;
    private PowerManager.WakeLock cpuWakeLock = null;
    /**
     * Guards startLocationUpdates and stopLocationUpdates against requesting or removing twice;
     * onConnectionSuspended clears it so the reconnect can request again.
     */
    private boolean mRequestingLocationUpdates=false;
    /**
     * Time in milliseconds of the last REST location upload; starting at 0 means the first
     * accepted reading always uploads, because 0 + 58000 is below any current clock value.
     */
    long lastLocationUpdateTime=0;
    /**
     * Assigned in onCreate; calculateAvalibleTime and onLocationChanged read preferences through
     * it, so they depend on the service having been created.
     */
    static Locationservice instans;
    /**
     * Both handlers are created in onCreate with the listeners below: the arrive handler measures
     * to the pickup point, the reach handler to the drop point.
     */
    static CabAvaliableTimeHandler arriveTimeHandler;
    static CabAvaliableTimeHandler reachTimeHandler;
    /**
     * Parsed copies of the "RIDE_TOLLS" and "state_boundry" preferences, loaded lazily on the
     * first started-ride reading and dropped when a booking exists but the ride has not started.
     */
    TollResponseModal tollResponseModal;
    StateBoundryResponseModal stateBoundryResponseModal;



    public static Locationservice getInstans() {
        return instans;
    }

    /**
     * Receives pickup time results: publishes the serialized DistanceMatrixModal under
     * PUSHER_EVENT_ARRIVE on the driver's channel and forwards it to the app listener with false;
     * the no-result path forwards null with true.
     */
    CabAvaliableTimeHandler.CabAvailableTimeListener arrvialTimeListener=new CabAvaliableTimeHandler.CabAvailableTimeListener() {
        @Override
        public void onTimeAvailble(DistanceMatrixModal distanceMatrixModal) {
            JSONObject jsonObject = new JSONObject();
            try {
                // Relies on userDetail, which onCreate, onConnected and onLocationChanged load
                // from preferences.
                jsonObject.put("userid", "" + userDetail.getUserid());
                jsonObject.put("timemodel", new Gson().toJson(distanceMatrixModal));
                String channelname = "private-driver_" + userDetail.getUserid();
                if (pusherHandler != null) {
                    pusherHandler.publishMessage(channelname, PusherConstant.PUSHER_EVENT_ARRIVE, jsonObject);
                }
                if(myApplication.getLocationServiceListner()!=null){
                    myApplication.getLocationServiceListner().onArriveTimeChange(distanceMatrixModal,false);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void noTimeAvailble() {
            if(myApplication.getLocationServiceListner()!=null){
                myApplication.getLocationServiceListner().onArriveTimeChange(null,true);
            }
        }
    };

    /**
     * Same flow as the arrival listener, but for the drop point: it publishes under
     * PUSHER_EVENT_DROP and calls onReachTimeChange.
     */
    CabAvaliableTimeHandler.CabAvailableTimeListener reachTimeListener=new CabAvaliableTimeHandler.CabAvailableTimeListener() {
        @Override
        public void onTimeAvailble(DistanceMatrixModal distanceMatrixModal) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("userid", "" + userDetail.getUserid());
                jsonObject.put("timemodel", new Gson().toJson(distanceMatrixModal));
                String channelname = "private-driver_" + userDetail.getUserid();
                if (pusherHandler != null) {
                    pusherHandler.publishMessage(channelname, PusherConstant.PUSHER_EVENT_DROP, jsonObject);
                }
                if(myApplication.getLocationServiceListner()!=null){
                    myApplication.getLocationServiceListner().onReachTimeChange(distanceMatrixModal,false);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void noTimeAvailble() {
            if(myApplication.getLocationServiceListner()!=null){
                myApplication.getLocationServiceListner().onReachTimeChange(null,true);
            }
        }
    };

    /**
     * Reads the accepted booking JSON from "notificationdata_accept"; if "ckeckstartride" holds a
     * valid string the ride is started and the time is measured from mLastLocation to the
     * destination, otherwise to the pickup point. Nothing is requested when there is no booking,
     * no last location or the coordinates cannot be parsed.
     */
    public static void calculateAvalibleTime() {
        String message = AppPrefs.getStringKeyvaluePrefs(getInstans(), "notificationdata_accept");
        Gson gson = new Gson();
        BookingModel.BookingDetails bookingDetails = null;
        try {
            // Malformed booking JSON is swallowed here, leaving bookingDetails null so the method
            // ends without a request.
            bookingDetails = gson.fromJson(message, BookingModel.BookingDetails.class);
        } catch (JsonSyntaxException e) {

        }
        boolean rideStarted = false;
        if (Utils.checkValidString(AppPrefs.getStringKeyvaluePrefs(getInstans(), "ckeckstartride"))) {
            rideStarted = true;
        }
        LatLng userLatLng = null;
        if (Locationservice.mLastLocation != null) {
            userLatLng = new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());
        }
        if (bookingDetails != null) {
            if (userLatLng != null) {
                if (rideStarted) {
                    LatLng userDrop = null;
                    try {
                        // Coordinates are stored as text; "12.97" parses, but non-numeric text
                        // throws NumberFormatException, which leaves userDrop null and skips the
                        // request.
                        double toDrop_lat = Double.parseDouble(bookingDetails.getDestination_latitude());
                        double toDrop_long = Double.parseDouble(bookingDetails.getDestination_longitude());
                        userDrop = new LatLng(toDrop_lat, toDrop_long);

                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    if (userDrop != null) {
                        reachTimeHandler.getResult(userLatLng, userDrop);
                    }
                } else {

                    LatLng userPick = null;
                    try {
                        double toPickUp_lat = Double.parseDouble(bookingDetails.getPickup_latitude());
                        double toPickUp_long = Double.parseDouble(bookingDetails.getPickup_longitude());
                        userPick = new LatLng(toPickUp_lat, toPickUp_long);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (userPick != null) {
                        arriveTimeHandler.getResult(userLatLng, userPick);
                    }
                }
            }
        }
    }

    // Ray casting: toggles on every polygon edge crossed by a ray from the test point.
    public static synchronized boolean isPointInPolygon(int vertexCount,
                                                          double vertx[], double verty[], double testx,
                                                          double testy) {
        int i, j;
        boolean c = false;
        // j trails i by one and starts at the last vertex, so each pass examines edge (j, i) and
        // the polygon is closed from the last vertex back to the first.
        for (i = 0, j = vertexCount - 1; i < vertexCount; j = i++) {
            // An edge counts only when exactly one endpoint lies above testy, which also excludes
            // horizontal edges and so avoids dividing by zero; it then toggles if the edge crosses
            // that line to the right of testx. For the unit square (0,0),(1,0),(1,1),(0,1) and
            // point (0.5,0.5), only the edges at x=0 and x=1 straddle; only the crossing at x=1
            // lies to the right, so the result is true.
            if (((verty[i] > testy) != (verty[j] > testy))
                    && (testx < (vertx[j] - vertx[i]) * (testy - verty[i])
                    / (verty[j] - verty[i]) + vertx[i])) {
                c = !c;
            }
        }
        return c;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // On a new instance cpuWakeLock is still null, so this release call does nothing until a
        // lock exists.
        realeaseWaleLock();
        pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (cpuWakeLock == null) {
            // A partial wake lock keeps the CPU running while the screen is off; it is created
            // once per instance and reused for every acquire below.
            cpuWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "locationService-SHDRIVER");
        }
        accureWakeLock();
        // The instance and both time handlers are set before buildGoogleApiClient, because the
        // connection callback leads into onLocationChanged and calculateAvalibleTime, which use
        // them.
        instans = this;
        logFileHandler = LogFileHandler.getInstance();
        arriveTimeHandler = new CabAvaliableTimeHandler(this, arrvialTimeListener);
        reachTimeHandler = new CabAvaliableTimeHandler(this, reachTimeListener);
        buildGoogleApiClient();
        mRequestingLocationUpdates = false;
        myApplication=(MyApplication)getApplication();
        pusherHandler=PusherHandler.getInstance();
        // The listener is registered before connecting, so the pusherConnected callback that
        // resubscribes the channel is not missed.
        pusherHandler.addPusherConnectionListner(this);
        pusherHandler.connectPusher();
        restClient = new RestClient(this);
        userDetail = AppPrefs.getuserDetail(this);
        try {
            // Without a stored user there is no channel name to use, so the service releases its
            // lock and stops itself.
            if (userDetail != null) {
                String channelName = "private-driver_" + userDetail.getUserid();
                pusherHandler.subcribeChannelwithEvent(channelName,PusherConstant.PUSHER_EVENT);
            } else {
                realeaseWaleLock();
                stopSelf();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; onCreate then
        // rebuilds the client, the Pusher connection and the subscription.
        return START_STICKY; //start location service until its kiled forcebally.
    }

    /**
     * Restarts the alarm only when a ride is started or the stored driver's on-duty status matches
     * the on-duty string resource; called from onTaskRemoved when the app task is swiped away.
     */
    private void handleAlarmManagerStart() {
        Drivermodal.UserDetail modal = AppPrefs.getuserDetail(MyApplication.getInstance());
        if (modal != null && (Utils.checkValidString(AppPrefs.getStringKeyvaluePrefs(MyApplication.getInstance(), "ckeckstartride")) || modal.getOnduty().equals(MyApplication.getInstance().getString(R.string.text_status_onduty_yes)))) {
            AlarmService.getInstance().startAlarmManager();
        }
    }

    @Override
    public void onDestroy() {
        realeaseWaleLock();
        // Updates are removed before the client disconnects, because stopLocationUpdates only acts
        // while the client is still connected.
        stopLocationUpdates();
        mGoogleApiClient.disconnect();
        if (userDetail != null) {
            String channelName = "private-driver_" + userDetail.getUserid();
            pusherHandler.unSubcribeChannel(channelName);
        }
        // Unsubscribes the driver's channel first, then tears down the whole Pusher connection
        // that onCreate opened.
        pusherHandler.destroyPusher();
        Utils.printLog("LocationService onDestroy");
        super.onDestroy();
    }

    @Override
    public void pusherConnected() {
        // Subscribing in onCreate does nothing while Pusher is still connecting.
        if (userDetail != null) {
            pusherHandler.subcribeChannelwithEvent("private-driver_" + userDetail.getUserid(), PusherConstant.PUSHER_EVENT);
        }
    }

    @Override
    public void pusherDisconnected() {

    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        handleAlarmManagerStart();
        super.onTaskRemoved(rootIntent);
        Utils.printLog("onTaskRemoved");
    }

    private void showNotification() {
        Intent notificationIntent = new Intent(this, ActLandingScreen.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

        Notification notification = new NotificationCompat.Builder(this)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText("You are online")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(Bitmap.createScaledBitmap(icon, 128, 128, false))
                .setContentIntent(pendingIntent)
                .setOngoing(true).build();
        startForeground(1234,
                notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        writeLogFile("mGoogleApiClient onConnected call");
        // The request must exist before startLocationUpdates, which passes mLocationRequest to the
        // fused API.
        createLocationRequest();
        // Either permission is enough; with neither, no updates are requested and the service
        // keeps only its Pusher connection.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // May be null when no location is known yet; onLocationChanged ignores a null reading.
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            userDetail = AppPrefs.getuserDetail(this);
            startLocationUpdates();
            if(myApplication.getLocationServiceListner()!=null){
                myApplication.getLocationServiceListner().googleApiclientConnecte(mGoogleApiClient,mLocationRequest);
                myApplication.getLocationServiceListner().userLocationChange(mLastLocation);
            };
            // Runs the last known location through the normal pipeline at once. Since
            // mLastLocation was just set to this same reading, the distance test there measures 0
            // m, so this call can upload through the REST client but skips the Pusher publish,
            // route and time steps.
            onLocationChanged(mLastLocation);

        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        writeLogFile("mGoogleApiClient onConnectionSuspended call");
        // Clearing the flag lets startLocationUpdates request again when onConnected runs after
        // the reconnect below.
        mRequestingLocationUpdates = false;
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        writeLogFile("mGoogleApiClient onConnectionFailed call");
    }

    @Override
    public void onLocationChanged(Location updatelocation) {
        // The wake lock is taken for each fix handled and released at the end of either distance
        // branch below.
        userDetail = AppPrefs.getuserDetail(this);
        // Readings are ignored until a user is stored and the service instance exists.
        if (updatelocation != null && userDetail != null && instans!=null) {
            accureWakeLock();
            // "0" means no usable booking; toll and state checks run only when a real booking id
            // was read.
            String booking_id = "0";
            String message = AppPrefs.getStringKeyvaluePrefs(instans, "notificationdata_accept");
            if (Utils.checkValidJSON(message)) {
                try {
                    BookingModel.BookingDetails bookingDetails = new Gson().fromJson(message, BookingModel.BookingDetails.class);
                    if (bookingDetails != null && Utils.checkValidString(bookingDetails.getBooking_id())) {
                        booking_id = bookingDetails.getBooking_id();
                    }
                } catch (JsonSyntaxException e) {
                }
            }
            // Both values stay 0 unless resolveStateInOut detects a boundary crossing on this
            // reading.
            int state_in=0,state_out=0;
            boolean rideStarted = false;
            String tollData = "";
            if (!booking_id.equals("0")) {
                if (Utils.checkValidString(AppPrefs.getStringKeyvaluePrefs(instans, "ckeckstartride"))) {
                    rideStarted = true;
                }
                if(rideStarted){
                    //update to master data here

                    if(tollResponseModal==null) {
                       try{
                           // Toll data is parsed from preferences only while the cache is empty,
                           // so later readings reuse the parsed list.
                           String toll= AppPrefs.getStringKeyvaluePrefs(this, "RIDE_TOLLS");
                           if (Utils.checkValidString(toll)) {
                               TollResponseModal tollResponseModal = new Gson().fromJson(toll, TollResponseModal.class);
                               if (tollResponseModal != null && !tollResponseModal.isError() && tollResponseModal.getData() != null && tollResponseModal.getData().size() > 0) {
                                   this.tollResponseModal=tollResponseModal;
                               }else{
                                   this.tollResponseModal=tollResponseModal;
                               }
                           }
                       }catch (JsonSyntaxException e){
                           this.tollResponseModal=null;
                       }
                    }

                    // Yields a toll id only on the first reading inside a toll different from the
                    // last one reported, and "" otherwise; updateAllTollData ignores "".
                    tollData = getTollIfApplicable(updatelocation);
                    Utils.printLog("TollChecking Now driver in toll id =" + tollData);
                    updateAllTollData(tollData);


                    if(stateBoundryResponseModal==null){
                        try{
                            // The boundary is cached only when its data and boundary details are
                            // present, which getStateInOutIfApplicable relies on when it reads
                            // getData().
                            String stateBoundry= AppPrefs.getStringKeyvaluePrefs(this, "state_boundry");
                            if (Utils.checkValidString(stateBoundry)) {
                                StateBoundryResponseModal stateBoundryResponseModal = new Gson().fromJson(stateBoundry, StateBoundryResponseModal.class);
                                if (stateBoundryResponseModal != null && !stateBoundryResponseModal.isError() && stateBoundryResponseModal.getData() != null&& stateBoundryResponseModal.getData().getBoundryDetails()!=null) {
                                    this.stateBoundryResponseModal=stateBoundryResponseModal;
                                }else{
                                    this.stateBoundryResponseModal=null;
                                }
                            }
                        }catch (JsonSyntaxException e){
                            this.stateBoundryResponseModal=null;
                        }
                    }

                    // -1 means undetermined, 1 inside and 2 outside; resolveStateInOut turns a
                    // change of this value into crossing flags.
                    int stateInout=getStateInOutIfApplicable(updatelocation);
                    int[] stateArray=resolveStateInOut(stateInout);
                    state_in=stateArray[0];
                    state_out=stateArray[1];


                }else{
                    //remove master data here.

                    if(tollResponseModal!=null) {
                        synchronized (tollResponseModal) {
                            tollResponseModal=null;
                        }
                    }

                    if(stateBoundryResponseModal!=null) {
                        synchronized (stateBoundryResponseModal) {
                            stateBoundryResponseModal=null;
                        }
                    }
                }
            }
            // During a started ride every reading uploads, about every three seconds; otherwise at
            // most once per 58 s. For example, after an upload at 100000 ms, the next idle upload
            // happens only after 158000 ms.
            if(rideStarted || (lastLocationUpdateTime+58000)<System.currentTimeMillis()){
                lastLocationUpdateTime=System.currentTimeMillis();
                restClient.updateDriverLoc("" + updatelocation.getLatitude(), "" + updatelocation.getLongitude(), userDetail.getLanguage(), tollData, userDetail.getCartypeId(), booking_id,rideStarted,String.valueOf(state_in),String.valueOf(state_out));
            }

            // Readings within 3 m of the last kept location count as standing still: mLastLocation
            // is not replaced, so slow drift accumulates against the same reference until it
            // reaches 3 m.
            if(mLastLocation!=null && mLastLocation.distanceTo(updatelocation)<3){
                realeaseWaleLock();
            }
            else {
                mLastLocation = updatelocation;
                restClient.printLog("Location change lati =" + updatelocation.getLatitude() + " ,Longi =" + updatelocation.getLongitude());
                if(myApplication.getLocationServiceListner()!=null){
                    myApplication.getLocationServiceListner().userLocationChange(updatelocation);
                }
                // Adds the reading to the stored route only when the ride is started and the
                // accuracy is good enough.
                addToTravelRoute(updatelocation);

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("userid", "" + userDetail.getUserid());
                    jsonObject.put("latitude", updatelocation.getLatitude());
                    jsonObject.put("longitude", updatelocation.getLongitude());
                    String channelname = "private-driver_" + userDetail.getUserid();
                    if (pusherHandler != null) {
                        // Publishes the raw coordinates on the driver's private channel under the
                        // main Pusher event.
                        pusherHandler.publishMessage(channelname, PusherConstant.PUSHER_EVENT, jsonObject);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Times are recomputed only on real movement, using the mLastLocation just
                // replaced above.
                calculateAvalibleTime();
                realeaseWaleLock();
            }

        }
    }


    protected synchronized void buildGoogleApiClient() {
        // Connecting is asynchronous; the outcome arrives later in onConnected or
        // onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .addApi(Places.GEO_DATA_API)
                .build();
        mGoogleApiClient.connect();
        writeLogFile("mGoogleApiClient connect call");
    }

    protected void createLocationRequest() {
        // A new request object is built on every connection, using the constants above and
        // high-accuracy priority.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL);
        mLocationRequest.setSmallestDisplacement(UPDATE_DISPLACEMENT);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        writeLogFile("mGoogleApiClient createLocationRequest call");
    }

    protected void startLocationUpdates() {
        // Does nothing if the client is missing or disconnected, or if updates are already
        // requested.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected() && !mRequestingLocationUpdates) {
            mRequestingLocationUpdates = true;

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                try {
                    LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
                    writeLogFile("mGoogleApiClient startLocationUpdates call");
                } catch (IllegalStateException e) {
                    // Clearing the flag after IllegalStateException lets a later call try the
                    // request again.
                    mRequestingLocationUpdates = false;
                }
            }
        }
    }

    protected void stopLocationUpdates() {
        // Only removes updates that were requested through this client while it is connected.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected() && mRequestingLocationUpdates) {
            mRequestingLocationUpdates = false;
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            writeLogFile("mGoogleApiClient stopLocationUpdates call");
        }
    }

    private void addToTravelRoute(Location location) {
        // Only readings with a reported accuracy strictly between 0 and 25 m are stored; a 30 m
        // reading is skipped.
        if (location.hasAccuracy() && location.getAccuracy() > 0 && location.getAccuracy() < 25) {
            if (Utils.checkValidString(AppPrefs.getStringKeyvaluePrefs(this, "ckeckstartride"))) {
                // The route is held as JSON objects joined by commas, with no enclosing brackets,
                // for example {"theAccuracy":5,...},{...}.
                String travel_route = AppPrefs.getStringKeyvaluePrefs(this, "travelroute");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("theAccuracy", location.hasAccuracy() ? location.getAccuracy() : 0.0);
                    jsonObject.put("latitude", location.getLatitude());
                    jsonObject.put("longitude", location.getLongitude());
                    if (travel_route.isEmpty()) {
                        travel_route = jsonObject.toString();
                    } else {
                        travel_route += "," + jsonObject.toString();
                    }
                    AppPrefs.setStringKeyvaluePrefs(this, "travelroute", travel_route);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void writeLogFile(String msg) {
        if (logFileHandler != null) {
        }
    }

    /**
     * Appends the new toll id to "ALL_PAID_TOLLS" unless it equals the last entry: "3,7" plus "7"
     * stays "3,7", while "3,7" plus "3" becomes "3,7,3". Only consecutive repeats are suppressed.
     */
    public synchronized void updateAllTollData(String newToll) {
        if(!newToll.isEmpty()){
            String allPreviosToll= AppPrefs.getStringKeyvaluePrefs(this,"ALL_PAID_TOLLS");
            if(allPreviosToll.isEmpty()){
                AppPrefs.setStringKeyvaluePrefs(this,"ALL_PAID_TOLLS",newToll);
            }else{
                String[] preArray=allPreviosToll.split(",");
                if(preArray!=null && preArray.length>0){
                    String lastTollId=preArray[preArray.length-1];
                    if(!lastTollId.equals(newToll)) {
                        allPreviosToll += "," + newToll;
                        AppPrefs.setStringKeyvaluePrefs(this, "ALL_PAID_TOLLS", allPreviosToll);
                    }
                }else{
                    AppPrefs.setStringKeyvaluePrefs(this,"ALL_PAID_TOLLS",newToll);
                }
            }
        }
    }

    /**
     * Checks the cached tolls in list order and takes the first whose polygon contains the
     * reading; only tolls whose point lies within 2 km are given the polygon test.
     */
    public synchronized String getTollIfApplicable(Location location) {
        String tollApplicableId = "";
        if (tollResponseModal == null) {
            return tollApplicableId;
        }
        List<TollResponseModal.TollData> dataList = tollResponseModal.getData();
        if (dataList == null || dataList.size() == 0) {
            return tollApplicableId;
        }
        Utils.printLog("-------------------TollChecking  Checking for Tolls Start--------------------");
        for (TollResponseModal.TollData tollData : dataList) {

            String currentTolld = String.valueOf(tollData.getId());
            Utils.printLog("TollChecking  Checking for toll id =" + currentTolld + ", name=" + tollData.getToll_name());
            Location tollLocation = tollData.getLocation();
            if (tollLocation == null) {
                continue;
            }

            float tollDistanceMeter = location.distanceTo(tollLocation);
            if (tollDistanceMeter < 2000) {

                List<TollResponseModal.TollCordinates> cordList = tollData.getTollCordinates();
                if (cordList != null && cordList.size() > 0) {
                    Utils.printLog("TollChecking  Full Checking for toll id =" + currentTolld + ", tollDistanceMeter" + tollDistanceMeter);
                    double latsArr[] = new double[cordList.size()];
                    double lngssArr[] = new double[cordList.size()];
                    for (int i = 0; i < cordList.size(); i++) {
                        latsArr[i] = cordList.get(i).getLat();
                        lngssArr[i] = cordList.get(i).getLng();
                    }
                    // Longitudes are passed as x and latitudes as y, matching the ray cast's
                    // horizontal and vertical axes.
                    boolean isDriverinToll = isPointInPolygon(cordList.size(), lngssArr, latsArr, location.getLongitude(), location.getLatitude());
                    if (isDriverinToll) {
                        tollApplicableId = currentTolld;
                        break;
                    }
                }
            }
        }
        // "PAID_TOLLS" keeps the last reported id even after the driver leaves: entering toll 5
        // returns "5", later readings inside 5 return "", and entering toll 8 returns "8".
        String previousData = AppPrefs.getStringKeyvaluePrefs(this, "PAID_TOLLS");
        if (!tollApplicableId.isEmpty() && !previousData.equals(tollApplicableId)) {
            AppPrefs.setStringKeyvaluePrefs(this, "PAID_TOLLS", tollApplicableId);
            return tollApplicableId;
        } else {
            return "";
        }
    }

    /**
     * Uses only the first boundary entry: within the minimum radius gives 1, at or beyond the
     * maximum gives 2, and in between the polygon decides. For example, with radii 5000 and 20000
     * m, a reading 12000 m from the center is settled by the polygon test.
     */
    public synchronized int getStateInOutIfApplicable(Location location) {
        int defaultStateInOut=-1;
        if (stateBoundryResponseModal != null) {
            List<StateBoundryResponseModal.BoundryDetail> dataList = stateBoundryResponseModal.getData().getBoundryDetails();
            if (dataList == null || dataList.size() == 0) {
                return defaultStateInOut;
            }

            StateBoundryResponseModal.BoundryDetail boundryDetail=dataList.get(0);
            if(boundryDetail!=null){
                Location centerLocation=boundryDetail.getLocation();
                if(centerLocation!=null){
                    float minRadius=boundryDetail.getCity_radius_min();
                    float maxRadius=boundryDetail.getCity_radius_max();
                    float distanceFromCenter=location.distanceTo(centerLocation);
                    if(distanceFromCenter<=minRadius){
                        // state in
                        defaultStateInOut=1;

                    }else if(distanceFromCenter>=maxRadius){
                        // state out
                        defaultStateInOut=2;
                    }else{
                        List<StateBoundryResponseModal.BoundryCordinates> boundryCordinates=boundryDetail.getBoundryCordinates();
                        // With no boundary coordinates in the ring between the two radii, the
                        // result stays -1.
                        if( boundryCordinates!= null && boundryCordinates.size() > 0) {
                                double[] latsArr = new double[boundryCordinates.size()];
                                double[] lngssArr = new double[boundryCordinates.size()];
                                for (int i = 0; i < boundryCordinates.size(); i++) {
                                    latsArr[i] = boundryCordinates.get(i).getLat();
                                    lngssArr[i] = boundryCordinates.get(i).getLng();
                                }
                                boolean isDriverinBoundry = isPointInPolygon(boundryCordinates.size(), lngssArr, latsArr, location.getLongitude(), location.getLatitude());
                                if (isDriverinBoundry) {
                                    defaultStateInOut=1;
                                } else {
                                    defaultStateInOut=2;
                                }
                            }
                        }
                }
            }
        }

        return defaultStateInOut;
    }

    /**
     * Returns {in, out} flags: {1,0} only on a change from 2 to 1 and {0,1} only on a change from
     * 1 to 2. The first determination, coming from the stored default -1, saves the state but
     * returns {0,0}. The flags are also added to the totals in "state_in_count" and
     * "state_out_count".
     */
    private int[] resolveStateInOut(int stateInOut){
        int[] defaultvalue = {0, 0};
            if(stateInOut!=-1){
                int previousInOutState = AppPrefs.getintKeyvalueDefaultPrefs(this, "state_in_out_check",-1);

                if (previousInOutState != stateInOut) {
                    AppPrefs.setintKeyvaluePrefs(this, "state_in_out_check", stateInOut);
                    if (previousInOutState == 1 && stateInOut == 2) {

                        defaultvalue[1] = 1;

                    } else if (previousInOutState == 2 && stateInOut == 1) {
                        defaultvalue[0] = 1;

                    }
                    int previousInCount=AppPrefs.getintKeyvaluePrefs(this,"state_in_count");
                    int previousOutCount=AppPrefs.getintKeyvaluePrefs(this,"state_out_count");

                    previousInCount=previousInCount+defaultvalue[0];
                    previousOutCount=previousOutCount+defaultvalue[1];

                    AppPrefs.setintKeyvaluePrefs(this, "state_in_count", previousInCount);
                    AppPrefs.setintKeyvaluePrefs(this, "state_out_count", previousOutCount);
                }
            }
            return defaultvalue;
    }

    public void accureWakeLock() {
        if (cpuWakeLock != null) {
            // Each call acquires again; the only guard is the null check, so callers pair it with
            // realeaseWaleLock.
            cpuWakeLock.acquire();
        }
    }

    public void realeaseWaleLock() {
        // The isHeld check and the swallowed RuntimeException keep a release of a lock that is not
        // held from ending the service.
        if (cpuWakeLock != null && cpuWakeLock.isHeld()) {
            try {
                cpuWakeLock.release();
            } catch (RuntimeException e) {

            }
        }
    }
}
