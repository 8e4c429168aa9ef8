/*
 * Robolectric tests that carry one accepted ride through start, live tracking, ending with a fare
 * and rating, SOS, and the status poll that notices changes made on the server. Every test shares
 * one server, started once in the static class setup. Most tests build their state through
 * acceptedRide(), and startedRide() extends it by tapping start. They then act on the landing
 * screen and check server records read through record(), the app's prefs, the map and the shown
 * dialogs. The fields hold what the teardown undoes: it puts the field driver off duty, then
 * closes the screen, the service and the rider's Pusher connection.
 */
package com.driver.rides;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.driver.Dialogs.EndRideDialog;
import com.driver.Dialogs.MessageDialog;
import com.driver.Drivers;
import com.driver.Perfrences.AppPrefs;
import com.driver.R;
import com.driver.Rest.ApiUrls;
import com.driver.activities.ActLandingScreen;
import com.driver.fragments.Rating_frag;
import com.driver.model.Drivermodal;
import com.driver.model.CancelReasonModal;
import com.driver.model.DriversVehicleResponse;
import com.driver.model.EndRideModal;
import com.driver.model.OnDutyChangeResponsemodal;
import com.driver.services.AlarmService;
import com.driver.services.Locationservice;
import com.driver.utilities.Utils;
import com.fensavan.pusher.PusherHandler;
import com.fensavan.pusher.PusherListner;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;
import com.pusher.client.channel.PrivateChannelEventListener;
import com.pusher.client.util.HttpAuthorizer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.host.Host;

/** The ride jobs, from an accepted ride on: start, tracking, end with fare and rating, SOS, status polling. */
@RunWith(RobolectricTestRunner.class)
public class RideJobsTest {
    // pickup at Circular Quay, drop in North Sydney over the Harbour Bridge (a toll)
    static final double PICK_LAT = -33.8615, PICK_LNG = 151.2108, DROP_LAT = -33.8390, DROP_LNG = 151.2072;

    Application app;
    Drivermodal.UserDetail driver;
    /**
     * Booking id from the rider request; tests build server paths such as "booking/" + booking
     * from it.
     */
    String booking;
    ActivityController<ActLandingScreen> landing;
    ActLandingScreen screen;
    /**
     * Null unless the test started the service; a test that destroys it itself sets this back to
     * null so the teardown does not destroy it a second time.
     */
    ServiceController<Locationservice> service;
    /**
     * Only the private-channel test creates this rider-side connection; the teardown disconnects
     * it.
     */
    Pusher rider;

    @BeforeClass
    public static void server() throws Exception {
        // Static and run once per class, so every test shares one server and keeps apart from the
        // others by using a fresh phone number and driver.
        Host.startServer();
    }

    /** Each test's driver goes off duty, so that the next test's ride goes to its own driver. */
    @After
    public void stop() {
        // Only acceptedRide() sets the field driver; tests that register a local driver skip this
        // step.
        if (driver != null) Drivers.call(c -> c.setOnDuty("N", new DriversVehicleResponse.CarData()));
        // The activity is taken down in lifecycle order: pause, then stop, then destroy.
        if (landing != null) landing.pause().stop().destroy();
        if (service != null) service.destroy();
        if (rider != null) rider.disconnect();
    }

