/*
 * Robolectric tests that drive the driver app's splash, login, mobile verification, registration
 * and password-reset screens through their real views, against a server started once for the
 * class. Each test builds activities with start, fills views by id with type, presses with click,
 * and then checks one of three things: the next started activity, the error dialog text read by
 * error(), or values kept in AppPrefs. Robolectric records started intents rather than running
 * them, so each following screen is opened by hand with follow or start. Steps that need a server
 * reply are awaited through Host.waitFor. Local input checks are asserted right after the click.
 */
package com.driver.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.driver.Drivers;
import com.driver.Perfrences.AppPrefs;
import com.driver.R;
import com.driver.model.Drivermodal;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.host.Host;

/** The start and the sign-in jobs, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {
    /**
     * Set fresh by device() before every test; string() resolves resources through it and AppPrefs
     * reads and writes through it.
     */
    private Application app;

    /**
     * Runs once before any test, so all tests in the class share one server and whatever drivers
     * earlier tests registered on it.
     */
    @BeforeClass
    public static void server() throws Exception {
        Host.startServer();
    }

    @Before
    public void device() {
        app = Host.device();
    }

    /**
     * setup() takes the activity through create, start and resume, so its views exist and
     * findViewById works as soon as this returns.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the activity that the given one started, as Android would. */
    private static Activity follow(Activity from) {
        // getNextStartedActivity removes the intent from the queue, so a later check only sees
        // screens started after this one.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", next);
        try {
            // The target class comes from the intent's component name, and the same intent is
            // passed on, so its extras reach the new screen. A missing class becomes an
            // AssertionError so callers need no throws clause.
            return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the activity opens the landing screen. */
    private static void opensLanding(Activity from) {
        // A one-element array lets the lambda keep the latest intent between polls, since captured
        // locals must be effectively final.
        final Intent[] last = new Intent[1];
        Host.waitFor(() -> {
            // Each poll drains every queued start and keeps only the newest. The condition holds
            // only once the most recent start targets ActLandingScreen, even if other screens were
            // opened first.
            for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
                last[0] = next;
            }
            return last[0] != null && last[0].getComponent().getClassName().equals(ActLandingScreen.class.getName());
        });
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Idling the main looper runs work the click posted, such as showing a validation dialog, so
     * the dialog can be read right after the call.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The code fills four separate one-character fields, so it needs at least four characters or
     * substring throws; "0000" puts "0" in each.
     */
    private static void typeCode(Activity activity, String code) {
        int[] digits = {R.id.et_digit1, R.id.et_digit2, R.id.et_digit3, R.id.et_digit4};
        for (int i = 0; i < 4; i++) {
            type(activity, digits[i], code.substring(i, i + 1));
        }
    }

    /** The message of the error dialog on screen, which the user then closes with OK. */
    private static String error() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returning "" instead of failing lets the method be polled inside Host.waitFor while no
        // dialog is up yet.
        if (dialog == null || !dialog.isShowing() || dialog.findViewById(R.id.et_msg) == null) {
            return "";
        }
        String message = ((TextView) dialog.findViewById(R.id.et_msg)).getText().toString();
        // Closing the dialog after reading it keeps the next call from returning the same message
        // again.
        dialog.findViewById(R.id.tv_okbtn).performClick();
        return message;
    }

    private String string(int id) {
        return app.getString(id);
    }

    @Test
    public void launchStoresTheDeviceAppliesATappedPushAndOpensLogin() {
        // The extra mimics a tapped push whose JSON has notification_type adminalert, so the
        // splash should keep the alert under the "adminalert" key.
        Intent tapped = new Intent(app, SplashActivityNew.class)
                .putExtra("message", "{\"details\":{\"notification_type\":\"adminalert\",\"title\":\"Hi\",\"message\":\"Note\"}}");
        SplashActivityNew splash = start(SplashActivityNew.class, tapped);
        // Three seconds of looper time runs past the splash delay so its next screen gets started;
        // with no stored driver that screen is LoginActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertFalse(AppPrefs.getStringKeyvaluePrefs(app, "deviceid").isEmpty());
        assertTrue(AppPrefs.getStringKeyvaluePrefs(app, "adminalert").contains("\"Note\""));
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launchWithAStoredDriverOpensTheLandingScreen() {
        // With a registered driver left in prefs, the splash picks the landing screen over login.
        Drivers.registered(Drivers.newPhone());
        SplashActivityNew splash = start(SplashActivityNew.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(ActLandingScreen.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingTheSplashWithinTwoSecondsOpensNoScreen() {
        // Both splash classes are checked. Destroying each before its delay ends must cancel the
        // delayed start, so after three more seconds nothing may have been started.
        for (Class<? extends Activity> splash : java.util.List.of(SplashActivityNew.class, SplashActivity.class)) {
            ActivityController<? extends Activity> left = Robolectric.buildActivity(splash).setup();
            left.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertNull(splash.getSimpleName(), shadowOf(left.get()).getNextStartedActivity());
        }
    }

    @Test
    public void launchAsksForMissingPermissionsAgainWhileDenied() {
        // With every permission denied, the splash asks for them as soon as it starts.
        shadowOf(app).denyPermissions(Host.PERMISSIONS);
        SplashActivityNew splash = start(SplashActivityNew.class, null);
        assertNotNull(shadowOf(splash).getLastRequestedPermission());

        for (String permission : Host.PERMISSIONS) {
            // A true rationale flag sends the activity down its explain-then-ask-again branch
            // instead of treating the denial as final.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        int[] denied = new int[Host.PERMISSIONS.length];
        // -1 is PackageManager.PERMISSION_DENIED for every permission.
        java.util.Arrays.fill(denied, -1);
        splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode, Host.PERMISSIONS, denied);
        // Clearing queued starts means the later null check only sees screens started after the
        // denial.
        shadowOf(splash).clearNextStartedActivities();
        assertEquals(app.getString(R.string.text_permission_required, app.getString(R.string.app_name)),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_msg)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_okbtn).performClick();
        assertNotNull("asked again", shadowOf(splash).getLastRequestedPermission());
        // Even after the splash delay passes, no screen may open while permissions are still
        // missing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull("waits for the permissions", shadowOf(splash).getNextStartedActivity());

        shadowOf(app).grantPermissions(Host.PERMISSIONS);
        // A new int array is all zeros, which is PERMISSION_GRANTED for each entry.
        int[] granted = new int[Host.PERMISSIONS.length];
        splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode, Host.PERMISSIONS, granted);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logInWithPhoneAndPasswordStoresTheDriverAndOpensTheLandingScreen() {
        String phone = Drivers.newPhone();
        Drivers.registered(phone);
        // Clearing prefs wipes what registered() left, so the stored username and password
        // asserted below can only come from this login.
        AppPrefs.clearPrefsdata(app);
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.email_id, phone);
        type(login, R.id.password, Drivers.PASSWORD);
        click(login, R.id.llLogin);

        opensLanding(login);
        assertEquals(phone, AppPrefs.getStringKeyvaluePrefs(app, AppPrefs.KEY_USERNAME));
        assertEquals(Drivers.PASSWORD, AppPrefs.getuserDetail(app).getPassword());
    }

    @Test
    public void loginChecksEachInputAndShowsTheServersRefusal() {
        String phone = Drivers.newPhone();
        Drivers.registered(phone);
        LoginActivity login = start(LoginActivity.class, null);
        // The checks run in a fixed order: empty email, then empty password, then email format,
        // then password length. Each step fixes only the field that just failed. For example,
        // "12345" has five characters and is still refused by the length check.
        click(login, R.id.llLogin);
        assertEquals(string(R.string.text_validation_email), error());
        type(login, R.id.email_id, "not an email");
        click(login, R.id.llLogin);
        assertEquals(string(R.string.text_validation_password), error());
        type(login, R.id.password, "whatever");
        click(login, R.id.llLogin);
        assertEquals(string(R.string.text_validation_valid_email), error());
        type(login, R.id.email_id, phone + "@example.com");
        type(login, R.id.password, "12345");
        click(login, R.id.llLogin);
        assertEquals(string(R.string.text_validation_valid_password), error());

        type(login, R.id.password, "wrong-password");
        click(login, R.id.llLogin);
        // A well-formed but wrong password reaches the server, so its refusal arrives later and
        // must be polled for.
        Host.waitFor(() -> error().equals("Invalid email/mobile number or password"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aServerThatKeepsTimingOutEndsInAnErrorOnScreen() {
        LoginActivity login = start(LoginActivity.class, null);
        // A short client timeout lets the request give up quickly while the server is held busy.
        login.restClient.timeout = 300;
        type(login, R.id.email_id, Drivers.newPhone());
        type(login, R.id.password, Drivers.PASSWORD);
        Host.whileServerBusy(() -> {
            click(login, R.id.llLogin);
            // The exception's name must reach the error dialog, and afterwards the progress dialog
            // must no longer be showing.
            Host.waitFor(() -> error().contains("TimeoutException"));
        });
        assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anUnverifiedMobileIsVerifiedByOtpAndTheLoginGoesOn() throws Exception {
        String phone = Drivers.newPhone();
        Drivers.registered(phone);
        // The admin call sets the driver's mobile approval to false, so the login answers with a
        // verification step instead of signing in.
        Host.call("admin/approve", "driver", phone, "what", "mobile", "approved", "false");
        // The controller is kept so the login screen can be recreated later and receive the
        // verification result as a fresh instance.
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = screen.get();
        type(login, R.id.email_id, phone);
        type(login, R.id.password, Drivers.PASSWORD);
        click(login, R.id.llLogin);
        // peekNextStartedActivityForResult leaves the intent queued, so the next line can still
        // take it.
        Host.waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        Intent verifyIntent = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(OnlyVerifyMobileNumberActivity.class.getName(), verifyIntent.getComponent().getClassName());

        OnlyVerifyMobileNumberActivity verify = start(OnlyVerifyMobileNumberActivity.class, verifyIntent);
        click(verify, R.id.tv_resendcode);
        // String.valueOf keeps the poll from failing while no toast has been shown yet.
        Host.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("verification code has been sent"));
        Host.deliverSms(phone);
        // No code is typed here. The screen is expected to finish by itself once the SMS arrives.
        Host.waitFor(verify::isFinishing);

        LoginActivity recreated = screen.recreate().get();
        // The result intent of the finished verify screen is handed back with its request code, as
        // Android would after recreation.
        recreated.onActivityResult(OnlyVerifyMobileNumberActivity.ONLY_VERIFY_MOBILE_REQUEST, Activity.RESULT_OK, shadowOf(verify).getResultIntent());
        opensLanding(recreated);
        assertEquals(phone, AppPrefs.getStringKeyvaluePrefs(app, AppPrefs.KEY_USERNAME));
    }

    @Test
    public void registerByOtpWithAChangedNumberOpensTheLandingScreen() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.tv_registerbtn);
        EnterMobileNumberActivity enter = (EnterMobileNumberActivity) follow(login);
        // The country code field must be prefilled with Drivers.CODE.
        assertEquals(Drivers.CODE, ((TextView) enter.findViewById(R.id.tv_country_code)).getText().toString());
        click(enter, R.id.ll_nextlay);
        assertEquals(string(R.string.text_validation_mobile_number), error());
        String first = Drivers.newPhone();
        type(enter, R.id.et_mobilenumber, first);
        click(enter, R.id.ll_nextlay);
        // Moving on needs a server reply, so the test waits for the next start before following
        // it.
        Host.waitFor(() -> shadowOf(enter).peekNextStartedActivity() != null);
        VerifyMobileNumberActivity verify = (VerifyMobileNumberActivity) follow(enter);

        click(verify, R.id.tv_changenumber);
        Intent changeIntent = shadowOf(verify).getNextStartedActivityForResult().intent;
        // Clearing verify's queue means the later peek only sees the start of the registration
        // screen.
        shadowOf(verify).clearNextStartedActivities();
        ChangeMobileNumberActivity change = start(ChangeMobileNumberActivity.class, changeIntent);
        String phone = Drivers.newPhone();
        type(change, R.id.et_mobilenumber, phone);
        click(change, R.id.ll_nextlay);
        Host.waitFor(change::isFinishing);
        // receiveResult returns the change screen's result to verify as Android would, switching
        // verify to the new number.
        shadowOf(verify).receiveResult(changeIntent, Activity.RESULT_OK, shadowOf(change).getResultIntent());

        // "0000" is meant to be refused by the server. The SMS then goes to the changed number,
        // deliverSms must report exactly 1, and verify moves on to registration without another
        // click.
        typeCode(verify, "0000");
        click(verify, R.id.ll_donelay);
        Host.waitFor(() -> error().equals("The verification code is wrong or has expired"));
        assertEquals(1, Host.deliverSms(phone));
        Host.waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null);
        RegisterActivity register = (RegisterActivity) follow(verify);

        click(register, R.id.ll_registerbtn);
        // Registration checks email first, then first name, then last name, and only then password
        // length, so "123" fails only after both names are filled.
        assertEquals(string(R.string.text_validation_email), error());
        type(register, R.id.et_email, phone + "@example.com");
        type(register, R.id.et_password, Drivers.PASSWORD);
        click(register, R.id.ll_registerbtn);
        assertEquals(string(R.string.text_validation_firstname), error());
        type(register, R.id.et_firstname, "Ana");
        click(register, R.id.ll_registerbtn);
        assertEquals(string(R.string.text_validation_lastname), error());
        type(register, R.id.et_lastname, "Lee");
        type(register, R.id.et_password, "123");
        click(register, R.id.ll_registerbtn);
        assertEquals(string(R.string.text_validation_valid_password), error());
        type(register, R.id.et_password, Drivers.PASSWORD);
        click(register, R.id.ll_registerbtn);

        opensLanding(register);
        Drivermodal.UserDetail stored = AppPrefs.getuserDetail(app);
        // The stored phone must be the changed number, not the first one entered.
        assertEquals(phone, stored.getPhone());
        assertEquals("Ana", stored.getFirstname());
    }

    @Test
    public void aForgottenPasswordIsResetAndOnlyTheNewOneLogsIn() throws Exception {
        String phone = Drivers.newPhone();
        Drivers.registered(phone);
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.forgot_password);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_mobilenumber)).setText(phone);
        dialog.findViewById(R.id.tv_send).performClick();
        Host.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        PasswordResetActivity reset = (PasswordResetActivity) follow(login);
        Host.deliverSms(phone);
        // The last digit field holding one character shows the code was filled in from the SMS
        // without typing.
        assertEquals("4 digits filled from the SMS", 1, ((TextView) reset.findViewById(R.id.et_digit4)).getText().length());

        type(reset, R.id.et_newpassword, "newsecret");
        click(reset, R.id.ll_donelay);
        // An empty confirmation is refused first, then a mismatch, and only matching passwords
        // finish the screen.
        assertEquals(string(R.string.text_validation_confirm_password), error());
        type(reset, R.id.et_cnfrmpassword, "different");
        click(reset, R.id.ll_donelay);
        assertEquals(string(R.string.text_validation_invalid_confirm_password), error());
        type(reset, R.id.et_cnfrmpassword, "newsecret");
        click(reset, R.id.ll_donelay);
        Host.waitFor(reset::isFinishing);

        // After the reset the old password must be refused and the new one accepted.
        assertFalse(loginWorks(phone, Drivers.PASSWORD));
        assertTrue(loginWorks(phone, "newsecret"));
    }

    /**
     * Logs in straight through Drivers.call with userLogin2, skipping the UI. Success is judged by
     * the raw response string containing "error":false.
     */
    private static boolean loginWorks(String phone, String password) {
        Drivermodal.UserDetail detail = new Drivermodal.UserDetail();
        detail.setEmail(phone);
        detail.setPassword(password);
        return ((String) Drivers.call(c -> c.userLogin2(detail, "1"))).contains("\"error\":false");
    }
}
