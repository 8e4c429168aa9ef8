/*
 * Signs a driver in with an email or phone number and a password, sending unverified accounts
 * through mobile verification before logging in again. The device id is stored on create and the
 * push token on each resume, and both are read from preferences when a request is built. The
 * request model is kept as the login layout's tag, so the success handler can copy its device id,
 * token and email onto the returned user before saving it and opening the landing screen in a
 * cleared task. Error code 3 opens OnlyVerifyMobileNumberActivity for a result, and a
 * non-cancelled result sends a new login.
 */
package com.driver.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torveNex.CustomEditText;
import com.torveNex.CustomTextview;
import com.driver.Dialogs.ForgotPasswordDialog;
import com.driver.Perfrences.AppPrefs;
import com.driver.R;
import com.driver.Rest.ApiHitListener;
import com.driver.Rest.ApiIds;
import com.driver.Rest.RestClient;
import com.driver.model.Drivermodal;
import com.driver.utilities.Utils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.koushikdutta.async.http.ConnectionClosedException;

import java.net.UnknownHostException;

public class LoginActivity extends FragmentActivity implements
        View.OnClickListener, ApiHitListener, TextView.OnEditorActionListener {

    CustomTextview tv_registerbtn;
    CustomEditText et_email, et_password;
    private TextView tv_forgotpassword;
    ImageView iv_viewpassword;
    RestClient restClient;
    private LinearLayout llLogin;
    ImageView img_google, img_fb, img_twitter;
    /**
     * Tint applied to the eye icon while the password is shown as plain text; built once in
     * findViews.
     */
    PorterDuffColorFilter viewPasswordFilter;
    Button f_send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        findViews();
        // Runs on every create, so the stored device id is refreshed before any login can read it.
        saveDeviceid(LoginActivity.this);
    }

    /**
     * A null token leaves the previously stored value in place, so a request built now carries
     * whatever token was saved earlier.
     */
    private void getDeviceToken() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        if (refreshedToken != null) {
            AppPrefs.setStringKeyvaluePrefs(this, "devicetoken", refreshedToken);
        }
    }

    private void findViews() {
        viewPasswordFilter = new PorterDuffColorFilter(getResources().getColor(
                R.color.show_password_color), PorterDuff.Mode.SRC_ATOP);
        restClient = new RestClient(this, this);
        iv_viewpassword = findViewById(R.id.iv_viewpassword);
        tv_registerbtn = findViewById(R.id.tv_registerbtn);
        et_email = findViewById(R.id.email_id);
        et_password = findViewById(R.id.password);
        et_password.setOnEditorActionListener(this);
        // Starts masked. The eye icon handler treats a null transformation method as the visible
        // state.
        et_password.setTransformationMethod(new PasswordTransformationMethod());
        tv_forgotpassword = findViewById(R.id.forgot_password);
        llLogin = findViewById(R.id.llLogin);

        img_fb = findViewById(R.id.facebook);
        img_google = findViewById(R.id.google);
        img_twitter = findViewById(R.id.twitter);

        iv_viewpassword.setOnClickListener(this);
        tv_registerbtn.setOnClickListener(this);
        llLogin.setOnClickListener(this);
        img_fb.setOnClickListener(this);
        img_google.setOnClickListener(this);
        img_twitter.setOnClickListener(this);
        tv_forgotpassword.setOnClickListener(this);
    }

    /**
     * Rebuilds a login request from the user JSON returned by the verification screen. A missing
     * bundle, an invalid string or malformed JSON ends without a request. A result flagged
     * fromSocial is parsed and filled in, but no login is sent.
     */
    private void handleonlyVerifySuccess(Intent data) {
        Bundle bundle = data.getExtras();
        if (bundle != null) {
            String user = bundle.getString("userDetail");
            boolean fromSocial = bundle.getBoolean("fromSocial");
            if (Utils.checkValidString(user)) {
                try {
                    Drivermodal.UserDetail userDetail = new Gson().fromJson(
                            user, Drivermodal.UserDetail.class);
                    // the login again with what the user typed, which the screen keeps when it is
                    // recreated while the verification screen is open
                    userDetail.setEmail(et_email.getText().toString().trim());
                    userDetail.setPassword(et_password.getText().toString());
                    userDetail.setDevice_id(AppPrefs.getStringKeyvaluePrefs(this, "deviceid"));
                    userDetail.setDevice_token(AppPrefs.getStringKeyvaluePrefs(this, "devicetoken"));
                    userDetail.setLanguage("1");
                    if (!fromSocial) {
                        callLoginToserver(userDetail);
                    }
                } catch (JsonSyntaxException e) {
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled verification, including leaving it with back, skips any retry.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case OnlyVerifyMobileNumberActivity.ONLY_VERIFY_MOBILE_REQUEST:
                if (data != null) {
                    handleonlyVerifySuccess(data);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stored on each resume, so a token that becomes available after launch is in preferences
        // before the next login is built.
        getDeviceToken();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llLogin:
                callLogin();
                break;
            case R.id.tv_registerbtn:
                goToAddMobileNumber();
                break;
            case R.id.iv_viewpassword:
                // A null transformation method means the password is visible. In that case,
                // masking is restored and the tint is cleared; otherwise, masking is removed and
                // the eye icon is tinted.
                TransformationMethod transformationMethod = et_password
                        .getTransformationMethod();
                if (transformationMethod == null) {
                    et_password
                            .setTransformationMethod(new PasswordTransformationMethod());
                    iv_viewpassword.setColorFilter(null);
                } else {
                    et_password.setTransformationMethod(null);
                    iv_viewpassword.setColorFilter(viewPasswordFilter);
                }
                // Puts the cursor back at the end of the text after the transformation changes.
                et_password.setSelection(et_password.getText().toString()
                        .length());
                break;
            case R.id.forgot_password:
                new ForgotPasswordDialog(this).show();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the request from the two fields. The email is trimmed, but the password is sent as
     * typed, so leading or trailing spaces in it count. Emptiness is checked before format, so at
     * most one error dialog appears per attempt.
     */
    private void callLogin() {
        Drivermodal.UserDetail drivermodal = new Drivermodal.UserDetail();
        drivermodal.setEmail(et_email.getText().toString().trim());
        drivermodal.setPassword(et_password.getText().toString());

        if (checkEmpty(drivermodal)) {
            if (checkValid(drivermodal)) {
                drivermodal.setDevice_id(AppPrefs.getStringKeyvaluePrefs(this,
                        "deviceid"));
                drivermodal.setDevice_token(AppPrefs.getStringKeyvaluePrefs(
                        this, "devicetoken"));
                callLoginToserver(drivermodal);
            }
        }
    }

    /**
     * The tag must be set before the request goes out, because handleLoginSuccess casts it back to
     * read the values that were sent. Every login path, including the retry after verification,
     * passes through here.
     */
    private void callLoginToserver(Drivermodal.UserDetail drivermodal) {
        Utils.hideKeyboard(this);
        llLogin.setTag(drivermodal);
        restClient.showProgDialog("Wait...");
        restClient.userLogin2(drivermodal, "1");
    }

    /**
     * An identifier that checkStringisPhonenumber accepts skips the email pattern; anything else
     * must match Patterns.EMAIL_ADDRESS. Passwords shorter than 6 characters are rejected, so
     * 12345 fails and 123456 passes.
     */
    private boolean checkValid(Drivermodal.UserDetail drivermodal) {
        boolean valid = false;
        boolean phone = checkStringisPhonenumber(drivermodal.getEmail());
        if (!phone) {
            boolean validemail = Patterns.EMAIL_ADDRESS.matcher(
                    drivermodal.getEmail()).matches();
            if (!validemail) {
                restClient
                        .showErrorDialog(getString(R.string.text_validation_valid_email));
                return valid;
            }
        }
        int length = drivermodal.getPassword().length();
        if (length < 6) {
            restClient
                    .showErrorDialog(getString(R.string.text_validation_valid_password));
        } else {
            valid = true;
        }
        return valid;
    }

    // A phone number consists of digits and the plus sign only
    private boolean checkStringisPhonenumber(String data) {
        boolean isPhoneNumber = false;
        for (char c : data.toCharArray()) {
            Character character = c;
            if (!character.toString().equals(getString(R.string.text_plus))) {
                try {
                    Integer.parseInt(character.toString());
                } catch (NumberFormatException e) {
                    return isPhoneNumber;
                }
            }
        }
        return true;
    }

    /**
     * Reports the first empty field, email before password, and returns true only when both pass
     * checkValidString.
     */
    private boolean checkEmpty(Drivermodal.UserDetail drivermodal) {
        boolean valid = false;
        if (!Utils.checkValidString(drivermodal.getEmail())) {
            restClient.showErrorDialog(getString(R.string.text_validation_email));
        } else if (!Utils.checkValidString(drivermodal.getPassword())) {
            restClient
                    .showErrorDialog(getString(R.string.text_validation_password));
        } else {
            valid = true;
        }
        return valid;
    }

    @Override
    public void onSuccessResponse(int apiId, Object response) {
        restClient.hideProgDialog();
        String res = (String) response;
        // A non-JSON body is reported with status 200 because the HTTP call itself completed.
        if (!Utils.checkValidJSON(res)) {
            restClient.showFailresponse("Error in Login", 200, response);
        } else if (apiId == ApiIds.ID_USER_LOGIN2) {
            // 32: login request
            Gson gson = new Gson();
            Drivermodal driverModal = null;
            try {
                // A parse failure leaves driverModal null, which leads to the same generic failure
                // report as a body that is not JSON.
                driverModal = gson.fromJson(res, Drivermodal.class);
            } catch (JsonSyntaxException e) {
            }
            if (driverModal == null) {
                if (restClient != null) {
                    restClient.showFailresponse("Error in Login", 200, response);
                }
            } else if (driverModal.isError()) {
                // code 3: mobile number not verified yet
                if (driverModal.getCode() == 3) {
                    // The unverified user's data goes to the verification screen with fromSocial
                    // false, so a successful verification leads back to a password login.
                    Drivermodal.UserDetail userDetail = driverModal.getData();
                    if (userDetail == null) {
                        restClient
                                .showErrorDialog("user modal not parsed in not verify");
                    } else {
                        startOnlyVerifyActivity(userDetail, false);
                    }
                } else {
                    restClient.showErrorDialog(driverModal.getMessage());
                }
            } else {

                // A successful reply still needs its data object; without it nothing is saved and
                // the user stays on this screen.
                Drivermodal.UserDetail userDetail = driverModal.getData();
                if (userDetail == null) {
                    restClient.showErrorDialog("user modal not parsed");
                } else {
                    handleLoginSuccess(userDetail);
                }
            }
        }
    }

    private void handleLoginSuccess(Drivermodal.UserDetail userDetail) {
        // Reads back the request model set by callLoginToserver. The returned user gets the sent
        // device id, token and email, so the saved detail matches what was used to sign in.
        Drivermodal.UserDetail sendModal = (Drivermodal.UserDetail) llLogin
                .getTag();
        userDetail.setDevice_id(sendModal.getDevice_id());
        userDetail.setDevice_token(sendModal.getDevice_token());
        userDetail.setEmail(sendModal.getEmail());
        userDetail.setLanguage("1");
        AppPrefs.saveUserdetail(LoginActivity.this, userDetail);
        goToapp();
    }

    private void startOnlyVerifyActivity(Drivermodal.UserDetail userDetail,
                                         boolean fromSocial) {
        Bundle bundle = new Bundle();
        // The user travels as JSON under userDetail along with the fromSocial flag;
        // handleonlyVerifySuccess reads the same two keys from the returned intent.
        bundle.putString("userDetail", new Gson().toJson(userDetail));
        bundle.putBoolean("fromSocial", fromSocial);
        Intent i = new Intent(this, OnlyVerifyMobileNumberActivity.class);
        i.putExtras(bundle);
        startActivityForResult(i, OnlyVerifyMobileNumberActivity.ONLY_VERIFY_MOBILE_REQUEST);
    }

    private void goToapp() {
        Intent i = new Intent(this, ActLandingScreen.class);
        // CLEAR_TASK together with NEW_TASK replaces the whole task with the landing screen, so
        // back does not return to login. finish also closes this instance.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }

    @Override
    public void onFailResponse(int apiId, int responseCode, Object response) {
        restClient.hideProgDialog();
        restClient.showFailresponse("Error in Login", responseCode, response);
    }

    @Override
    public void onRestError(int apiId, Exception ex) {
        restClient.hideProgDialog();
        // Host-lookup and closed-connection failures get the connectivity message; any other
        // exception is reported through showExcption.
        if (ex instanceof UnknownHostException
                || ex instanceof ConnectionClosedException) {
            restClient.showErrorDialog(getResources().getString(R.string.text_validation_internetmsg));
        } else {
            restClient.showExcption("Error in Login", ex);
        }

    }

    @Override
    public void networkNotAvailable() {
        restClient.hideProgDialog();
        restClient.netNotAvail();
    }

    private void goToAddMobileNumber() {
        // Registration starts at the mobile number screen, and this activity stays open underneath
        // it.
        Intent i = new Intent(this, EnterMobileNumberActivity.class);
        startActivity(i);
    }

    /**
     * Stores Settings.Secure.ANDROID_ID under deviceid, which callLogin and
     * handleonlyVerifySuccess read when building a request.
     */
    private static void saveDeviceid(Context _context) {
        String deviceId = Settings.Secure.getString(_context
                .getContentResolver(), Settings.Secure.ANDROID_ID);
        AppPrefs.setStringKeyvaluePrefs(_context, "deviceid",
                deviceId);
        Utils.printLog("Deviceid save deviceId=" + deviceId);
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        switch (v.getId()) {
            // Done on the password field triggers the login layout's click, so it runs the same
            // validation as tapping it. Other actions return false.
            case R.id.password:
                if (EditorInfo.IME_ACTION_DONE == actionId) {
                    llLogin.performClick();
                    handled = true;
                }
                break;
            default:
                break;
        }
        return handled;
    }
}
