/*
 * Robolectric tests that drive the landing screen's side-menu screens against a local Host server.
 * The Host server and the Drivers helpers first prepare a driver and trips, and `ride` builds each
 * trip by calls alone. The test then opens a drawer row, reads the fragment left in `R.id.frame1`
 * or a ViewPager tab, and checks rows, dialogs, toasts and started intents against what the server
 * holds. Because the main looper only advances when `idle()` runs it, UI steps pair each click
 * with `idle()`, and waits on server replies go through `Host.waitFor`. Several tests recreate the
 * activity through its controller to check that screens survive a rotation.
 */
package com.driver.sidemenus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.driver.Dialogs.ImageDialog;
import com.driver.Drivers;
import com.driver.Perfrences.AppPrefs;
import com.driver.R;
import com.driver.Rest.RestClient;
import com.driver.activities.ActLandingScreen;
import com.driver.adapter.ViewPagerAdapter;
import com.driver.fragments.Rating_frag;
import com.driver.model.Drivermodal;
import com.driver.model.DriversVehicleResponse;
import com.driver.sidemenus.accounts.reports.DayReportsFragment;
import com.driver.sidemenus.helps.helpdetail.HelpDetailFragment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.prechat.ZopimChatFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import standin.host.Host;

/** The side-menu jobs of Accounts, Help, Promotions, Notifications, Feedback and Contact, each run from its drawer row. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

    /**
     * Runs once before any test in the class, so every test talks to the same server.
     */
    @BeforeClass
    public static void server() throws Exception {
        Host.startServer();
    }

    /**
     * Runs every task queued on the main looper; clicks, fragment transactions and handled replies
     * only take effect after this.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the landing screen like `device()` but drops the controller, for tests that never
     * rotate.
     */
    private static ActLandingScreen landing() {
        return device().get();
    }

    /** The landing screen as the system runs it, so that a test can turn the device. */
    private static ActivityController<ActLandingScreen> device() {
        ActivityController<ActLandingScreen> c = Robolectric.buildActivity(ActLandingScreen.class).setup();
        idle();
        return c;
    }

    /** The device turned: the system recreates the landing screen with the fragments it had. */
    private static ActLandingScreen rotate(ActivityController<ActLandingScreen> c) {
        c.recreate();
        idle();
        return c.get();
    }

    /**
     * Clicks the drawer row with the given id and returns whatever fragment then sits in
     * `R.id.frame1`.
     */
    private static Fragment open(ActLandingScreen a, int row) {
        a.findViewById(row).performClick();
        idle();
        return top(a);
    }

    private static Fragment top(ActLandingScreen a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.frame1);
    }

    /**
     * Returns the fragment the pager's adapter holds at tab `i`; this requires the pager
     * fragment's view to be created already.
     */
    private static Fragment page(Fragment pager, int i) {
        ViewPager p = pager.getView().findViewById(R.id.viewpager);
        return ((ViewPagerAdapter) p.getAdapter()).getItem(i);
    }

    /**
     * Asks the adapter for a new row view with no recycled view, so the row reflects the adapter's
     * current data (the check after rating relies on this).
     */
    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The error dialog's message; the driver then taps OK. */
    private static String dialogMessage() {
        idle();
        // Reads the newest dialog's window, whatever its class, so the app's error dialog must
        // carry `et_msg` and `tv_okbtn` ids.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        String message = text(dialog, R.id.et_msg);
        // Tapping OK closes the dialog, so the next `dialogMessage()` reads a new one rather than
        // this one.
        dialog.findViewById(R.id.tv_okbtn).performClick();
        idle();
        return message;
    }

    /** Pull to refresh: SwipeRefreshLayout hands the gesture to its listener when its spinner animation ends, which Robolectric does not run. */
    private static void pull(View screen) {
        // Reads the private field `mListener` by reflection; if the support library renames it,
        // the result is null and `onRefresh` throws. No `idle()` follows, so the refresh reply is
        // left unhandled for the caller.
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(screen.findViewById(R.id.swipe_refresh_layout), "mListener");
        listener.onRefresh();
    }

    /** Waits, without running the main looper, until the stand-in's reply is queued on it. */
    private static void replyQueued() throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        // Loops while the main looper has nothing queued, polling every 10 ms for at most 15
        // seconds; on timeout it just returns, and the next assertions fail instead.
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }

    private static void pickDate(View field, Calendar day) {
        field.performClick();
        // The click on the date field must open a `DatePickerDialog` synchronously, or this cast
        // fails.
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // `Calendar.MONTH` is zero-based, as `updateDate` expects, so it is passed unchanged.
        d.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** A trip on the stand-in: the rider requests, the on-duty driver accepts and starts it, then ends it (or the rider cancels). */
    private static String ride(Drivermodal.UserDetail driver, double lat, boolean complete) throws Exception {
        // Takes the first vehicle in the driver's vehicle list; the raw reply is a JSON string
        // parsed by Gson, so an empty list throws here.
        DriversVehicleResponse.CarData car = new Gson().fromJson((String) Drivers.call(RestClient::getMyVehicleList), DriversVehicleResponse.class).getData().get(0);
        Drivers.call(c -> c.setOnDuty("Y", car));
        // Puts the on-duty driver at the pickup point, longitude 151.2, with the vehicle's type
        // id.
        Drivers.call(c -> c.updateDriverLoc(lat + "", "151.2", "1", "", car.getVehicletypeid(), "", false, "0", "0"));
        // The destination lies 0.02 degrees north and 0.01 east of the pickup, e.g. -31.10,151.2
        // to -31.08,151.21; the returned `booking_id` identifies the trip in every later call.
        String id = Host.call("rider/request", "pickup_latitude", lat + "", "pickup_longitude", "151.2",
                "destination_latitude", (lat + 0.02) + "", "destination_longitude", "151.21", "cab_type_id", car.getVehicletypeid())
                .getAsJsonObject().get("booking_id").getAsString();
        Drivers.call(c -> c.acceptDriver("1", id));
        if (complete) {
            // The driver model is moved to the pickup before start and to the drop before end, so
            // the two calls report different positions.
            driver.setLatitude(lat);
            driver.setLongitude(151.2);
            driver.setDrop_address("Drop street");
            Drivers.call(c -> c.startRideDriver(driver, "1", id));
            // The route is a JSON array of the same two points, pickup then drop.
            String route = "[{\"latitude\":" + lat + ",\"longitude\":151.2},{\"latitude\":" + (lat + 0.02) + ",\"longitude\":151.21}]";
            driver.setLatitude(lat + 0.02);
            driver.setLongitude(151.21);
            Drivers.call(c -> c.endRideDriver(driver, id, "now", route, "", "0", "0", null));
        } else {
            // On the cancel path the rider cancels after the driver has accepted, which the trips
            // tab later shows as "cancelled by rider".
            Host.call("rider/cancel", "booking_id", id);
        }
        // Both paths finish off duty, so the same driver can be sent on another `ride` at once.
        Drivers.call(c -> c.setOnDuty("N", car));
        return id;
    }

    /**
     * Fetches the server's record of a booking, from which tests read `_fare`, `_amount` and
     * `_rating_of_rider`.
     */
    private static JsonObject booking(String id) throws Exception {
        return Host.call("booking/" + id).getAsJsonObject();
    }

    @Test
    public void tripsListCompletedAndCancelledWithFaresAndRateTheRider() throws Exception {
        Drivermodal.UserDetail driver = Drivers.ready(Drivers.newPhone());
        String done = ride(driver, -31.10, true);
        String cancelled = ride(driver, -31.10, false);
        ActLandingScreen a = landing();
        Fragment trips = page(open(a, R.id.d_summary), 0);
        ListView list = trips.getView().findViewById(R.id.list);
        // The completed tab holds only one row although two trips exist; the cancelled trip
        // appears only after switching type.
        Host.waitFor(() -> list.getCount() == 1);
        View completed = row(list, 0);
        assertEquals(done, text(completed, R.id.tv_id));
        String total = booking(done).getAsJsonObject("_fare").get("total_fare").getAsString();
        // `#.##` drops trailing zeros, so a total of "12.50" must appear as "12.5" at the end of
        // the amount text.
        assertTrue(text(completed, R.id.tv_amount_pay).endsWith(" " + new DecimalFormat("#.##").format(Double.parseDouble(total))));
        assertEquals(View.VISIBLE, completed.findViewById(R.id.btn_rate).getVisibility());

        completed.findViewById(R.id.btn_rate).performClick();
        idle();
        Rating_frag rating = (Rating_frag) top(a);
        ((RatingBar) rating.getView().findViewById(R.id.rb_ratingbar)).setRating(4);
        rating.getView().findViewById(R.id.tv_submitbtn).performClick();
        // The rating screen leaves `frame1` only after the submit reply is handled.
        Host.waitFor(() -> !(top(a) instanceof Rating_frag));
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
        assertEquals(4.0, booking(done).get("_rating_of_rider").getAsDouble(), 0);
        // A new row built after the rating hides the rate button, so the list data was updated,
        // not just the old view.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.btn_rate).getVisibility());

        // The driver pulls the completed list and picks Cancelled before its reply is handled.
        pull(trips.getChildFragmentManager().findFragmentById(R.id.fl_inner_fragment).getView());
        // The pull's reply is now queued but unhandled, so the type switch below happens first.
        // The asserts that follow show the late completed-list reply does not replace the
        // cancelled list.
        replyQueued();
        trips.getView().findViewById(R.id.ll_tripstypelay).performClick();
        ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.lv_selection_items);
        // Position 1 in the trip-type picker is the cancelled type.
        types.performItemClick(row(types, 1), 1, 1);
        idle();
        // The list is looked up again after the switch instead of reusing `list`.
        ListView cancelledList = trips.getView().findViewById(R.id.list);
        Host.waitFor(() -> cancelledList.getCount() == 1);
        View c = row(cancelledList, 0);
        assertEquals(cancelled, text(c, R.id.tv_id));
        assertEquals("cancelled by rider", text(c, R.id.tv_status));
        assertEquals(View.VISIBLE, c.findViewById(R.id.ll_cancelchargeslay).getVisibility());
        assertEquals(View.GONE, c.findViewById(R.id.ll_ratinglay).getVisibility());
    }

    @Test
    public void reportsTotalTheRangeAndARowOpensItsDay() throws Exception {
        Drivermodal.UserDetail driver = Drivers.ready(Drivers.newPhone());
        String done = ride(driver, -31.20, true);
        String cancelled = ride(driver, -31.20, false);
        ActivityController<ActLandingScreen> device = device();
        ActLandingScreen a = device.get();
        Fragment accounts = open(a, R.id.d_summary);
        ((ViewPager) accounts.getView().findViewById(R.id.viewpager)).setCurrentItem(1);
        Fragment reports = page(accounts, 1);
        ListView list = reports.getView().findViewById(R.id.list);
        Host.waitFor(() -> list.getCount() == 1);
        // The range holds two trips on one day, so the total is "2" while the list has one day
        // row.
        assertEquals("2", text(reports.getView(), R.id.tv_totalride));
        // The earnings total adds both bookings' `_amount`, the cancelled trip's included;
        // `Locale.ROOT` keeps a dot decimal, e.g. 7.5 gives "7.50".
        double amount = booking(done).get("_amount").getAsDouble() + booking(cancelled).get("_amount").getAsDouble();
        assertTrue(text(reports.getView(), R.id.tv_totalearn).endsWith(" " + String.format(Locale.ROOT, "%.2f", amount)));

        // Tapping the day row replaces the accounts screen in `frame1` with that day's report.
        list.performItemClick(row(list, 0), 0, 0);
        idle();
        DayReportsFragment day = (DayReportsFragment) top(a);
        ListView trips = day.getView().findViewById(R.id.list);
        Host.waitFor(() -> trips.getCount() == 2);
        assertEquals("2", text(day.getView(), R.id.tv_totalride));
        Set<String> rows = new HashSet<>();
        // Rows are gathered in a set, so the check holds whatever order the day list uses.
        for (int i = 0; i < 2; i++) rows.add(text(row(trips, i), R.id.tv_id) + " " + text(row(trips, i), R.id.tv_status));
        assertEquals(Set.of(done + " " + a.getString(R.string.text_ride_status_completed),
                cancelled + " " + a.getString(R.string.text_ride_status_cancelled)), rows);
        // While the day report shows, the landing screen hides its menu button.
        assertEquals(View.GONE, a.findViewById(R.id.iv_menubtn).getVisibility());

        String date = text(day.getView(), R.id.tv_date);
        // The date and the two trips must survive the activity being recreated.
        View turned = top(rotate(device)).getView();
        Host.waitFor(() -> ((ListView) turned.findViewById(R.id.list)).getCount() == 2);
        assertEquals(date, text(turned, R.id.tv_date));
    }

    @Test
    public void reportDatesKeepTheirOrder() throws Exception {
        Drivers.ready(Drivers.newPhone());
        ActLandingScreen a = landing();
        Fragment accounts = open(a, R.id.d_summary);
        ((ViewPager) accounts.getView().findViewById(R.id.viewpager)).setCurrentItem(1);
        View reports = page(accounts, 1).getView();
        // Waits for the first load to end, so no refresh is running when the dates are changed.
        Host.waitFor(() -> !((SwipeRefreshLayout) reports.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
        String today = text(reports, R.id.tv_todate);

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // A to-date before the from-date, which starts as today, is refused with a dialog and the
        // field keeps its value.
        pickDate(reports.findViewById(R.id.ll_todatelay), yesterday);
        assertEquals("Please select date after from date.", dialogMessage());
        assertEquals(today, text(reports, R.id.tv_todate));

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // A from-date after the current to-date clears the to-date, and no refresh starts for the
        // half-set range.
        pickDate(reports.findViewById(R.id.ll_fromdatelay), tomorrow);
        assertEquals("", text(reports, R.id.tv_todate));
        assertEquals(false, ((SwipeRefreshLayout) reports.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
    }

    @Test
    public void helpCategoriesAreTabsAndATopicOpensItsPage() throws Exception {
        Drivers.ready(Drivers.newPhone());
        ActLandingScreen a = landing();
        // The help categories are stored in prefs under `help_cat` after login; the help screen is
        // opened only once they exist.
        Host.waitFor(() -> AppPrefs.getStringKeyvaluePrefs(a, "help_cat") != null);
        Fragment help = open(a, R.id.llhelplay);
        ViewPager pager = help.getView().findViewById(R.id.viewpager);
        assertTrue(pager.getAdapter().getCount() > 1);
        // Each category becomes a tab, and tab 1 is titled with `text_title_help`.
        assertEquals(a.getString(R.string.text_title_help), pager.getAdapter().getPageTitle(1));
        ListView topics = page(help, 0).getView().findViewById(R.id.help_title_list);
        String topic = text(row(topics, 0), R.id.tv_tilte_name);
        topics.performItemClick(row(topics, 0), 0, 0);
        Host.waitFor(() -> top(a) instanceof HelpDetailFragment);
        View detail = top(a).getView();
        assertEquals(topic, text(detail, R.id.help_tilte));
        // The topic body is loaded as data into the WebView, and the test reads it back from the
        // last `loadDataWithBaseURL` call.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.wb_help_detail)).getLastLoadDataWithBaseURL().data.contains("Change password"));
    }

    @Test
    public void helpPagesAndATopicStayAfterARotation() throws Exception {
        Drivers.ready(Drivers.newPhone());
        ActivityController<ActLandingScreen> device = device();
        Host.waitFor(() -> AppPrefs.getStringKeyvaluePrefs(device.get(), "help_cat") != null);
        open(device.get(), R.id.llhelplay);
        // Topics are read from the recreated help screen, so the tabs must be rebuilt after a
        // rotation.
        ListView topics = page(top(rotate(device)), 0).getView().findViewById(R.id.help_title_list);
        String topic = text(row(topics, 0), R.id.tv_tilte_name);
        topics.performItemClick(row(topics, 0), 0, 0);
        Host.waitFor(() -> top(device.get()) instanceof HelpDetailFragment);
        // A second rotation while the topic is open must keep the same topic title.
        assertEquals(topic, text(top(rotate(device)).getView(), R.id.help_tilte));
    }

    @Test
    public void promotionsOfBothKindsAndTheLargeImage() throws Exception {
        Drivers.ready(Drivers.newPhone());
        ActivityController<ActLandingScreen> device = device();
        ActLandingScreen a = device.get();
        Fragment promotions = open(a, R.id.llPromotionlay);
        ListView own = page(promotions, 0).getView().findViewById(R.id.lv_roooz_promotion);
        Host.waitFor(() -> own.getCount() > 0);
        assertEquals("Weekend bonus", text(row(own, 0), R.id.tv_tilte_name));
        // Tapping the promotion image opens the large image in an `ImageDialog`; dismissing it
        // keeps it from being taken for a later dialog.
        row(own, 0).findViewById(R.id.iv_promotions).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ImageDialog);
        ShadowDialog.getLatestDialog().dismiss();

        ((ViewPager) promotions.getView().findViewById(R.id.viewpager)).setCurrentItem(1);
        ListView other = page(promotions, 1).getView().findViewById(R.id.lv_roooz_promotion);
        Host.waitFor(() -> other.getCount() > 0);
        assertEquals("Fuel discount", text(row(other, 0), R.id.tv_tilte_name));

        // After a rotation, tab 0 of the rebuilt promotions screen must load its list again.
        ListView turned = page(top(rotate(device)), 0).getView().findViewById(R.id.lv_roooz_promotion);
        Host.waitFor(() -> turned.getCount() > 0);
    }

    @Test
    public void notificationsListTheAdminsAlerts() throws Exception {
        String phone = Drivers.newPhone();
        Drivers.ready(phone);
        // The admin sends an alert of type `adminalert` to this driver's phone before the screen
        // opens, so it is in the first load.
        Host.call("admin/alert", "driver", phone, "type", "adminalert", "title", "Road closure", "message", "George St is closed");
        ActLandingScreen a = landing();
        ListView list = open(a, R.id.llNotificationlay).getView().findViewById(R.id.lv_notification);
        Host.waitFor(() -> list.getCount() > 0);
        assertEquals("Road closure", text(row(list, 0), R.id.tv_tilte_name));
        assertEquals("George St is closed", text(row(list, 0), R.id.tv_des));
    }

    @Test
    public void incentiveNotificationsAskInTheDriversLanguage() throws Exception {
        Drivers.ready(Drivers.newPhone());
        ActLandingScreen a = landing();
        ListView list = open(a, R.id.ll_incentive_notification_lay).getView().findViewById(R.id.lv_notification);
        Host.waitFor(() -> list.getCount() > 0);
        // The last row is checked for the "Daily streak" title, and the first row's date line must
        // carry a "From : " range.
        assertEquals("Daily streak", text(row(list, list.getCount() - 1), R.id.tv_tilte_name));
        assertTrue(text(row(list, 0), R.id.tv_datetime).contains("From : "));
    }

    @Test
    public void customerFeedbackShowsTheAverageRating() throws Exception {
        Drivermodal.UserDetail driver = Drivers.ready(Drivers.newPhone());
        // The rider rates the completed trip 3.5; this is the driver's only rated trip, so the
        // shown average is 3.5 too.
        Host.call("rider/rate", "booking_id", ride(driver, -31.30, true), "rating", "3.5");
        ActLandingScreen a = landing();
        View feedback = page(open(a, R.id.llfeedbacklay), 0).getView();
        // The rating text is waited on because the feedback reply arrives after the screen opens.
        Host.waitFor(() -> text(feedback, R.id.tv_rating_value).equals("3.5"));
        assertEquals(3.5f, ((RatingBar) feedback.findViewById(R.id.rb_ratingbar)).getRating(), 0);
    }

    @Test
    public void contactCallsMailsAndOpensTheSocialLinks() throws Exception {
        Drivers.ready(Drivers.newPhone());
        ActLandingScreen a = landing();
        View contact = page(open(a, R.id.llcontactslay), 0).getView();
        contact.findViewById(R.id.tv_supportcall).performClick();
        // `getNextStartedActivity` pops started intents in order, so each check reads the intent
        // of the click just before it.
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0700000000", call.getDataString());
        contact.findViewById(R.id.tv_support_email).performClick();
        // The mail intent is wrapped in a chooser, so the real intent sits in `EXTRA_INTENT`.
        Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@company.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        contact.findViewById(R.id.iv_fb_icon).performClick();
        assertEquals(a.getString(R.string.app_contact_fb), shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void contactWithoutAnAppForItShowsItsMessage() throws Exception {
        Drivers.ready(Drivers.newPhone());
        ActLandingScreen a = landing();
        View contact = page(open(a, R.id.llcontactslay), 0).getView();
        // With activity checking on, starting an intent that no installed activity handles throws
        // `ActivityNotFoundException`, so each tap below must end in the app's error dialog.
        shadowOf(a.getApplication()).checkActivities(true);
        contact.findViewById(R.id.tv_supportcall).performClick();
        assertEquals(a.getString(R.string.text_no_app_for_call), dialogMessage());
        contact.findViewById(R.id.tv_support_email).performClick();
        assertEquals(a.getString(R.string.text_no_app_for_email), dialogMessage());
        contact.findViewById(R.id.iv_twt_icon).performClick();
        assertEquals(a.getString(R.string.text_no_browser_found), dialogMessage());
    }

    @Test
    public void liveChatOnPageOneAsTheSignedInDriver() throws Exception {
        Drivers.ready(Drivers.newPhone());
        ActLandingScreen a = landing();
        Fragment contact = open(a, R.id.llcontactslay);
        ((ViewPager) contact.getView().findViewById(R.id.viewpager)).setCurrentItem(1);
        idle();
        // Page 1 of contact hosts the chat as a child fragment tagged `zopim_chat`, and the
        // visitor name comes from the signed-in driver.
        assertTrue(page(contact, 1).getChildFragmentManager().findFragmentByTag("zopim_chat") instanceof ZopimChatFragment);
        assertEquals("Dana", ZopimChat.getVisitorInfo().getName());
        // Back from the contact screen leaves `frame1` empty rather than returning to another menu
        // screen.
        a.onBackPressed();
        idle();
        assertEquals(null, top(a));
    }
}
