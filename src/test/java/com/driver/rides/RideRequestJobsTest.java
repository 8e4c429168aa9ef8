/*
 * Robolectric tests for the ride offer, from the push to what follows it: tray notifications, the
 * offer dialog with its tone and countdown, accept, decline, expiry, rider cancel, navigation and
 * call intents, and cancelling an accepted trip. Each landing() call puts a fresh on-duty driver
 * at its own latitude and opens the landing screen with the location service running there.
 * request() then has the rider book a ride just north of that spot, and offer() delivers the
 * waiting pushes and returns the offer dialog. Every booking a test requests is remembered, and
 * the teardown cancels it on the shared server. Some tests skip the server and feed a push or a
 * poll reply straight to the service or the dialog.
 */
package com.driver.rides;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.driver.Drivers;
import com.driver.MyApplication;
import com.driver.Perfrences.AppPrefs;
import com.driver.R;
import com.driver.Dialogs.Booking_Dialog;
import com.driver.Dialogs.ErrorDialog;
import com.driver.Dialogs.ReasonCancelDialog;
import com.driver.Dialogs.SelectionDialog;
import com.driver.activities.ActLandingScreen;
import com.driver.fcm.MyFirebaseMessagingService;
import com.driver.model.BookingModel;
import com.driver.model.Drivermodal;
import com.driver.model.DriversVehicleResponse;
import com.driver.services.Locationservice;
import com.google.android.gms.maps.GoogleMap;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.torveNex.MapFragmentCustom;
import com.torveNex.TimerProgressBar;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.host.Host;

/** Push messages, a ride request and its offer dialog, navigation, calls and cancelling an accepted trip. */
@RunWith(RobolectricTestRunner.class)
public class RideRequestJobsTest {
    /**
     * Counts landing() calls in this class; each call moves the driver 0.03° (about 3.3 km)
     * further south: -33.70 first, then -33.73, -33.76.
     */
    private static int spots;
    /**
     * Resource URI of the ride-request tone, checked as both the notification sound and the media
     * player's data source.
     */
    static final String TONE = "android.resource://com.driver/" + R.raw.ride_request_tone;

    Application app;
    Drivermodal.UserDetail driver;
    ActivityController<ActLandingScreen> controller;
    ActLandingScreen screen;
    double lat, lng;
    /**
     * Booking ids this test requested, so the teardown can cancel them.
     */
    final List<String> requested = new ArrayList<>();

    @BeforeClass
    public static void server() throws Exception {
        Host.startServer();
    }

    /** A ready driver on duty at a spot of its own (so that the rider's request goes to it). */
    Drivermodal.UserDetail onDuty() throws Exception {
        app = Host.device();
        Drivermodal.UserDetail d = Drivers.ready(Drivers.newPhone());
        // The driver goes on duty with the first listed car, so an empty list would throw.
        DriversVehicleResponse cars = new Gson().fromJson((String) Drivers.call(c -> c.checkpreOnline()), DriversVehicleResponse.class);
        Drivers.call(c -> c.setOnDuty("Y", cars.getData().get(0)));
        // Reports this test's spot to the server with car type "1".
        Drivers.call(c -> c.updateDriverLoc("" + lat, "" + lng, "1", "", "1", "0", false, "0", "0"));
        return d;
    }

