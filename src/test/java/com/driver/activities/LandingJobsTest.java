/*
 * Robolectric tests of ActLandingScreen against an HTTP server that Host starts once for the
 * class. Each test makes its own driver with a fresh phone number, so tests do not depend on each
 * other's server state. open builds the activity through its full start and waits for the map and
 * the first replies. The helpers read what the screen shows: the header, the fragment in frame1,
 * and the topmost showing dialog. Time moves only by idling the main looper, while Host.waitFor
 * polls for what arriving server replies change.
 */
package com.driver.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import com.driver.Dialogs.AdminAlertDialog;
import com.driver.Dialogs.GoOnlineDialog;
import com.driver.Dialogs.Logout_confirmDialog;
import com.driver.Dialogs.MessageDialog;
import com.driver.Dialogs.ProfileAlertDialog;
import com.driver.Dialogs.VechileAlertDialog;
import com.driver.Drivers;
import com.driver.Perfrences.AppPrefs;
import com.driver.R;
import com.driver.mapscreen.FrgMapScreen;
import com.driver.mapscreen.hotspot.FrgRecentHotsPot;
import com.driver.model.Drivermodal;
import com.driver.model.DriversVehicleResponse;
import com.driver.services.Locationservice;
import com.driver.sidemenus.contacts.SideMenuContactFragment;
import com.driver.sidemenus.feedbacks.SideMenuFeedbackFragment;
import com.driver.sidemenus.helps.SideMenuHelpFragment;
import com.driver.sidemenus.incentivenotification.IncentiveNotification;
import com.driver.sidemenus.notification.Notification;
import com.driver.sidemenus.profile.SideMenuProfileFragment;
import com.driver.sidemenus.profile.car.AddNewVehicleFragment;
import com.driver.sidemenus.profile.car.UpdateVehicleFragment;
import com.driver.sidemenus.profile.personal.FragUpdateProfile;
import com.driver.sidemenus.profile.personal.PersonalDocumentFragment;
import com.driver.sidemenus.accounts.SideMenuAccountsFragment;
import com.driver.sidemenus.promotios.SideMenuPromotionFragment;
import com.garrolix.DialogAppUpdater;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.home.switchlib.SwitchButton;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import standin.host.Host;