    /** A ready driver on duty near the pickup, whose ride the rider requested and the driver accepted; then the app opened. */
    void acceptedRide() throws Exception {
        app = Host.device();
        driver = Drivers.ready(Drivers.newPhone());
        DriversVehicleResponse cars = new Gson().fromJson((String) Drivers.call(c -> c.checkpreOnline()), DriversVehicleResponse.class);
        OnDutyChangeResponsemodal duty = new Gson().fromJson((String) Drivers.call(c -> c.setOnDuty("Y", cars.getData().get(0))), OnDutyChangeResponsemodal.class);
        driver.setOnduty(duty.getData());
        driver.setCartypeId(duty.getCartypeid());
        AppPrefs.saveUserdetail(app, driver);
        // Tells the server the driver stands 0.002° south of the pickup (-33.8635), roughly 220 m,
        // so the rider's request can reach this driver.
        Drivers.call(c -> c.updateDriverLoc("" + (PICK_LAT - 0.002), "" + PICK_LNG, "1", "", driver.getCartypeId(), "0", false, "0", "0"));
        booking = Host.call("rider/request", "pickup_latitude", "" + PICK_LAT, "pickup_longitude", "" + PICK_LNG, "pick_from", "Wharf 5",
                "destination_latitude", "" + DROP_LAT, "destination_longitude", "" + DROP_LNG, "drop_to", "Miller St",
                "name", "Rita", "phone", "0400111222").getAsJsonObject().get("booking_id").getAsString();
        Drivers.call(c -> c.acceptDriver("1", booking));
        moveTo(PICK_LAT - 0.001, PICK_LNG);
        landing = Robolectric.buildActivity(ActLandingScreen.class).setup();
        screen = landing.get();
        // Must follow the screen setup, because it takes the service start that the landing screen
        // asked for.
        startService();
        // Blocks until the start-ride bar is visible and its button can be tapped, which is the
        // state every caller builds on.
        Host.waitFor(() -> screen.findViewById(R.id.llStartRide).getVisibility() == View.VISIBLE && screen.findViewById(R.id.start_ride).isEnabled());
    }

    void startedRide() throws Exception {
        acceptedRide();
        screen.findViewById(R.id.start_ride).performClick();
        // The MessageDialog that follows the tap is the start warning; startRideNearPickup checks
        // its text.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
    }

    /** Android starting the service the app asked for, and listing it as running. */
    void startService() {
        // The next service start the app requested; the assertion fails unless it is
        // Locationservice, and a null intent throws here.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(Locationservice.class.getName(), intent.getComponent().getClassName());
        // Creates the service with the app's own intent, then delivers one start command (flags 0,
        // start id 1).
        service = Robolectric.buildService(Locationservice.class, intent).create().startCommand(0, 1);
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, Locationservice.class);
        info.started = true;
        // The shadow ActivityManager only reports services passed to setServices, so app code that
        // asks which services are running finds this one.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(info));
        // Runs whatever the service start posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void moveTo(double lat, double lng) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled on each call, so a test can move the device before or after the screen
        // opens.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        // Delivers the fix to the location listeners registered on the shadow manager; the idle
        // that follows runs their main-thread work.
        shadowOf(lm).simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static JsonObject record(String path) {
        try {
            return Host.call(path).getAsJsonObject();
        } catch (IOException e) {
            // Turns the checked IOException into an assertion failure, so callers and waitFor
            // lambdas need no throws clause.
            throw new AssertionError(e);
        }
    }

    String status() {
        // Status codes seen in these tests: "4" after start, "5" after end, "7" after a rider
        // cancel.
        return record("booking/" + booking).get("booking_status").getAsString();
    }