    /** The driver on duty, the landing screen open and the location service it starts running on the device's fix. */
    void landing() throws Exception {
        // The class lock keeps two concurrent calls from reading the same counter value.
        synchronized (RideRequestJobsTest.class) {
            lat = -33.70 - 0.03 * spots++;
        }
        lng = 150.90;
        driver = onDuty();
        controller = Robolectric.buildActivity(ActLandingScreen.class).setup();
        screen = controller.get();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        // The fix is set at the spot before the service starts, so the service begins on this
        // position.
        shadowOf(lm).simulateLocation(l);
        // Starts the service that the landing screen asked for and delivers one start command.
        Robolectric.buildService(Locationservice.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // One second of looper time lets the service and screen act on the first fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    String request(String... extra) throws Exception {
        // Pickup 0.001° (about 110 m) north of the spot; destination 0.02° south and 0.02° east of
        // it.
        List<String> p = new ArrayList<>(List.of("pickup_latitude", "" + (lat + 0.001), "pickup_longitude", "" + lng,
                "destination_latitude", "" + (lat - 0.02), "destination_longitude", "" + (lng + 0.02),
                "name", "Rita", "phone", "0400111222", "rating", "4", "special_instruction", "Gate 3"));
        // Extra key/value pairs such as "offer_seconds" or "auto_accept" are appended after the
        // defaults.
        p.addAll(List.of(extra));
        String id = Host.call("rider/request", p.toArray(new String[0])).getAsJsonObject().get("booking_id").getAsString();
        requested.add(id);
        return id;
    }

    /** The rider withdraws what is still open, so that no later test's driver is offered this test's rides. */
    @After
    public void withdraw() throws Exception {
        for (String id : requested) {
            // Cancels every request, including ones already accepted or cancelled during the test.
            Host.call("rider/cancel", "booking_id", id);
        }
    }

    Booking_Dialog offer() throws Exception {
        // Offers reach the device only when the host delivers the pushes queued for this phone.
        Host.deliverPushes(driver.getPhone());
        return shown(Booking_Dialog.class);
    }

    /** The latest dialog of the type shown (progress dialogs of background calls may be on top). */
    static <T extends Dialog> T shown(Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Searches from the newest dialog back, and returns null if none of the type is showing.
        for (int i = dialogs.size() - 1; i >= 0; i--) if (type.isInstance(dialogs.get(i))) return type.cast(dialogs.get(i));
        return null;
    }

    static String booking(String id) {
        try {
            return Host.call("booking/" + id).getAsJsonObject().get("booking_status").getAsString();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    GoogleMap map() {
        GoogleMap[] m = new GoogleMap[1];
        ((MapFragmentCustom) screen.getSupportFragmentManager().findFragmentByTag("mapFragment")).getMapAsync(g -> m[0] = g);
        shadowOf(Looper.getMainLooper()).idle();
        return m[0];
    }

    /** Picks the reason at the position in the reason dialog's list (the server's reasons, then "Other"). */
    static List<String> pickReason(ReasonCancelDialog reasons, int position) {
        // Opens the selection dialog, whose list holds the reasons saved from the server followed
        // by "Other".
        reasons.findViewById(R.id.tv_predefineselection).performClick();
        ListView list = shown(SelectionDialog.class).findViewById(R.id.lv_selection_items);
        List<String> shown = new ArrayList<>();
        // The labels are read before the click, so the caller sees the full list as offered.
        for (int i = 0; i < list.getAdapter().getCount(); i++) shown.add(list.getAdapter().getItem(i).toString());
        shadowOf(list).performItemClick(position);
        return shown;
    }

    @Test
    public void pushesReachTheLandingScreenOrTheTray() throws Exception {
        landing();
        // With the screen paused and stopped, the push should go to the tray.
        controller.pause().stop();
        String id = request();
        Host.deliverPushes(driver.getPhone());
        // The offer is stored in prefs even though the screen is not showing it.
        assertTrue(AppPrefs.getStringKeyvaluePrefs(app, "notificationdata").contains("\"booking_id\":\"" + id + "\""));
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("You have received a ride request", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(TONE, n.sound.toString());
        // Tapping the notification opens the landing screen.
        n.contentIntent.send();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ActLandingScreen.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void rideRequestShowsTheOfferAndAcceptShowsTheRideOnTheMap() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        // Collects each media player as it is created, so the test can inspect the one the offer
        // plays.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Registers the tone as a 3000 ms clip with no preparation delay, so the shadow player can
        // prepare and start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(TONE)), new ShadowMediaPlayer.MediaInfo(3000, 0));
        landing();
        String id = request();
        Booking_Dialog offer = offer();
        assertTrue(offer.isShowing());
        assertTrue(text(offer, R.id.txtContainR).length() > 0);
        assertEquals("Gate 3", text(offer, R.id.spical_insturction_txt));
        assertEquals(View.VISIBLE, offer.findViewById(R.id.sp_layout).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After 3 s of looper time the countdown reads 22.
        assertEquals("22", text(offer, R.id.tv_timer_time));
        MediaPlayer player = players.get(players.size() - 1);
        ShadowMediaPlayer tone = shadowOf(player);
        assertEquals(DataSource.toDataSource(app, Uri.parse(TONE)), tone.getDataSource());
        // The tone loops and plays while the offer is open.
        assertTrue(player.isLooping() && tone.getState() == ShadowMediaPlayer.State.STARTED);

        offer.findViewById(R.id.txtAcceptR).performClick();
        Host.waitFor(() -> !offer.isShowing());
        // Accepting releases the player, which leaves it in the END state.
        assertEquals(ShadowMediaPlayer.State.END, tone.getState());
        assertEquals("1", booking(id));
        assertEquals("Rita", ((TextView) screen.findViewById(R.id.tv_customername)).getText().toString());
        // The rider's phone number is kept in the view's tag, not its text.
        assertEquals("0400111222", screen.findViewById(R.id.tv_customerno).getTag());
        assertEquals(4f, ((RatingBar) screen.findViewById(R.id.avg_rating)).getRating(), 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llStartRide).getVisibility());
        // Besides the pickup marker and the route, accepting also brings in the state boundaries
        // and the airports, which are saved to prefs.
        Host.waitFor(() -> map().getMarkers().size() == 1 && map().getPolylines().size() == 1
                && AppPrefs.getStringKeyvaluePrefs(app, "state_boundry").contains("Greater Sydney")
                && AppPrefs.getStringKeyvaluePrefs(app, "airports").contains("Sydney Airport"));
        assertEquals(lat + 0.001, map().getMarkers().get(0).getPosition().latitude, 1e-9);
    }

    @Test
    public void declineAsksForAReasonAndCancels() throws Exception {
        landing();
        String id = request();
        Booking_Dialog offer = offer();
        offer.findViewById(R.id.txtDeclineR).performClick();
        ReasonCancelDialog reasons = shown(ReasonCancelDialog.class);
        // The reasons arrive in the background; until they are saved the list would have nothing
        // to pick from.
        Host.waitFor(() -> AppPrefs.getStringKeyvaluePrefs(app, "cancel_reasions").contains("Vehicle problem"));
        // Tapping go with no reason chosen brings up the validation error instead of declining.
        reasons.findViewById(R.id.tv_go).performClick();
        assertEquals(app.getString(R.string.text_validation_reason), text(shown(ErrorDialog.class), R.id.et_msg));
        List<String> shown = pickReason(reasons, 2);
        // Four server reasons plus "Other" make five, with "Other" last at index 4.
        assertEquals(5, shown.size());
        assertEquals("Other", shown.get(4));
        reasons.findViewById(R.id.tv_go).performClick();
        Host.waitFor(() -> "Ride declined".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(offer.isShowing() || reasons.isShowing());
        assertEquals("", AppPrefs.getStringKeyvaluePrefs(app, "notificationdata"));
        // The declined list is comma-delimited, so searching for ",id," cannot match a longer id
        // that merely contains this one.
        assertTrue(Host.call("booking/" + id).getAsJsonObject().get("_declined").getAsString().contains("," + driver.getUserid() + ","));
    }

    @Test
    public void offerEndsWhenExpiredOrTheCountdownEnds() throws Exception {
        landing();
        // This offer expires on the server after one second.
        String expired = request("offer_seconds", "1");
        Booking_Dialog second = offer();
        assertTrue(second.isShowing());
        // A real sleep, because the expiry runs on the server's clock, not on the looper's.
        Thread.sleep(1100);
        // Clears earlier toasts, so the assertion sees only what the new push causes.
        ShadowToast.reset();
        Host.deliverPushes(driver.getPhone());
        assertFalse(second.isShowing());
        assertEquals(app.getString(R.string.text_booking_accpect_other), ShadowToast.getTextOfLatestToast());
        assertEquals("", AppPrefs.getStringKeyvaluePrefs(app, "notificationdata"));
        // After expiry the server offers the booking to someone other than this driver.
        assertNotEquals("" + driver.getUserid(), Host.call("booking/" + expired).getAsJsonObject().get("_offered").getAsString());

        String counted = request();
        Booking_Dialog third = offer();
        // 26 s of looper time lets the countdown run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(26));
        Host.waitFor(() -> !third.isShowing());
        // When the countdown runs out, the ride is accepted, not declined: the status becomes "1"
        // and the booking is saved as accepted.
        assertEquals("1", booking(counted));
        assertTrue(AppPrefs.getStringKeyvaluePrefs(app, "notificationdata_accept").contains(counted));
    }

    @Test
    public void navigateToThePickupThenTheDropAndCallTheRiderOrTheEmergencyNumber() throws Exception {
        landing();
        request();
        Booking_Dialog offer = offer();
        offer.findViewById(R.id.txtAcceptR).performClick();
        Host.waitFor(() -> !offer.isShowing() && map().getMarkers().size() == 1);
        BookingModel.BookingDetails b = new Gson().fromJson(AppPrefs.getStringKeyvaluePrefs(app, "notificationdata_accept"), BookingModel.BookingDetails.class);
        screen.findViewById(R.id.ll_google_map_nav).performClick();
        // With no app able to handle navigation, the tap shows a toast instead.
        assertEquals("Please install a maps application", ShadowToast.getTextOfLatestToast());
        ComponentName maps = new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        IntentFilter navigation = new IntentFilter(Intent.ACTION_VIEW);
        navigation.addCategory(Intent.CATEGORY_DEFAULT);
        navigation.addDataScheme("google.navigation");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(maps);
        // Registers a maps activity that handles VIEW intents with the "google.navigation" scheme,
        // so the next tap can resolve.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(maps, navigation);
        screen.findViewById(R.id.ll_google_map_nav).performClick();
        Intent nav = shadowOf(app).getNextStartedActivity();
        assertEquals(maps.getPackageName(), nav.getPackage());
        // Coordinates go through Double.parseDouble so the expected text matches Java's double
        // formatting; the label is URI-encoded and "mode=d" is appended.
        assertEquals("google.navigation:q=" + Double.parseDouble(b.getPickup_latitude()) + "," + Double.parseDouble(b.getPickup_longitude())
                + "(" + Uri.encode(b.getPick_from()) + ")&mode=d", nav.getData().toString());

        screen.findViewById(R.id.start_ride).performClick();
        // Once the ride-started flag is saved, navigation targets the drop instead of the pickup.
        Host.waitFor(() -> !AppPrefs.getStringKeyvaluePrefs(app, "ckeckstartride").isEmpty());
        screen.findViewById(R.id.ll_google_map_nav).performClick();
        assertEquals("google.navigation:q=" + Double.parseDouble(b.getDestination_latitude()) + "," + Double.parseDouble(b.getDestination_longitude())
                + "(" + Uri.encode(b.getDrop_to()) + ")&mode=d", shadowOf(app).getNextStartedActivity().getData().toString());

        screen.findViewById(R.id.ll_calluserlay).performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0400111222", call.getData().toString());
        screen.findViewById(R.id.imvEmCall).performClick();
        assertEquals("tel:" + app.getString(R.string.text_em_call_number), shadowOf(app).getNextStartedActivity().getData().toString());
        // With CALL_PHONE denied, neither call button starts an activity; both show the permission
        // toast.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        screen.findViewById(R.id.ll_calluserlay).performClick();
        screen.findViewById(R.id.imvEmCall).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.text_validation_call_permission), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRiderCancelClosesTheOffer() throws Exception {
        landing();
        String id = request();
        Booking_Dialog offer = offer();
        Host.call("rider/cancel", "booking_id", id);
        // The cancel push closes the open offer and brings up an error dialog.
        Host.deliverPushes(driver.getPhone());
        assertFalse(offer.isShowing());
        assertEquals(app.getString(R.string.text_booking_cancel_by_user), text(shown(ErrorDialog.class), R.id.et_msg));
        ShadowToast.reset();
        // Nothing left over from the closed offer shows a toast during the next 6 s of looper
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelAnAcceptedTripWithAReasonResetsTheMap() throws Exception {
        landing();
        // A one-second offer that the server accepts for the driver on expiry.
        String id = request("offer_seconds", "1", "auto_accept", "Y");
        Booking_Dialog offer = offer();
        Thread.sleep(1100);
        // This delivery carries the server's acceptance, which stands in for tapping accept.
        Host.deliverPushes(driver.getPhone()); // driver_auto_accept: the server accepted the offer for the driver
        Host.waitFor(() -> !offer.isShowing() && map().getMarkers().size() == 1);
        assertEquals("1", booking(id));
        screen.findViewById(R.id.iv_cancel_trip).performClick();
        ReasonCancelDialog reasons = shown(ReasonCancelDialog.class);
        // Cancel closes the reason dialog and leaves the trip as it was.
        reasons.findViewById(R.id.tv_cancel).performClick();
        assertFalse(reasons.isShowing());
        screen.findViewById(R.id.iv_cancel_trip).performClick();
        reasons = shown(ReasonCancelDialog.class);
        Host.waitFor(() -> AppPrefs.getStringKeyvaluePrefs(app, "cancel_reasions").contains("Vehicle problem"));
        // Index 4 is "Other", which takes the free-text reason entered next.
        pickReason(reasons, 4);
        ((TextView) reasons.findViewById(R.id.et_reason)).setText("Flat tyre");
        reasons.findViewById(R.id.tv_go).performClick();
        // Status "10" follows a driver cancel with a reason.
        Host.waitFor(() -> "10".equals(booking(id)));
        Host.waitFor(() -> map().getMarkers().isEmpty());
        assertEquals("Trip cancelled.", ShadowToast.getTextOfLatestToast());
        // The server keeps the free text as the cancel reason.
        assertEquals("Flat tyre", Host.call("booking/" + id).getAsJsonObject().get("_cancel_reason").getAsString());
        assertEquals(View.GONE, screen.findViewById(R.id.llStartRide).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_google_map_nav).getVisibility());
        assertEquals("", AppPrefs.getStringKeyvaluePrefs(app, "notificationdata_accept"));
        assertTrue(map().getPolylines().isEmpty());
    }

    /** What each push type stores, whether it is forwarded in the app, and its tray text. */
    @Test
    public void pushTypesKeepTheirPrefsAndTrayTexts() {
        app = Host.device();
        // The messaging service is driven directly; no server is involved.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        assertEquals("You have received a ride request", tray(service, nm, "book_ride", "7", ""));
        assertTrue(AppPrefs.getStringKeyvaluePrefs(app, "notificationdata").contains("\"7\""));
        // Pushes for a booking other than the stored one (8 against 7) post nothing and leave the
        // stored offer in place.
        assertNull(tray(service, nm, "Booking_accept_by_driver", "8", ""));
        assertNull(tray(service, nm, "driver_auto_accept", "8", ""));
        assertTrue(AppPrefs.getStringKeyvaluePrefs(app, "notificationdata").contains("\"7\""));
        // An auto-accept for the stored booking moves it from the offer pref to the accepted pref.
        assertEquals("Booking accepted successfully.", tray(service, nm, "driver_auto_accept", "7", ""));
        assertEquals("", AppPrefs.getStringKeyvaluePrefs(app, "notificationdata"));
        assertTrue(AppPrefs.getStringKeyvaluePrefs(app, "notificationdata_accept").contains("\"7\""));
        // A rider cancel for another booking (9) leaves the accepted booking in place.
        assertNull(tray(service, nm, "cancel_ride_rider", "9", ""));
        assertTrue(AppPrefs.getStringKeyvaluePrefs(app, "notificationdata_accept").contains("\"7\""));
        assertEquals("Ride cancelled by rider", tray(service, nm, "cancel_ride_rider", "7", ""));
        assertEquals("", AppPrefs.getStringKeyvaluePrefs(app, "notificationdata_accept"));
        tray(service, nm, "book_ride", "10", "");
        // Another driver taking the offered booking 10 shows the expiry text and clears the offer.
        assertEquals("Ride has been expired for you", tray(service, nm, "Booking_accept_by_driver", "10", ""));
        assertEquals("", AppPrefs.getStringKeyvaluePrefs(app, "notificationdata"));

        assertEquals("Road closed", tray(service, nm, "adminalert", "", ",\"message\":\"Road closed\""));
        assertTrue(AppPrefs.getStringKeyvaluePrefs(app, "adminalert").contains("Road closed"));
        assertEquals("No GPS", tray(service, nm, "driver_location_failed", "", ",\"message\":\"No GPS\""));
        assertEquals("Photo approved", tray(service, nm, "profilealert", "", ",\"message\":\"Photo approved\""));
        assertTrue(AppPrefs.getStringKeyvaluePrefs(app, "profilealert").contains("Photo approved"));
        tray(service, nm, "vehiclealert", "", ",\"vehicle_id\":\"3\"");
        tray(service, nm, "vehiclealert", "", ",\"vehicle_id\":\"3\"");
        // Repeating vehicle 3 adds nothing new, and vehicle 4 adds a second entry.
        assertEquals("Car approved", tray(service, nm, "vehiclealert", "", ",\"vehicle_id\":\"4\",\"message\":\"Car approved\""));
        // Splitting on "vehicle_id" in text with two occurrences gives 3 parts; subtracting 1
        // gives the 2 entries.
        assertEquals(2, AppPrefs.getStringKeyvaluePrefs(app, "vehiclealert").split("vehicle_id").length - 1);
        nm.cancelAll();
        // A message with no notification type posts nothing.
        service.onMessageReceived(new RemoteMessage.Builder("driver@fcm.googleapis.com").addData("message", "{\"details\":{\"booking_id\":\"12\"}}").build());
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

        List<String> forwarded = new ArrayList<>();
        ((MyApplication) app).setNotificationListener(d -> forwarded.add(d.getNotification_type()));
        // With the user in the app, admin alerts and ride requests go to the listener instead of
        // the tray.
        AppPrefs.setBooleanKeyvaluePrefs(app, "userinapp", true);
        assertNull(tray(service, nm, "adminalert", "", ",\"message\":\"Again\""));
        // A location-failed push is neither forwarded nor posted while in the app.
        assertNull(tray(service, nm, "driver_location_failed", "", ",\"message\":\"No GPS\""));
        assertNull(tray(service, nm, "book_ride", "11", ""));
        assertEquals(List.of("adminalert", "book_ride"), forwarded);
    }

    /** Hands the service one push; returns the tray text it posted, or null when it posted none. */
    static String tray(MyFirebaseMessagingService service, NotificationManager nm, String type, String booking, String more) {
        // Clears earlier notifications, so only this push's notifications are read back.
        nm.cancelAll();
        // The JSON is built by concatenation; `more` must start with a comma to add fields.
        String details = "{\"notification_type\":\"" + type + "\",\"booking_id\":\"" + booking + "\"" + more + "}";
        // The payload is a JSON string under the data key "message", with the fields nested in
        // "details".
        service.onMessageReceived(new RemoteMessage.Builder("driver@fcm.googleapis.com").addData("message", "{\"details\":" + details + "}").build());
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        return posted.isEmpty() ? null : String.valueOf(posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /** An offer stored without a special instruction or a booking type opens with its pickup. */
    @Test
    public void anOfferWithoutItsOptionalFieldsOpens() {
        app = Host.device();
        AppPrefs.setStringKeyvaluePrefs(app, "notificationdata", "{\"notification_type\":\"book_ride\",\"booking_id\":\"78\",\"pick_from\":\"Wharf 5\"}");
        // Opened straight from the stored offer, with no landing screen and a null second
        // argument.
        Booking_Dialog offer = new Booking_Dialog(Robolectric.buildActivity(android.app.Activity.class).setup().get(), null);
        offer.show();
        assertEquals("Wharf 5", text(offer, R.id.txtContainR));
    }

    /** In a view wider than high, the countdown's arc (half of it gone) stays on its background's circle. */
    @Test
    public void countdownArcKeepsToItsCircleInAWideView() {
        TimerProgressBar bar = new TimerProgressBar(Host.device());
        bar.layout(0, 0, 300, 100);
        // An angle of 180 leaves half of the arc.
        bar.newangle = 180;
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888));
        bar.draw(canvas);
        RectF circle = new RectF(), arc = new RectF();
        // The first path drawn is the background circle and the second is the arc; their right
        // edges must agree within half a pixel.
        shadowOf(canvas).getDrawnPath(0).computeBounds(circle, true);
        shadowOf(canvas).getDrawnPath(1).computeBounds(arc, true);
        assertEquals(circle.right, arc.right, 0.5);
    }

    /** How the offer dialog reads each status the poll gets back. */
    @Test
    public void offerStatusPollOutcomes() throws Exception {
        landing();
        String me = "" + driver.getUserid();
        // Status "0" and a holding status of "P" with this driver both leave the offer open.
        assertTrue(poll("{\"status\":\"0\",\"driver_id\":\"\",\"holding_status\":\"P\"}").isShowing());
        assertTrue(poll("{\"status\":\"1\",\"driver_id\":\"" + me + "\",\"holding_status\":\"P\"}").isShowing());
        // This driver holding "A" closes the offer, shows the success toast and saves booking 77
        // as accepted.
        assertFalse(poll("{\"status\":\"1\",\"driver_id\":\"" + me + "\",\"holding_status\":\"A\"}").isShowing());
        assertEquals(app.getString(R.string.text_booking_accept_success), ShadowToast.getTextOfLatestToast());
        assertTrue(AppPrefs.getStringKeyvaluePrefs(app, "notificationdata_accept").contains("\"77\""));
        // Another driver's id closes the offer with the "accepted by another" toast.
        assertFalse(poll("{\"status\":\"1\",\"driver_id\":\"99999\",\"holding_status\":\"A\"}").isShowing());
        assertEquals(app.getString(R.string.text_booking_accpect_other), ShadowToast.getTextOfLatestToast());
        // Status "9" closes it with the payment-failed toast, and status "8" with the "accepted by
        // another" toast.
        assertFalse(poll("{\"status\":\"9\",\"driver_id\":\"" + me + "\",\"holding_status\":\"A\"}").isShowing());
        assertEquals(app.getString(R.string.text_booking_payment_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(poll("{\"status\":\"8\",\"driver_id\":\"" + me + "\",\"holding_status\":\"A\"}").isShowing());
        assertEquals(app.getString(R.string.text_booking_accpect_other), ShadowToast.getTextOfLatestToast());
        // The offer pref is empty after the last outcome.
        assertEquals("", AppPrefs.getStringKeyvaluePrefs(app, "notificationdata"));
    }

    /** An offer of booking 77 opened as the landing screen opens it, given one status poll reply. */
    Booking_Dialog poll(String data) {
        // Booking 77 with its pickup just north of this test's spot.
        String json = "{\"notification_type\":\"book_ride\",\"booking_id\":\"77\",\"booking_type\":\"now\",\"special_instruction\":\"\",\"destination_latitude\":\"-33.9\",\"destination_longitude\":\"151.2\","
                + "\"pickup_latitude\":\"" + (lat + 0.001) + "\",\"pickup_longitude\":\"" + lng + "\"}";
        // Stored as the current offer, as a push would store it, before the screen opens it.
        AppPrefs.setStringKeyvaluePrefs(app, "notificationdata", json);
        BookingModel.BookingDetails offer = new Gson().fromJson(json, BookingModel.BookingDetails.class);
        screen.notificationReceive(offer);
        shadowOf(Looper.getMainLooper()).idle();
        Booking_Dialog dialog = shown(Booking_Dialog.class);
        // Hands the reply straight to the dialog with request code 22, so the network is not
        // involved.
        dialog.onSuccessResponse(22, "{\"error\":false,\"message\":\"\",\"data\":" + data + "}");
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }
}