/** The landing screen's jobs, each run from its start against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LandingJobsTest {

    /**
     * Static, so the server is started once and shared by all the tests in this class.
     */
    @BeforeClass
    public static void server() throws Exception {
        Host.startServer();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** ActLandingScreen as Android starts it, once its map is ready and its first replies are in. */
    private static ActivityController<ActLandingScreen> open() {
        ActivityController<ActLandingScreen> c = Robolectric.buildActivity(ActLandingScreen.class,
                new Intent(app(), ActLandingScreen.class)).setup();
        // setup runs create, start and resume, but the map arrives asynchronously, so the test
        // waits until the map fragment reports ready.
        Host.waitFor(() -> c.get().getFragmentMapScreen().isMapReady());
        // lets the replies to the calls made on map ready (the user's refresh) arrive
        long start = System.currentTimeMillis();
        // Waits a second of wall-clock time rather than looper time, because the replies come from
        // the server and are not driven by the main looper.
        Host.waitFor(() -> System.currentTimeMillis() - start > 1000);
        // Runs the main-thread work those replies posted, such as updating views and dismissing
        // the progress dialog.
        idle(300);
        // Waits out any progress dialog of a call still in flight, so later calls to shown see the
        // dialogs the test triggers, not the loader.
        Host.waitFor(() -> !(shown() instanceof ProgressDialog));
        return c;
    }

    private static void idle(long ms) {
        // Moves the paused main looper's clock forward by ms and runs every task that falls due
        // within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String header(ActLandingScreen a) {
        return ((TextView) a.findViewById(R.id.txtHeaderT)).getText().toString();
    }

    private static Fragment top(ActLandingScreen a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.frame1);
    }

    private static void click(View parent, int id) {
        parent.findViewById(id).performClick();
        // Gives the work posted by the click, such as fragment transactions and dialogs, 100 ms of
        // looper time to run.
        idle(100);
    }

    /** The screen drawing its frames for a second, as the device does while an animation runs. */
    private static void frames(ActLandingScreen a) {
        // Sixty draws 17 ms apart cover about one second at sixty frames per second, so animations
        // driven by draws or by the clock can reach their end.
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            a.getWindow().getDecorView().draw(canvas);
            idle(17);
        }
    }

    /** The dialog on top: the last one shown that is still showing. */
    private static Dialog shown() {
        // ShadowDialog remembers every dialog ever shown, including dismissed ones, so the list is
        // searched from newest to oldest for one still showing; the result is null when none is
        // showing.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    private static Drivermodal.UserDetail stored() {
        return AppPrefs.getuserDetail(app());
    }

    private static JsonObject onServer(String phone) throws Exception {
        return Host.call("driver/" + phone).getAsJsonObject();
    }

    private static SwitchButton onlineSwitch(ActLandingScreen a) {
        // The online switch belongs to the map fragment's view, not to the activity's own layout.
        return a.getFragmentMapScreen().getView().findViewById(R.id.sb_online_offline);
    }

    private static void setIgnoringBatteryOptimizations(boolean ignoring) {
        // Sets what the shadow PowerManager reports for this package; the go-online tests use it
        // to control whether the screen asks for the battery exemption.
        shadowOf((PowerManager) app().getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app().getPackageName(), ignoring);
    }

    /** The location service as Android runs the started service, with the device at lat,lng. */
    private static void locatedAt(double lat, double lng) {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // Both providers are enabled before the service starts, so its location checks pass and
        // the simulated GPS fix reaches its listeners.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // setupService creates the service, and simulateLocation then delivers the fix to the
        // listeners that creation registered.
        Robolectric.setupService(Locationservice.class);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(l);
        idle(100);
    }

    @Test
    public void landingScreenShowsMapDrawerAndEveryRow() throws Exception {
        String phone = Drivers.newPhone();
        Drivers.ready(phone);
        // The stored first name is changed before opening, so the wait below proves the screen
        // reloaded the user from the server rather than reading the old prefs.
        Drivermodal.UserDetail stale = stored();
        stale.setFirstname("Stale");
        AppPrefs.saveUserdetail(app(), stale);
        ActLandingScreen a = open().get();
        Host.waitFor(() -> "Dana".equals(stored().getFirstname()));
        assertEquals(a.getString(R.string.text_driver), header(a));
        // No store version property is set here, so no update dialog may appear.
        assertFalse(shown() instanceof DialogAppUpdater);

        click(a.getWindow().getDecorView(), R.id.iv_menubtn);
        frames(a);
        DrawerLayout drawer = a.findViewById(R.id.drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals("Dana Driver", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
        Host.waitFor(() -> a.findViewById(R.id.pb_iamge).getVisibility() == View.GONE);
        android.graphics.drawable.Drawable photo = ((android.widget.ImageView) a.findViewById(R.id.iv_profilepic)).getDrawable();
        assertEquals(8, photo.getIntrinsicWidth()); // the driver's 8-pixel photo (Drivers.photo), not the fallback icon

        // Each row holds the drawer item's view id, the fragment class it must put in frame1, and
        // the header text it must show.
        Object[][] rows = {{R.id.llProfile, SideMenuProfileFragment.class, "Profile"},
                {R.id.d_summary, SideMenuAccountsFragment.class, "Accounts"},
                {R.id.llPromotionlay, SideMenuPromotionFragment.class, "Promotions"},
                {R.id.llNotificationlay, Notification.class, "Notifications"},
                {R.id.ll_incentive_notification_lay, IncentiveNotification.class, "Incentive Notification"},
                {R.id.llhelplay, SideMenuHelpFragment.class, "Helps"},
                {R.id.llfeedbacklay, SideMenuFeedbackFragment.class, "Feedbacks"},
                {R.id.llcontactslay, SideMenuContactFragment.class, "Contacts"}};
        for (Object[] row : rows) {
            click(a.getWindow().getDecorView(), (Integer) row[0]);
            assertEquals(row[1], top(a).getClass());
            assertEquals(row[2], header(a));
            // After every row the back stack holds exactly one entry, so moving from one row to
            // another replaces the entry instead of stacking.
            assertEquals(1, a.getSupportFragmentManager().getBackStackEntryCount());
        }
        // Back pops that single entry, leaving frame1 empty and the header back to the driver
        // title.
        a.onBackPressed();
        idle(100);
        assertNull(top(a));
        assertEquals(a.getString(R.string.text_driver), header(a));

        click(a.getWindow().getDecorView(), R.id.llProfile);
        // The home row also empties frame1 and restores the header, without using back.
        click(a.getWindow().getDecorView(), R.id.llhomelay);
        assertNull(top(a));
        assertEquals(a.getString(R.string.text_driver), header(a));
    }

    /** The screen rebuilt by Android (a rotation) while its map fragment is kept. */
    @Test
    public void aRecreatedScreenGetsItsMap() throws Exception {
        Drivers.ready(Drivers.newPhone());
        ActivityController<ActLandingScreen> c = open();
        // recreate destroys the activity and builds a new instance; the wait checks that the new
        // instance's map fragment becomes ready too.
        c.recreate();
        Host.waitFor(() -> c.get().getFragmentMapScreen().isMapReady());
    }

    @Test
    public void runningBookingIsRestoredOnMapReady() throws Exception {
        String phone = Drivers.newPhone();
        Drivers.ready(phone);
        // The driver's vehicle list is fetched so that the driver can go on duty with the first
        // vehicle, the one ready added.
        DriversVehicleResponse cars = new Gson().fromJson((String) Drivers.call(c -> c.getMyVehicleList()), DriversVehicleResponse.class);
        // The driver's location is set near the pickup, and the driver is put on duty, before the
        // rider asks for a cab.
        Drivers.call(c -> c.updateDriverLoc("-20.7256", "139.4927", "1", "", "1", "", false, "0", "0"));
        Drivers.call(c -> c.setOnDuty("Y", cars.getData().get(0)));
        // The rider request returns the booking id, and the driver accepts it through the app's
        // client before the screen opens. The screen therefore has to find this booking on its
        // own.
        String id = Host.call("rider/request", "pickup_latitude", "-20.7262", "pickup_longitude", "139.4931", "destination_latitude",
                "-20.7401", "destination_longitude", "139.5012", "cab_type_id", "0").getAsJsonObject().get("booking_id").getAsString();
        Drivers.call(c -> c.acceptDriver("1", id));
        Host.call("push/" + phone);
        ActLandingScreen a = open().get();
        // The id is matched with its quotes, so a longer id that merely contains it does not
        // count.
        Host.waitFor(() -> AppPrefs.getStringKeyvaluePrefs(app(), "notificationdata_accept").contains("\"" + id + "\""));
        assertEquals(View.VISIBLE, a.getFragmentMapScreen().getView().findViewById(R.id.llStartRide).getVisibility());
        // The start-ride button is visible while the ckeckstartride pref stays empty.
        assertEquals("", AppPrefs.getStringKeyvaluePrefs(app(), "ckeckstartride"));
    }

    @Test
    public void logoutFromTheDrawerOnlyWhenConfirmed() throws Exception {
        String phone = Drivers.newPhone();
        Drivers.ready(phone);
        ActLandingScreen a = open().get();
        click(a.getWindow().getDecorView(), R.id.llLogout);
        // The first time, No is tapped: the dialog closes and the stored user remains. The second
        // time, Yes finishes the screen, starts login, clears the prefs and clears the device id
        // on the server.
        Dialog no = shown();
        assertTrue(no instanceof Logout_confirmDialog);
        click(no.getWindow().getDecorView(), R.id.tv_nobtn);
        assertFalse(no.isShowing());
        assertNotNull(stored());

        click(a.getWindow().getDecorView(), R.id.llLogout);
        Dialog yes = shown();
        click(yes.getWindow().getDecorView(), R.id.tv_yesbtn);
        Host.waitFor(a::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertNull(stored());
        assertEquals("", onServer(phone).get("device_id").getAsString());
    }

    @Test
    public void goOnlineWithTheChosenVehicleThenOffline() throws Exception {
        String phone = Drivers.newPhone();
        Drivers.ready(phone);
        // With the exemption already granted, tapping the switch goes straight to the vehicle
        // choice instead of the system settings screen.
        setIgnoringBatteryOptimizations(true);
        ActivityController<ActLandingScreen> c = open();
        ActLandingScreen a = c.get();
        // Opening the screen started Locationservice.
        assertEquals(Locationservice.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        SwitchButton online = onlineSwitch(a);
        // Checked means off duty: the switch is checked before going on duty and unchecked once
        // the server says "Y".
        assertTrue(online.isChecked());
        online.performClick();
        Host.waitFor(() -> shown() instanceof GoOnlineDialog);
        Dialog vehicles = shown();
        // The list holds only the one vehicle that Drivers.ready added.
        assertEquals(1, ((android.widget.ListView) vehicles.findViewById(R.id.lv_vehicles)).getAdapter().getCount());
        click(vehicles.getWindow().getDecorView(), R.id.tv_gobtn);
        Host.waitFor(() -> "Y".equals(stored().getOnduty()));
        assertEquals("Y", onServer(phone).get("onduty").getAsString());
        assertFalse(online.isChecked());
        // While on duty, stopping the screen leaves an alarm scheduled, and destroying it does not
        // stop the location service.
        c.pause().stop();
        assertNotNull(shadowOf((android.app.AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        c.destroy();
        assertNull(shadowOf(app()).getNextStoppedService());

        // A new screen reads the on-duty state, so its switch starts unchecked. Tapping it takes
        // the driver off duty with no dialog.
        c = open();
        a = c.get();
        online = onlineSwitch(a);
        assertFalse(online.isChecked());
        online.performClick();
        Host.waitFor(() -> "N".equals(stored().getOnduty()));
        assertEquals("N", onServer(phone).get("onduty").getAsString());
        assertTrue(online.isChecked());
        c.pause().stop().destroy();
        // Once off duty, destroying the screen stops Locationservice.
        assertEquals(Locationservice.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void goingOnlineStopsWithoutExemptionPreCheckOrChosenVehicle() throws Exception {
        String phone = Drivers.newPhone();
        Drivers.ready(phone);
        // Without the exemption, the first tap opens the system's battery-exemption request, and
        // the switch stays checked, meaning off duty.
        setIgnoringBatteryOptimizations(false);
        ActLandingScreen a = open().get();
        SwitchButton online = onlineSwitch(a);
        online.performClick();
        idle(100);
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(a).getNextStartedActivity().getAction());
        assertTrue(online.isChecked());

        setIgnoringBatteryOptimizations(true);
        online.performClick();
        Host.waitFor(() -> shown() instanceof GoOnlineDialog);
        // Cancel in the vehicle dialog leaves the driver off duty, both on the switch and in the
        // prefs.
        click(shown().getWindow().getDecorView(), R.id.tv_cancelbtn);
        assertTrue(online.isChecked());
        assertEquals("N", stored().getOnduty());

        // A dialog with an empty list is built directly, because the screen's own dialog always
        // lists the approved vehicle. Go then shows the select-vehicle validation message.
        GoOnlineDialog none = new GoOnlineDialog(a, new java.util.ArrayList<>());
        none.show();
        click(none.getWindow().getDecorView(), R.id.tv_gobtn);
        assertEquals(a.getString(R.string.text_validation_select_vehicle), ((TextView) shown().findViewById(R.id.et_msg)).getText().toString());
        shown().dismiss();

        // Once vehicle approval is withdrawn and pushed, a tap shows a MessageDialog, and the
        // server keeps the driver at "N".
        Host.call("admin/approve", "driver", phone, "what", "vehicle", "approved", "false");
        Host.call("push/" + phone);
        online.performClick();
        Host.waitFor(() -> shown() instanceof MessageDialog);
        assertTrue(online.isChecked());
        assertEquals("N", onServer(phone).get("onduty").getAsString());
    }

    @Test
    public void locationSettingsResolutionResult() throws Exception {
        Drivers.ready(Drivers.newPhone());
        ActLandingScreen a = open().get();
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // GPS is turned off before the service starts, so the location settings check asks the
        // screen for a resolution under LOCATION_CHECK_RESOLUTION.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Robolectric.setupService(Locationservice.class);
        idle(100);
        assertEquals(FrgMapScreen.LOCATION_CHECK_RESOLUTION, shadowOf(a).getLastIntentSenderRequest().requestCode);
        // RESULT_OK keeps the screen open. RESULT_CANCELED shows the enable-location toast and
        // finishes the screen.
        shadowOf(a).callOnActivityResult(FrgMapScreen.LOCATION_CHECK_RESOLUTION, android.app.Activity.RESULT_OK, null);
        assertFalse(a.isFinishing());
        shadowOf(a).callOnActivityResult(FrgMapScreen.LOCATION_CHECK_RESOLUTION, android.app.Activity.RESULT_CANCELED, null);
        assertEquals(a.getString(R.string.text_enable_location), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void hotspotsShowRecentPickupsNearTheDriver() throws Exception {
        Drivers.ready(Drivers.newPhone());
        ActLandingScreen a = open().get();
        // The device is placed first, and the wait ensures the map screen has a position before
        // the hotspots are opened.
        locatedAt(-23.6931, 133.8612);
        Host.waitFor(() -> a.getFragmentMapScreen().currentpos != null);
        click(a.getWindow().getDecorView(), R.id.iv_hotspot_btn);
        assertEquals(a.getString(R.string.text_hotspots), header(a));
        Fragment empty = top(a);
        // Before any rides are requested, no pickups are near, so the fragment shows its no-nearby
        // message.
        Host.waitFor(() -> empty.getView().findViewById(R.id.llNoNearByMsg).getVisibility() == View.VISIBLE);

        // Five pickups lie 0.0003 degrees apart in latitude, from -23.6935 to -23.6947. One more
        // pickup lies 0.05 degrees further south, at -23.7431.
        for (int i = 0; i < 5; i++) {
            Host.call("rider/request", "pickup_latitude", String.valueOf(-23.6935 - i * 0.0003), "pickup_longitude", "133.8615",
                    "destination_latitude", "-23.70", "destination_longitude", "133.87", "cab_type_id", "99");
        }
        Host.call("rider/request", "pickup_latitude", "-23.7431", "pickup_longitude", "133.8612",
                "destination_latitude", "-23.70", "destination_longitude", "133.87", "cab_type_id", "99");
        // Going back and opening hotspots again makes a new fragment, which loads the pickups just
        // added.
        a.onBackPressed();
        click(a.getWindow().getDecorView(), R.id.iv_hotspot_btn);
        Fragment hotspots = top(a);
        assertTrue(hotspots instanceof FrgRecentHotsPot);
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) hotspots.getChildFragmentManager().findFragmentById(R.id.mapRecentHotspot)).getMapAsync(m -> map[0] = m);
        Host.waitFor(() -> map[0] != null && !map[0].getMarkers().isEmpty());
        // The camera centres on (-23.6947 + -23.7431) / 2 = -23.7189 to within 0.001 degrees. The
        // far pickup therefore affects the view as well as the five close ones.
        assertEquals((-23.6947 - 23.7431) / 2, map[0].getCameraPosition().target.latitude, 0.001);
        assertEquals(View.GONE, hotspots.getView().findViewById(R.id.llNoNearByMsg).getVisibility());
    }

    @Test
    public void alertsShowOneAtATimeEachOnce() throws Exception {
        String phone = Drivers.newPhone();
        Drivers.ready(phone);
        ActLandingScreen a = open().get();
        // Three alerts are queued and then delivered together. They must show one at a time, in
        // the order admin, profile, vehicle.
        Host.call("admin/alert", "driver", phone, "type", "adminalert", "title", "Notice", "message", "Road closed");
        Host.call("admin/alert", "driver", phone, "type", "profilealert", "title", "Profile", "message", "Changed", "action", "refresh");
        Host.call("admin/approve", "driver", phone, "what", "vehicle", "approved", "false");
        Host.deliverPushes(phone);

        Dialog admin = shown();
        assertTrue(admin instanceof AdminAlertDialog);
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        assertEquals("Road closed", ((TextView) admin.findViewById(R.id.tv_message)).getText().toString());
        click(admin.getWindow().getDecorView(), R.id.tv_ok);

        Dialog profile = shown();
        assertTrue(profile instanceof ProfileAlertDialog);
        // The prefs are made stale just before OK on the profile alert, whose action is refresh;
        // the wait proves that OK reloaded the user.
        Drivermodal.UserDetail stale = stored();
        stale.setFirstname("Stale");
        AppPrefs.saveUserdetail(app(), stale);
        click(profile.getWindow().getDecorView(), R.id.tv_ok);
        Host.waitFor(() -> "Dana".equals(stored().getFirstname()));

        Dialog vehicle = shown();
        assertTrue(vehicle instanceof VechileAlertDialog);
        click(vehicle.getWindow().getDecorView(), R.id.tv_ok);
        // OK on the vehicle alert opens the update-vehicle screen.
        Host.waitFor(() -> top(a) instanceof UpdateVehicleFragment);
        assertEquals("Update Vehicle", header(a));

        // Checking again once every alert is handled shows nothing, so each alert is shown only
        // once.
        a.checkAnyAlertPending();
        idle(100);
        assertNull(shown());
    }

    @Test
    public void forcedSetupLocksTheDrawerAndBackClosesTheApp() throws Exception {
        // Only registered, with no documents, photo or vehicle, so the screen forces the documents
        // step at once.
        Drivers.registered(Drivers.newPhone());
        ActLandingScreen a = open().get();
        Host.waitFor(() -> top(a) instanceof PersonalDocumentFragment);
        DrawerLayout drawer = a.findViewById(R.id.drawer);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.iv_menubtn).getVisibility());
        // During forced setup, back finishes the screen instead of leaving the step.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void setupStepsComeInOrderDocumentsVehiclePhoto() throws Exception {
        Drivers.ready(Drivers.newPhone());
        ActLandingScreen a = open().get();
        Drivermodal.UserDetail d = stored();
        // The approved documents are kept as JSON so each pass can restore them. The copy has the
        // license rejected, no vehicles, and the photo not approved.
        String docs = new Gson().toJson(d.getDocs());
        JsonObject rejected = new Gson().toJsonTree(d.getDocs()).getAsJsonObject();
        rejected.addProperty("upload_license_copy_approve", a.getString(R.string.text_status_rejected));
        d.setDocs(new Gson().fromJson(rejected, Drivermodal.PersonDocs.class));
        d.setTotvehicles(0);
        d.setImage_approve(a.getString(R.string.text_status_not_approve));
        Class<?>[] steps = {PersonalDocumentFragment.class, AddNewVehicleFragment.class, FragUpdateProfile.class};
        // Pass one finds the rejected license and opens documents, then restores the documents.
        // Pass two still has 0 vehicles and opens add-vehicle, then sets 1 vehicle. Pass three
        // reaches the unapproved photo and opens the profile update.
        for (Class<?> step : steps) {
            AppPrefs.saveUserdetail(app(), d);
            assertTrue(a.checkAllValidDataFill());
            // The fragment transaction that checkAllValidDataFill posted runs only once the main
            // looper is idled.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(step, top(a).getClass());
            d.setDocs(new Gson().fromJson(docs, Drivermodal.PersonDocs.class));
            d.setTotvehicles(step == PersonalDocumentFragment.class ? 0 : 1);
        }
        // A pending photo does not force setup, so the check reports false.
        d.setImage_approve("pending");
        AppPrefs.saveUserdetail(app(), d);
        assertFalse(a.checkAllValidDataFill());
    }

    @Test
    public void signingInOnAnotherDeviceLogsOutToLogin() throws Exception {
        String phone = Drivers.newPhone();
        Drivers.ready(phone);
        Drivermodal.UserDetail elsewhere = new Drivermodal.UserDetail();
        elsewhere.setEmail(phone);
        elsewhere.setPassword(Drivers.PASSWORD);
        elsewhere.setDevice_id("another-device");
        // Signing in with another device id replaces this device on the server. The screen's first
        // call is then refused: the prefs are cleared, login starts, and the unauthorized toast
        // shows.
        Drivers.call(c -> c.userLogin2(elsewhere, "1"));
        ActLandingScreen a = open().get();
        assertNull(stored());
        assertEquals(LoginActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(a.getString(R.string.text_unauthrozied_access), ShadowToast.getTextOfLatestToast());
        assertEquals("another-device", onServer(phone).get("device_id").getAsString());
    }

    @Test
    public void aNewerStoreVersionOffersTheUpdate() throws Exception {
        Drivers.ready(Drivers.newPhone());
        // With the store version set to 2.3 through this property, the screen offers the update.
        System.setProperty("standin.store.version", "2.3");
        try {
            ActLandingScreen a = open().get();
            Host.waitFor(() -> shown() instanceof DialogAppUpdater);
            // The message is text_app_update filled with the store version.
            assertEquals(String.format(a.getString(R.string.text_app_update), "2.3"),
                    ((TextView) shown().findViewById(R.id.tv_update_message)).getText().toString());
        } finally {
            // Cleared in finally, so later tests in the same JVM see no newer version even when
            // this one fails.
            System.clearProperty("standin.store.version");
        }
    }
}
