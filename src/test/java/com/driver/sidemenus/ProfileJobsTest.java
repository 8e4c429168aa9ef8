/*
 * Drives the landing screen's profile side menu under Robolectric as a user would, against the
 * server Host starts once for the class, and checks both what the screen shows and what the server
 * holds, read back through Host.call. Each test gets a fresh phone and driver from ready(), or
 * from Drivers.registered for the driver without documents, and builds ActLandingScreen through
 * start(). It then acts only through the helpers at the bottom: tap and type reach views found by
 * view(), error() reads and closes the error dialog, pick and date answer selection and date
 * dialogs, and camera and gallery answer the picture chooser. The fields landing and phone are
 * per-test state that those helpers read, so start() must run before any of them.
 */
package com.driver.sidemenus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.driver.Drivers;
import com.driver.Perfrences.AppPrefs;
import com.driver.R;
import com.driver.activities.ActLandingScreen;
import com.driver.model.Drivermodal;
import com.driver.model.DriversVehicleResponse;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;

import standin.host.Host;

/** The profile side-menu jobs, each from its drawer row of the landing screen, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    /**
     * Set by start(); every view lookup, string lookup and started-activity check in the helpers
     * goes through this activity.
     */
    private ActLandingScreen landing;
    /**
     * Set at the start of each test; the expected email, phone text and plate numbers are built
     * from it, and driver() uses it to address the server's record.
     */
    private String phone;

    /**
     * Runs once per class; startServer is synchronized and only starts a server while none exists,
     * so every test here shares one server.
     */
    @BeforeClass
    public static void server() throws Exception {
        Host.startServer();
    }

    @Test
    public void personalDetailsShowTheDriverAndTheAverageRating() throws Exception {
        Drivermodal.UserDetail me = ready();
        // One completed trip rated 4 makes the average exactly 4, which the rating bar must reach.
        ratedTrip(me, "4");
        openProfile();
        // The rating bar fills in after the profile's server reply, so the test waits on it rather
        // than reading it at once.
        Host.waitFor(() -> ((RatingBar) view(R.id.avg_rating)).getRating() == 4f);
        assertEquals("Dana", text(R.id.tv_name));
        assertEquals(phone + "@example.com", text(R.id.tv_email));
        assertEquals("61" + phone, text(R.id.tv_phone));
        // The same average must also be in the user detail kept in AppPrefs, not only on the view.
        assertEquals(4f, AppPrefs.getuserDetail(landing).getAvg_rating(), 0);
    }

    @Test
    public void editProfileSavesPhotoNamesEmailAndState() throws Exception {
        ready();
        openProfile();
        tap(R.id.tv_editprofile);
        // Before any change the picture status reads Active; a new photo makes the server set
        // image_approve to pending, and reopening the editor then shows In review.
        assertEquals("Active", text(R.id.tv_profilepic_status));
        tap(R.id.iv_profilepic);
        camera();
        type(R.id.et_firstname, "Robin");
        type(R.id.et_lastname, "Roe");
        type(R.id.et_email, "robin" + phone + "@example.com");
        // answered() is true once no ProgressDialog shows, so the screen's request has replied
        // before the state picker opens.
        Host.waitFor(this::answered);
        tap(R.id.et_city);
        pick("Victoria");
        tap(R.id.ll_updateprofile);
        toast("Your profile has been updated");
        Host.waitFor(() -> "Robin".equals(text(R.id.tv_name)));
        assertEquals("robin" + phone + "@example.com", text(R.id.tv_email));
        assertEquals("Victoria", text(R.id.tv_city));
        // A GET of the driver record checks what the server stored, independently of the screen.
        JsonObject server = driver();
        assertEquals("pending", server.get("image_approve").getAsString());
        tap(R.id.tv_editprofile);
        assertEquals("In review", text(R.id.tv_profilepic_status));
    }

    @Test
    public void editProfileShowsEachCheck() throws Exception {
        ready();
        // The server rejects the photo before the profile opens, so the profile load carries
        // "rejected" into AppPrefs, which the next line waits for.
        Host.call("admin/approve", "driver", phone, "what", "photo", "approved", "false");
        openProfile();
        Host.waitFor(() -> "rejected".equals(AppPrefs.getuserDetail(landing).getImage_approve()));
        tap(R.id.tv_editprofile);
        assertEquals("Rejected", text(R.id.tv_profilepic_status));
        tap(R.id.ll_updateprofile);
        // With a rejected photo, saving without a new picture fails on the picture before any
        // field is checked.
        assertEquals(str(R.string.text_validation_profile_pic), error());
        tap(R.id.iv_profilepic);
        gallery();
        Host.waitFor(this::answered);
        tap(R.id.et_city);
        pick("Queensland");
        // Each row holds a field id, the value typed into it and the expected message id; for
        // example the second row types no-at-sign into the email and expects
        // text_validation_valid_email.
        Object[][] checks = {{R.id.et_email, "", R.string.text_validation_email}, {R.id.et_email, "no-at-sign", R.string.text_validation_valid_email},
                {R.id.et_firstname, "", R.string.text_validation_firstname}, {R.id.et_lastname, "", R.string.text_validation_lastname}};
        for (Object[] check : checks) {
            // All three fields are reset to valid values before the row's bad value is typed, so
            // only that row's check can fail.
            type(R.id.et_email, phone + "@example.com");
            type(R.id.et_firstname, "Dana");
            type(R.id.et_lastname, "Driver");
            type((int) check[0], (String) check[1]);
            tap(R.id.ll_updateprofile);
            assertEquals(str((int) check[2]), error());
        }
        // The last row left the last name empty; it is restored so the state check is the only one
        // still failing.
        type(R.id.et_lastname, "Driver");
        tap(R.id.et_country);
        // Choosing another country clears the state field, as the next line asserts, so saving
        // then fails on the state.
        pick("New Zealand");
        assertEquals("", text(R.id.et_city));
        tap(R.id.ll_updateprofile);
        assertEquals(str(R.string.text_validation_state), error());
    }

    @Test
    public void editProfileSaysSoWhenThePickedPictureIsNoLongerInTheMediaStore() throws Exception {
        ready();
        openProfile();
        tap(R.id.tv_editprofile);
        tap(R.id.iv_profilepic);
        // A content URI for a media id the test never inserted; handing it back as the picked
        // picture makes the screen show the file-not-found toast instead of a photo.
        gallery(Uri.parse("content://media/external/images/media/42"));
        assertEquals(str(R.string.text_error_file_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changedPasswordIsUsedFromThenOn() throws Exception {
        ready();
        openProfile();
        tap(R.id.tv_changepassword);
        type(R.id.old_password, Drivers.PASSWORD);
        type(R.id.new_password, "better2");
        type(R.id.cnfrm_new_password, "better2");
        tap(R.id.change_password);
        toast("Your password has been changed");
        // The new password is checked in two places: the AppPrefs key password and the server
        // record.
        assertEquals("better2", AppPrefs.getStringKeyvaluePrefs(landing, "password"));
        assertEquals("better2", driver().get("password").getAsString());
        // A later API call must still succeed with the new password; the reply is passed as the
        // assertion message so a failure shows it.
        String reply = (String) Drivers.call(c -> c.avgrating());
        assertTrue(reply, reply.contains("\"error\":false"));
    }

    @Test
    public void changePasswordShowsEachCheck() throws Exception {
        ready();
        openProfile();
        tap(R.id.tv_changepassword);
        // Columns are old password, new password, confirmation and expected message; short has
        // five characters and fails the length check as old or new, and the last row passes the
        // local checks so its message comes from the server.
        String[][] checks = {{"", "better2", "better2", str(R.string.text_validation_old_password)},
                {Drivers.PASSWORD, "", "better2", str(R.string.text_validation_newpassword)},
                {Drivers.PASSWORD, "better2", "", str(R.string.text_validation_confirm_password)},
                {"short", "better2", "better2", str(R.string.text_validation_valid_password)},
                {Drivers.PASSWORD, "short", "short", str(R.string.text_validation_valid_password)},
                {Drivers.PASSWORD, "better2", "better3", str(R.string.text_validation_invalid_confirm_password)},
                {"wrong12", "better2", "better2", "Your current password is wrong"}};
        for (String[] check : checks) {
            type(R.id.old_password, check[0]);
            type(R.id.new_password, check[1]);
            type(R.id.cnfrm_new_password, check[2]);
            tap(R.id.change_password);
            // The server's message arrives after a round trip, so the loop waits for an error
            // dialog before reading it.
            Host.waitFor(() -> shownError() != null);
            assertEquals(check[3], error());
        }
        // No row got past its check, so the server still holds the password the driver started
        // with.
        assertEquals(Drivers.PASSWORD, driver().get("password").getAsString());
    }

    @Test
    public void personalDocumentsAreReplacedAndShowTheirReview() throws Exception {
        ready();
        openProfile();
        tap(R.id.tv_personladocument);
        // The spinner stops once the documents load has ended, so the statuses and licence number
        // are filled in.
        Host.waitFor(() -> !((SwipeRefreshLayout) view(R.id.swipe_refresh_layout)).isRefreshing());
        assertEquals("Active", text(R.id.tv_licence_status));
        assertEquals("Active", text(R.id.tv_authorisation_status));
        assertEquals("L" + phone, text(R.id.et_licence_number));
        // The server rejects both documents; pull() reloads the screen so it shows Rejected.
        Host.call("admin/approve", "driver", phone, "what", "documents", "approved", "false");
        pull();
        Host.waitFor(() -> "Rejected".equals(text(R.id.tv_licence_status)) && "Rejected".equals(text(R.id.tv_authorisation_status)));
        tap(R.id.tv_update_personal_doc_btn);
        // Rejected documents need new photos: saving asks for the licence photo first, then the
        // authorisation photo.
        assertEquals(str(R.string.text_validation_change_licence_photo), error());
        tap(R.id.ll_add_licence_photo);
        gallery();
        tap(R.id.tv_update_personal_doc_btn);
        assertEquals(str(R.string.text_validation_change_authorisation_photo), error());
        tap(R.id.ll_add_authorisation_photo);
        gallery();
        type(R.id.et_licence_number, "NEW" + phone);
        tap(R.id.tv_licence_expirydate);
        // DatePickerDialog months start at zero, so month 4 is May and the server stores
        // 2031-05-20.
        date(2031, 4, 20);
        tap(R.id.tv_licence_type);
        pick("Light rigid (LR)");
        tap(R.id.tv_update_personal_doc_btn);
        toast("Your documents have been submitted for review");
        Host.waitFor(() -> "In review".equals(text(R.id.tv_licence_status)) && "In review".equals(text(R.id.tv_authorisation_status)));
        JsonObject docs = driver().getAsJsonObject("docs");
        assertEquals("NEW" + phone, docs.get("license_no").getAsString());
        assertEquals("2031-05-20", docs.get("expiry_date").getAsString());
        // The picked label Light rigid (LR) reaches the server upper-cased.
        assertEquals("LIGHT RIGID (LR)", docs.get("license_type").getAsString());
    }

    @Test
    public void personalDocumentsShowEachCheck() throws Exception {
        // A registered driver without documents; the test waits for tv_licence_status straight
        // after start(), without openProfile, and expects Pending.
        phone = Drivers.newPhone();
        Drivers.registered(phone);
        start();
        Host.waitFor(() -> "Pending".equals(text(R.id.tv_licence_status)));
        tap(R.id.tv_update_personal_doc_btn);
        assertEquals(str(R.string.text_validation_licence_photo), error());
        tap(R.id.ll_add_licence_photo);
        gallery();
        tap(R.id.tv_update_personal_doc_btn);
        assertEquals(str(R.string.text_validation_licence_number), error());
        type(R.id.et_licence_number, "L1");
        tap(R.id.tv_update_personal_doc_btn);
        assertEquals(str(R.string.text_validation_licence_exp_date), error());
        tap(R.id.tv_licence_expirydate);
        // Month 0 is January, giving 2031-01-01.
        date(2031, 0, 1);
        tap(R.id.tv_licence_type);
        // The placeholder row Select licence type counts as no type chosen.
        pick("Select licence type");
        tap(R.id.tv_update_personal_doc_btn);
        assertEquals(str(R.string.text_validation_licence_type), error());
        tap(R.id.tv_licence_type);
        pick("Car (C)");
        tap(R.id.tv_update_personal_doc_btn);
        assertEquals(str(R.string.text_validation_authorisation_photo), error());
        tap(R.id.ll_add_authorisation_photo);
        gallery();
        tap(R.id.tv_update_personal_doc_btn);
        assertEquals(str(R.string.text_validation_authorisation_number), error());
    }

    @Test
    public void bankDetailsShowEachCheckThenSave() throws Exception {
        ready();
        openProfile();
        ((TabLayout) view(R.id.tabLayout)).getTabAt(2).select();
        // The tab's content appears after the tab change, so the view may still be missing or
        // hidden when first looked up.
        Host.waitFor(() -> view(R.id.tv_update_bankdetail) != null && view(R.id.tv_update_bankdetail).isShown());
        int[] fields = {R.id.tv_bank_name, R.id.tv_ac_holder_name, R.id.tv_bsbnumber, R.id.tv_ac_no};
        int[] messages = {R.string.text_validation_bankname, R.string.text_validation_account_holder_name,
                R.string.text_validation_bsb_number, R.string.text_validation_account_number};
        String[] values = {"First Bank", "Dana Driver", "062000", "12345678"};
        // Each round saves with the next field still empty and expects that field's message, then
        // fills it; for example i = 0 saves with all four empty and expects the bank name message.
        for (int i = 0; i < fields.length; i++) {
            tap(R.id.tv_update_bankdetail);
            assertEquals(str(messages[i]), error());
            type(fields[i], values[i]);
        }
        tap(R.id.tv_update_bankdetail);
        toast("Your bank details have been updated");
        JsonObject server = driver();
        assertEquals("First Bank", server.get("bank_name").getAsString());
        assertEquals("12345678", server.get("bank_account_no").getAsString());
        // Bank name and account number are checked on the server, the BSB in the AppPrefs user
        // detail.
        assertEquals("062000", AppPrefs.getuserDetail(landing).getBsb_no());
    }

    @Test
    public void addedVehicleShowsInTheListAfterEachCheck() throws Exception {
        ready();
        openProfile();
        ((TabLayout) view(R.id.tabLayout)).getTabAt(1).select();
        ListView list = view(R.id.lv_vehicles);
        // The driver from ready() already has one vehicle, so the list holds one row before
        // anything is added.
        Host.waitFor(() -> list.getAdapter().getCount() == 1);
        tap(R.id.tv_add_new_vehicle);
        check(R.string.text_validation_vehicle_photo);
        tap(R.id.ll_add_car_photo);
        gallery();
        check(R.string.text_validation_registration_no);
        type(R.id.et_car_registration_number, "N" + phone.substring(4));
        check(R.string.text_validation_select_make);
        tap(R.id.tv_car_modal);
        // Tapping the model before any make is chosen shows the select-make error.
        assertEquals(str(R.string.text_validation_select_make), error());
        // The make picker is opened only once the vehical_make preference has been written.
        Host.waitFor(() -> AppPrefs.getStringKeyvaluePrefs(landing, "vehical_make") != null);
        tap(R.id.tv_car_make);
        pick("Kia");
        check(R.string.text_validation_select_modal);
        // After the make is picked, the screen's request must end before the model picker is
        // opened.
        Host.waitFor(this::answered);
        tap(R.id.tv_car_modal);
        pick("Cerato");
        check(R.string.text_validation_color);
        type(R.id.et_car_color, "Red");
        check(R.string.text_validation_manu_year);
        tap(R.id.tv_manufactured_year);
        pick("2019");
        check(R.string.text_validation_safety_photo);
        tap(R.id.ll_add_safty_photo);
        gallery();
        check(R.string.text_validation_safety_number);
        type(R.id.et_safty_number, "S77");
        check(R.string.text_validation_safety_exp_date);
        tap(R.id.tv_safety_expiry_date);
        // Month 1 is February, so the inspection expiry becomes 2032-02-03, asserted below; month
        // 2 on the insurance date is March.
        date(2032, 1, 3);
        check(R.string.text_validation_insurance_photo);
        tap(R.id.ll_add_insurance_photo);
        gallery();
        check(R.string.text_validation_expiry_date);
        tap(R.id.tv_expiry_date);
        date(2032, 2, 4);
        check(R.string.text_validation_parter_authorized);
        tap(R.id.ll_partner_is_authorized);
        pick("Yes");
        tap(R.id.tv_car_save_btn);
        // vehicles() stays null until the list is back on screen, so this waits for the save to
        // return to the list with two rows.
        Host.waitFor(() -> vehicles() != null && vehicles().getAdapter().getCount() == 2);
        ListView shown = vehicles();
        // The added car is expected at position 0, ahead of the existing one.
        DriversVehicleResponse.CarData added = (DriversVehicleResponse.CarData) shown.getAdapter().getItem(0);
        assertEquals("N" + phone.substring(4), added.getLicense_plate_no());
        // The adapter's row shows make and model as Kia (Cerato).
        assertEquals("Kia (Cerato)", ((TextView) shown.getAdapter().getView(0, null, shown).findViewById(R.id.tv_cabmake)).getText().toString());
        assertEquals("2032-02-03", added.getVehicle_inspection_expiry_date());
        // Yes in the partner picker is stored as Y.
        assertEquals("Y", added.getIs_authorized());
        assertEquals(2, AppPrefs.getuserDetail(landing).getTotvehicles());
    }

    @Test
    public void updatedVehicleIsRefreshedByPullAndSaved() throws Exception {
        ready();
        openProfile();
        ((TabLayout) view(R.id.tabLayout)).getTabAt(1).select();
        ListView list = view(R.id.lv_vehicles);
        Host.waitFor(() -> list.getAdapter().getCount() == 1);
        DriversVehicleResponse.CarData car = (DriversVehicleResponse.CarData) list.getAdapter().getItem(0);
        // The item click opens the vehicle editor; idle() runs the switch before its fields are
        // read.
        list.performItemClick(null, 0, 0);
        idle();
        assertEquals(car.getLicense_plate_no(), text(R.id.et_car_registration_number));
        assertEquals("Active", text(R.id.tv_car_photo_status));
        // A JSON round trip copies the car, so the edits below do not touch the adapter's item;
        // the image fields are nulled and the copy is sent through Drivers.call as a change made
        // away from this screen.
        DriversVehicleResponse.CarData elsewhere = new Gson().fromJson(new Gson().toJson(car), DriversVehicleResponse.CarData.class);
        elsewhere.setTaxi_color("Blue");
        elsewhere.setVehicle_inspection_expiry_date("2033-03-03");
        elsewhere.setTaxi_image(null);
        elsewhere.setVehicle_inspection_report(null);
        elsewhere.setVehicle_insurance(null);
        Drivers.call(c -> c.updateCar(elsewhere));
        // Rejecting the vehicle on the server means the refreshed editor needs all three photos
        // again, in the order checked below: car, safety, insurance.
        Host.call("admin/approve", "driver", phone, "what", "vehicle", "approved", "false");
        pull();
        Host.waitFor(() -> "Rejected".equals(text(R.id.tv_car_photo_status)));
        assertEquals("Blue", text(R.id.et_car_color));
        assertEquals("2033-03-03", text(R.id.tv_safety_expiry_date));
        tap(R.id.tv_car_update_btn);
        assertEquals(str(R.string.text_validation_vehicle_photo), error());
        tap(R.id.ll_add_car_photo);
        gallery();
        tap(R.id.tv_car_update_btn);
        assertEquals(str(R.string.text_validation_safety_photo), error());
        tap(R.id.ll_add_safty_photo);
        gallery();
        tap(R.id.tv_car_update_btn);
        assertEquals(str(R.string.text_validation_insurance_photo), error());
        tap(R.id.ll_add_insurance_photo);
        gallery();
        type(R.id.et_car_registration_number, "U" + phone.substring(4));
        tap(R.id.tv_car_update_btn);
        // Updating returns to the list, which still has one vehicle, now showing the new plate.
        Host.waitFor(() -> vehicles() != null);
        assertEquals(1, vehicles().getAdapter().getCount());
        assertEquals("U" + phone.substring(4), text(R.id.tv_cabplatenumber));
    }

    // ------------------------------------------------------------------ the user's hands

    private Drivermodal.UserDetail ready() throws Exception {
        // A new phone for every test keeps each test's driver apart on the server shared by the
        // class.
        phone = Drivers.newPhone();
        Drivermodal.UserDetail me = Drivers.ready(phone);
        start();
        return me;
    }

    private void start() {
        // setup() takes the activity through create, start and resume, with the views attached.
        landing = Robolectric.buildActivity(ActLandingScreen.class, new Intent()).setup().get();
        // Host.waitFor here tests only the clock, so the screen's start-up work gets 1.5 seconds
        // of running main looper before the test acts.
        long until = System.currentTimeMillis() + 1500;
        Host.waitFor(() -> System.currentTimeMillis() > until);
    }

    private void openProfile() {
        // llProfile is the drawer row; the wait ends once the profile screen's tv_name exists.
        tap(R.id.llProfile);
        Host.waitFor(() -> view(R.id.tv_name) != null);
    }

    /** A completed trip that the rider rated, so the driver has an average rating. */
    private void ratedTrip(Drivermodal.UserDetail me, String rating) throws Exception {
        // The trip uses the first car in the driver's vehicle list, which goes on duty next.
        DriversVehicleResponse.CarData car = new Gson().fromJson((String) Drivers.call(c -> c.getMyVehicleList()), DriversVehicleResponse.class).getData().get(0);
        Drivers.call(c -> c.setOnDuty("Y", car));
        // The latitude is built from the phone's digits, so the driver's position follows the
        // phone and the rider's pickup is placed at the same point.
        String lat = "-41." + phone.substring(3), lng = "146.5";
        Drivers.call(c -> c.updateDriverLoc(lat, lng, "1", "", car.getVehicletypeid(), "", false, "0", "0"));
        // Host.call posts the ride request as the rider; its reply's booking_id drives accept,
        // start and end, and the rider then rates that booking.
        String id = Host.call("rider/request", "pickup_latitude", lat, "pickup_longitude", lng, "destination_latitude", "-41.7",
                "destination_longitude", "146.7", "cab_type_id", "0").getAsJsonObject().get("booking_id").getAsString();
        me.setDrop_address("Pickup");
        Drivers.call(c -> c.acceptDriver("1", id));
        Drivers.call(c -> c.startRideDriver(me, "1", id));
        Drivers.call(c -> c.endRideDriver(me, id, "now", "[]", "", "0", "0", null));
        Host.call("rider/rate", "booking_id", id, "rating", rating);
    }

    /** The car tab's list, once it is on screen. */
    private ListView vehicles() {
        ListView list = view(R.id.lv_vehicles);
        // Null both when the view is missing and when it exists but is hidden, so waits can tell
        // when the car tab is back on screen.
        return list != null && list.isShown() ? list : null;
    }

    private JsonObject driver() throws Exception {
        // No params makes Host.call a GET, returning the server's driver record as JSON.
        return Host.call("driver/" + phone).getAsJsonObject();
    }

    /** A view of the screen in the content frame, else of the landing screen. */
    private <T extends View> T view(int id) {
        // The content frame is searched first, so an id found both there and elsewhere in the
        // activity resolves to the frame's view; otherwise the whole activity is searched.
        View frame = landing.findViewById(R.id.frame1);
        T v = frame == null ? null : frame.findViewById(id);
        return v != null ? v : landing.findViewById(id);
    }


    private String text(int id) {
        TextView v = view(id);
        // Null when the view is missing, so waits can poll before a screen exists.
        return v == null ? null : v.getText().toString();
    }

    private String str(int id) {
        return landing.getString(id);
    }

    private void idle() {
        // Runs every task already posted to the main looper, without moving the clock.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private void tap(int id) {
        // A missing view fails the test with a NullPointerException; idle() lets the click's
        // dialogs and handlers run before the next step.
        view(id).performClick();
        idle();
    }

    private void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    private void toast(String text) {
        // Waits up to Host.waitFor's 15 seconds for the latest toast to read exactly this text.
        Host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private Dialog shownError() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Dialogs are scanned newest first, and only one that is showing and has an et_msg view
        // counts as the error dialog.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(R.id.et_msg) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The message of the error dialog on screen, which the user then closes. */
    private String error() {
        // Null when no error dialog shows; otherwise the message is read before the dialog is
        // closed.
        Dialog d = shownError();
        if (d == null) {
            return null;
        }
        String msg = ((TextView) d.findViewById(R.id.et_msg)).getText().toString();
        // Closing through tv_okbtn means the next check cannot read this old dialog again.
        d.findViewById(R.id.tv_okbtn).performClick();
        idle();
        return msg;
    }

    /** On the add-vehicle screen: saving now shows this check's message. */
    private void check(int message) {
        // Saves, then requires the error dialog for the given message; a missing dialog gives null
        // and fails the assertion.
        tap(R.id.tv_car_save_btn);
        assertEquals(str(message), error());
    }

    /** No progress dialog is showing: the screen has its reply. */
    private boolean answered() {
        // True when no ProgressDialog is showing, including when none was ever shown.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof android.app.ProgressDialog && d.isShowing()) {
                return false;
            }
        }
        return true;
    }

    private Dialog selection() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the newest dialog is checked, and it counts as a picker only while showing and
        // holding lv_selection_items.
        return d != null && d.isShowing() && d.findViewById(R.id.lv_selection_items) != null ? d : null;
    }

    private void pick(String label) {
        // The row is matched by String.valueOf of its adapter item, and the first match is
        // clicked; with no picker showing, selection() is null and this throws.
        ListView items = selection().findViewById(R.id.lv_selection_items);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (label.equals(String.valueOf(items.getAdapter().getItem(i)))) {
                items.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        // A label that is not in the list fails the test, naming the label.
        throw new AssertionError("no " + label);
    }

    private void date(int year, int month, int day) {
        // The newest dialog must be a DatePickerDialog; updateDate takes a zero-based month, and
        // the positive button applies the date.
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(year, month, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** DialogChoosePicture's camera button, and the camera app writing a picture where it was asked to. */
    private void camera() throws Exception {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // FileProvider keeps its path strategies in the static sCache across tests; the line
        // before clears it so this test's files directory is used.
        ShadowDialog.getLatestDialog().findViewById(R.id.btncamera).performClick();
        Intent shot = shadowOf(landing).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        Uri out = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The picture is written where the capture intent asked: the external Pictures directory,
        // under the output URI's last path segment.
        File file = new File(landing.getExternalFilesDir(Environment.DIRECTORY_PICTURES), out.getLastPathSegment());
        Files.copy(new File(Drivers.photo("shot")).toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The camera result carries no data, since the picture was written to EXTRA_OUTPUT.
        shadowOf(landing).receiveResult(shot, Activity.RESULT_OK, null);
        idle();
    }

    /** DialogChoosePicture's gallery button, and a picture picked there. */
    private void gallery() throws Exception {
        // Picks the photo Drivers.photo gives for picked, as a file URI.
        gallery(Uri.fromFile(new File(Drivers.photo("picked"))));
    }

    private void gallery(Uri picked) throws Exception {
        // The browse button must start a chooser; its result carries the picked URI as the intent
        // data.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnbrowse).performClick();
        Intent chooser = shadowOf(landing).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(landing).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        idle();
    }

    /** Pull to refresh: SwipeRefreshLayout hands the gesture to its listener when its spinner animation ends, which Robolectric does not run. */
    private void pull() {
        // The listener is read by reflection from the mListener field and called directly, then
        // idle() runs the reload it posts.
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(view(R.id.swipe_refresh_layout), "mListener");
        listener.onRefresh();
        idle();
    }
}