    GoogleMap map() {
        // The async map callback writes into a one-element array because a lambda cannot assign a
        // local variable; the result is null if the callback did not run during the idle.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentByTag("mapFragment")).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void startRideNearPickup() throws Exception {
        startedRide();
        assertEquals("4", status());
        // The server stores a geocoded pickup address rather than the "Wharf 5" text sent with the
        // request.
        assertEquals("Circular Quay, Sydney NSW 2000, Australia", record("booking/" + booking).get("pick_from").getAsString());
        assertEquals(app.getString(R.string.text_warn_startride), text(ShadowDialog.getLatestDialog(), R.id.tv_message_data));
        Host.waitFor(() -> map().getPolylines().size() == 1);
        List<LatLng> route = map().getPolylines().get(0).getPoints();
        // The route's last point lies within 1e-4° (about 11 m) of the drop latitude, so the drawn
        // line heads to the drop rather than to the pickup.
        assertEquals(DROP_LAT, route.get(route.size() - 1).latitude, 1e-4);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.img_sos).getVisibility());
    }

    @Test
    public void locationsReachServerAndPrivateChannel() throws Exception {
        acceptedRide();
        // Pusher callbacks arrive on its own threads while the test thread reads, hence a
        // copy-on-write list.
        List<String> events = new CopyOnWriteArrayList<>();
        // Unencrypted socket to the configured host and port; the HttpAuthorizer signs the
        // private-channel subscription.
        rider = new Pusher(ApiUrls.PUSHER_KEY, new PusherOptions().setEncrypted(false).setHost(ApiUrls.PUSHER_HOST).setWsPort(ApiUrls.PUSHER_PORT)
                .setAuthorizer(new HttpAuthorizer(ApiUrls.PUSHER_AUTH_URL)));
        rider.connect();
        rider.subscribePrivate("private-driver_" + driver.getUserid(), new PrivateChannelEventListener() {
            public void onEvent(String channel, String event, String data) {
                events.add(event + " " + data);
            }

            public void onAuthenticationFailure(String message, Exception e) {
                events.add("auth failed " + message);
            }

            public void onSubscriptionSucceeded(String channel) {
                events.add("subscribed");
            }
        }, "client-driverlocation", "client-driverarrive", "client-driverdrop");
        Host.waitFor(() -> events.contains("subscribed"));
        // The client events only flow once the app's own Pusher is also subscribed to the same
        // private channel, so the test waits for both sides.
        Pusher mine = PusherHandler.getInstance().getPusher();
        Host.waitFor(() -> mine.getPrivateChannel("private-driver_" + driver.getUserid()) != null
                && mine.getPrivateChannel("private-driver_" + driver.getUserid()).isSubscribed());
        // One listener unregisters itself after its first message and the other stays; the test
        // checks that both hear the rider's event.
        Hearing once = new Hearing(true), always = new Hearing(false);
        PusherHandler.getInstance().addPusherListner(once);
        PusherHandler.getInstance().addPusherListner(always);
        rider.getPrivateChannel("private-driver_" + driver.getUserid()).trigger("client-driverlocation", "{}");
        Host.waitFor(() -> !once.heard.isEmpty() && !always.heard.isEmpty());
        moveTo(PICK_LAT - 0.0005, PICK_LNG);
        Host.waitFor(() -> events.stream().anyMatch(e -> e.startsWith("client-driverlocation") && e.contains("-33.862"))
                && events.stream().anyMatch(e -> e.startsWith("client-driverarrive")));
        assertEquals(PICK_LAT - 0.001, record("driver/" + driver.getUserid()).get("_lat").getAsDouble(), 1e-6);
        screen.findViewById(R.id.start_ride).performClick();
        Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
        // A point between pickup and drop, reached after the start; it must appear in the drop
        // event, the server route and the local travel route.
        moveTo(-33.8523, 151.2108);
        Host.waitFor(() -> events.stream().anyMatch(e -> e.startsWith("client-driverdrop"))
                && record("driver/" + driver.getUserid()).get("_lat").getAsDouble() == -33.8523);
        assertTrue(record("booking/" + booking).get("_route").toString().contains("-33.8523"));
        assertTrue(AppPrefs.getStringKeyvaluePrefs(app, "travelroute").contains("-33.8523"));
        // After this one mid-ride fix the paid-tolls pref reads "1".
        assertEquals("1", AppPrefs.getStringKeyvaluePrefs(app, "ALL_PAID_TOLLS"));
    }

    /** A channel listener that records the events it hears; with once set, it stops listening at the first. */
    static class Hearing implements PusherListner {
        /**
         * Written from Pusher callback threads, hence a copy-on-write list.
         */
        final List<String> heard = new CopyOnWriteArrayList<>();
        final boolean once;

        Hearing(boolean once) {
            this.once = once;
        }

        public void pusherError(String channel, Exception exception) {
        }

        public void channelConnected(String channel) {
        }

        public void messageRecieved(String channelName, String eventName, Object message) {
            heard.add(eventName);
            // Removing itself here is what limits a once listener to its first message.
            if (once) PusherHandler.getInstance().removePusherListner(this);
        }
    }

    @Test
    public void alarmRestartsStoppedServiceOnDutyOrRiding() throws Exception {
        app = Host.device();
        // Kept local rather than in the field, so the teardown does not try to take this driver
        // off duty.
        Drivermodal.UserDetail d = Drivers.registered(Drivers.newPhone());
        d.setOnduty("Y");
        AppPrefs.saveUserdetail(app, d);
        // Schedules the alarm that fireAlarm() triggers below.
        AlarmService.getInstance().startAlarmManager();
        assertEquals(Locationservice.class.getName(), fireAlarm().getComponent().getClassName());
        d.setOnduty("N");
        AppPrefs.saveUserdetail(app, d);
        // Off duty and no ride started: the alarm starts no service.
        assertNull(fireAlarm());
        AppPrefs.setStringKeyvaluePrefs(app, "ckeckstartride", "Ride Started");
        // Still off duty, but a started ride is enough for the alarm to start the service again.
        assertEquals(Locationservice.class.getName(), fireAlarm().getComponent().getClassName());
    }

    /** The alarm going off; returns the service it started, if any. */
    Intent fireAlarm() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // A null alarm here would throw, so each call needs an alarm to be scheduled.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // Sends the alarm's PendingIntent by hand, as the system would when it fires.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void endRideAtDropShowsFareThenRatingReachesServer() throws Exception {
        startedRide();
        moveTo(-33.8523, 151.2108);
        // Moves to 0.0001° (about 11 m) north of the booked drop, so the ride ends at the drop.
        moveTo(DROP_LAT + 0.0001, DROP_LNG);
        screen.findViewById(R.id.end_ride).performClick();
        Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof EndRideDialog);
        Dialog fare = ShadowDialog.getLatestDialog();
        JsonObject ride = record("booking/" + booking);
        assertEquals("5", ride.get("booking_status").getAsString());
        // Ending beside the booked drop keeps the requested address; compare
        // endRideAwayFromBookedDropSendsGeocodedAddress.
        assertEquals("Miller St", ride.get("drop_to").getAsString());
        assertEquals("$ " + ride.getAsJsonObject("_fare").get("total_fare").getAsString(), text(fare, R.id.tv_amount_pay));
        assertEquals("Sydney Harbour Bridge", text(fare, R.id.tv_tollname));
        // Tax rows are labelled as name followed by the rate in brackets.
        assertEquals("GST(10%)", ((TextView) ((android.view.ViewGroup) fare.findViewById(R.id.ll_taxesdetails)).getChildAt(0).findViewById(R.id.tv_tollname)).getText().toString());
        // Confirming the fare brings up the rating fragment under the tag "Rating_frag".
        fare.findViewById(R.id.tv_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Rating_frag rating = (Rating_frag) screen.getSupportFragmentManager().findFragmentByTag("Rating_frag");
        ((RatingBar) rating.getView().findViewById(R.id.rb_ratingbar)).setRating(4);
        ((EditText) rating.getView().findViewById(R.id.et_feedback)).setText("Smooth ride");
        rating.getView().findViewById(R.id.tv_submitbtn).performClick();
        // The activity is rebuilt between submitting and the reply; the rating must still reach
        // the server.
        landing.recreate(); // the screen turned before the reply: Android rebuilds it
        Host.waitFor(() -> record("booking/" + booking).has("_rating_of_rider"));
        assertEquals(4.0, record("booking/" + booking).get("_rating_of_rider").getAsDouble(), 0);
        assertEquals("Smooth ride", record("booking/" + booking).get("_review").getAsString());
    }

    /** The service started before any fix, then stopped, lets the CPU sleep. */
    @Test
    public void stoppedServiceReleasesItsWakeLock() {
        app = Host.device();
        Drivers.registered(Drivers.newPhone());
        // No intent and no start command, so the service is created before any location fix
        // arrives.
        service = Robolectric.buildService(Locationservice.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        service.destroy();
        // Cleared so the teardown does not destroy the service twice.
        service = null;
        // Throws if the service never took a wake lock.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /** Google Play services dropping the location connection and restoring it: fixes reach the service again. */
    @Test
    public void fixesArriveAgainAfterTheLocationConnectionIsRestored() {
        app = Host.device();
        Drivers.registered(Drivers.newPhone());
        service = Robolectric.buildService(Locationservice.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        // Drops the static Play services client directly, imitating a lost connection.
        Locationservice.mGoogleApiClient.disconnect();
        moveTo(DROP_LAT, DROP_LNG); // lost while the connection is down
        // Passes the suspension to the service by hand, as Play services would report it.
        service.get().onConnectionSuspended(GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED);
        shadowOf(Looper.getMainLooper()).idle();
        moveTo(PICK_LAT, PICK_LNG);
        // The fix that arrives after the reconnect is the one the service keeps, so it is
        // listening again.
        assertEquals(PICK_LAT, Locationservice.mLastLocation.getLatitude(), 1e-9);
    }

    @Test
    public void sosDuringRideReachesServer() throws Exception {
        startedRide();
        screen.findViewById(R.id.img_sos).performClick();
        Host.waitFor(() -> "Your SOS has been sent to our support team.".equals(ShadowToast.getTextOfLatestToast()));
        // The SMS log on the server for that number must name the booking.
        assertTrue(Host.call("sms/61000000000").toString().contains("booking " + booking));
    }

    @Test
    public void riderCancelSeenByPollResetsRideScreen() throws Exception {
        acceptedRide();
        // The cancel happens on the server only; no push is delivered, so only the poll can reveal
        // it.
        Host.call("rider/cancel", "booking_id", booking);
        // Moves the main looper's clock 16 s forward so that timed work falling due in that span
        // runs, including the status poll this test depends on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        Host.waitFor(() -> screen.findViewById(R.id.llStartRide).getVisibility() == View.GONE);
        assertEquals(app.getString(R.string.text_booking_cancel_by_user), text(ShadowDialog.getLatestDialog(), R.id.et_msg));
        // The saved accepted booking is cleared along with the screen.
        assertEquals("", AppPrefs.getStringKeyvaluePrefs(app, "notificationdata_accept"));
    }

    @Test
    public void rideCompletedOnServerSeenByPollShowsFare() throws Exception {
        startedRide();
        Drivermodal.UserDetail drop = new Drivermodal.UserDetail();
        drop.setLatitude(DROP_LAT);
        drop.setLongitude(DROP_LNG);
        drop.setDrop_address("Miller St");
        // Ends the ride through the driver API at the booked drop, with booking type "now" and an
        // empty route "[]", so the screen learns of it only through the poll.
        Drivers.call(c -> c.endRideDriver(drop, booking, "now", "[]", "", "0", "0", null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof EndRideDialog);
        assertEquals(View.GONE, screen.findViewById(R.id.llStartRide).getVisibility());
        // The ride-started flag is cleared once the poll shows the fare.
        assertEquals("", AppPrefs.getStringKeyvaluePrefs(app, "ckeckstartride"));
    }

    @Test
    public void endRideAwayFromBookedDropSendsGeocodedAddress() throws Exception {
        startedRide();
        // The midpoint lies about 1.5 km short of the drop, so the ride ends away from the booked
        // address.
        moveTo(-33.8523, 151.2108);
        screen.findViewById(R.id.end_ride).performClick();
        Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof EndRideDialog);
        JsonObject ride = record("booking/" + booking);
        assertEquals(-33.8523, ride.get("_drop_lat").getAsDouble(), 1e-6);
        // The server gets an address for the actual end point instead of "Miller St".
        assertNotEquals("Miller St", ride.get("drop_to").getAsString());
    }

    @Test
    public void startAfterRiderCancelledResetsRideScreen() throws Exception {
        acceptedRide();
        Host.call("rider/cancel", "booking_id", booking);
        // The looper is not advanced, so it is the start request's reply that reveals the cancel.
        screen.findViewById(R.id.start_ride).performClick();
        Host.waitFor(() -> screen.findViewById(R.id.llStartRide).getVisibility() == View.GONE);
        assertEquals(app.getString(R.string.text_booking_cancel_by_user), text(ShadowDialog.getLatestDialog(), R.id.et_msg));
        assertEquals("7", status());
    }

    @Test
    public void rideCancelledByDriverElsewhereSeenByPollResetsRideScreen() throws Exception {
        acceptedRide();
        // Gson parses this lenient JSON, with its unquoted keys and single quotes.
        CancelReasonModal.Reason reason = new Gson().fromJson("{id:1, reason:'Car broke down', cancellation_charges_applicable:'N'}", CancelReasonModal.Reason.class);
        Drivermodal.UserDetail at = new Drivermodal.UserDetail();
        // The same driver cancels through the API rather than through the screen, which finds out
        // only through the poll.
        Drivers.call(c -> c.cancelAcceptedTrip(at, booking, reason));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        Host.waitFor(() -> "Trip cancelled.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, screen.findViewById(R.id.llStartRide).getVisibility());
        assertTrue(map().getMarkers().isEmpty());
        assertEquals("", AppPrefs.getStringKeyvaluePrefs(app, "notificationdata_accept"));
    }

    @Test
    public void serviceCountsTollEntriesAndStateCrossingsDuringRide() throws Exception {
        app = Host.device();
        Drivers.registered(Drivers.newPhone());
        // Toll, state-boundary and airport data for "AU" are all requested before the service is
        // created.
        Drivers.call(c -> c.getTollData("AU", "50", "" + PICK_LAT, "" + PICK_LNG));
        Drivers.call(c -> c.getStateBoundary("AU"));
        Drivers.call(c -> c.getAirports("AU"));
        // Saving an accepted booking and the started flag makes the service run as it does during
        // a ride.
        AppPrefs.setStringKeyvaluePrefs(app, "notificationdata_accept", "{booking_id:'1', pickup_latitude:'" + PICK_LAT
                + "', pickup_longitude:'" + PICK_LNG + "', destination_latitude:'" + DROP_LAT + "', destination_longitude:'" + DROP_LNG + "'}");
        AppPrefs.setStringKeyvaluePrefs(app, "ckeckstartride", "Ride Started");
        service = Robolectric.buildService(Locationservice.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        // Pickup, the bridge midpoint, a point just south-east of it, a point further south-east,
        // then back to the midpoint.
        double[][] fixes = {{PICK_LAT, PICK_LNG}, {-33.8523, 151.2108}, {-33.8530, 151.2110}, {-33.8750, 151.2165}, {-33.8523, 151.2108}};
        for (double[] f : fixes) moveTo(f[0], f[1]);
        // Those five fixes leave "1,2,1" in the paid-tolls pref.
        assertEquals("1,2,1", AppPrefs.getStringKeyvaluePrefs(app, "ALL_PAID_TOLLS"));
        assertEquals(0, AppPrefs.getintKeyvaluePrefs(app, "state_out_count"));
        // Two fixes far to the north-east and then a return to the pickup give one state exit and
        // one state entry.
        moveTo(-33.45, 151.45);
        moveTo(-33.47, 151.45);
        moveTo(PICK_LAT, PICK_LNG);
        assertEquals(1, AppPrefs.getintKeyvaluePrefs(app, "state_out_count"));
        assertEquals(1, AppPrefs.getintKeyvaluePrefs(app, "state_in_count"));
        assertEquals(8, new org.json.JSONArray("[" + AppPrefs.getStringKeyvaluePrefs(app, "travelroute") + "]").length());
        assertEquals("Sydney Airport", Utils.checkLocationInAirpot(app, -33.94, 151.175).getAirport_name());
        // The pickup lies outside every airport, so the lookup returns null.
        assertNull(Utils.checkLocationInAirpot(app, PICK_LAT, PICK_LNG));
    }

    @Test
    public void endRideDialogShowsOnlyTheRowsThatApply() {
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // Rows with non-zero amounts should show; rows with "0" or "0.00", and the promo amount
        // "x" that is not a number, should hide. Toll B costs 0 and the Levy tax is 0.
        EndRideDialog paid = fare(activity, "{subtotal:'20', total_fare:'22', total_distance:'3', total_time:'10', pick_up_charge:'0',"
                + " metered_charge:'5', time_charge:'2', admin_charge:'0', airport_price:'5.00', airport_price_drop:'0', state_in_charges:'0.00',"
                + " state_out_charges:'7.5', toll_charges:'4', night_charge:'3', nightcharge_percent:'20', peak_hour_charge:'0', free_ride:'0',"
                + " wallet_pay:'2', promocode_amount:'x', tolls:[{name:'A', price:'4'}, {name:'B', price:'0'}],"
                + " taxes:[{tax_name:'GST', tax_value:'10', tax_amount:'2'}, {tax_name:'Levy', tax_value:'0', tax_amount:'0'}]}");
        int[] shown = {R.id.ll_basefarelay, R.id.ll_airpotchargeslay, R.id.ll_stateoutchargeslay, R.id.ll_tollchargeslay,
                R.id.ll_nightchargeslay, R.id.ll_walletpaylay, R.id.ll_discountlay};
        int[] hidden = {R.id.ll_servicechargelay, R.id.ll_airpotchargeslay_drop, R.id.ll_stateinchargeslay, R.id.ll_peakchargeslay,
                R.id.ll_free_ride_lay, R.id.ll_promocodeamountlay};
        for (int id : shown) assertEquals(View.VISIBLE, paid.findViewById(id).getVisibility());
        for (int id : hidden) assertEquals(View.GONE, paid.findViewById(id).getVisibility());
        assertEquals("$ 22", text(paid, R.id.tv_amount_pay));
        // The night-charge title appends the percentage in brackets: 20 gives " (20%)".
        assertEquals(activity.getString(R.string.text_night_charges) + " (20%)", text(paid, R.id.tv_nighttitle));
        // Only toll A gets a row; toll B, priced 0, is dropped.
        assertEquals(1, ((android.view.ViewGroup) paid.findViewById(R.id.ll_tolldetails)).getChildCount());
        android.view.ViewGroup taxes = paid.findViewById(R.id.ll_taxesdetails);
        // Both taxes get rows, including the Levy at 0, so tax rows are not filtered by amount.
        assertEquals(2, taxes.getChildCount());
        assertEquals("GST(10%)", ((TextView) taxes.getChildAt(0).findViewById(R.id.tv_tollname)).getText().toString());
        EndRideDialog free = fare(activity, "{total_fare:'0', free_ride:'1', wallet_pay:'2', promocode_amount:'3'}");
        assertEquals(View.VISIBLE, free.findViewById(R.id.ll_free_ride_lay).getVisibility());
        // On a free ride the wallet and promo rows hide even though their amounts are non-zero.
        assertEquals(View.GONE, free.findViewById(R.id.ll_walletpaylay).getVisibility());
        assertEquals(View.GONE, free.findViewById(R.id.ll_promocodeamountlay).getVisibility());
    }

    static EndRideDialog fare(android.app.Activity activity, String json) {
        // The callback only dismisses the dialog, so the tests look at layout alone.
        EndRideDialog dialog = new EndRideDialog(activity, new Gson().fromJson(json, EndRideModal.EndRideDetails.class), (d, details) -> d.dismiss());
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }
}
