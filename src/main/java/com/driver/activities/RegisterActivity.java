/*
 * Collects a driver's email, password and names, checks them, and sends a final registration
 * request that carries the phone number and dial code from the launching intent. onCreate wires
 * the views, reads the extras and fires three request calls on the application object. A tap on
 * the register row, or Done on the last-name field, runs callRegister. callRegister adds the
 * stored device id and token, keeps the request model on the button's tag and calls the REST
 * client. The client answers through the ApiHitListener callbacks. On success the returned user is
 * merged with the tagged device values, saved to preferences, and the task is replaced by the
 * landing screen.
 */
package com.driver.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torveNex.CustomEditText;
import com.driver.MyApplication;
import com.driver.Perfrences.AppPrefs;
import com.driver.R;
import com.driver.Rest.ApiHitListener;
import com.driver.Rest.ApiIds;
import com.driver.Rest.RestClient;
import com.driver.model.Drivermodal;
import com.driver.utilities.Utils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.koushikdutta.async.http.ConnectionClosedException;

import java.net.UnknownHostException;

public class RegisterActivity extends Activity implements View.OnClickListener, ApiHitListener,
        TextView.OnEditorActionListener {

    CustomEditText et_email, et_password, et_firstname, et_lastname, et_country, et_city;
    LinearLayout ll_registerbtn;
    ImageView iv_viewpassword;
    RestClient restClient;
    MyApplication myApplication;
    /**
     * Tint shown on the eye icon while the password is readable; onClick removes it again when the
     * text is masked.
     */
    PorterDuffColorFilter viewPasswordFilter;
    /**
     * Both come from the intent extras, and callRegister builds nothing unless both are valid
     * strings.
     */
    String mobileNumber;
    String mobile_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myApplication = (MyApplication) getApplication();
        setContentView(R.layout.activity_register);
        findViews();
        setData();
        // These requests run alongside registration; nothing in this activity reads their results.
        myApplication.callGetVehicalMakeList();
        myApplication.callGetCountries();
        myApplication.callGetHelpCat();
    }

    private void setData() {
        // getExtras is null when the activity is started without extras; both fields then stay
        // null and the register button silently does nothing.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mobileNumber = bundle.getString("mobileNumber");
            mobile_code = bundle.getString("mobile_code");
        }
    }

    private void findViews() {
        // SRC_ATOP paints the colour only over the icon's opaque pixels, so its shape stays
        // intact.
        viewPasswordFilter = new PorterDuffColorFilter(getResources()
                .getColor(R.color.show_password_color), PorterDuff.Mode.SRC_ATOP);
        // Created before any listener is attached, because every path through callRegister and the
        // callbacks uses it.
        restClient = new RestClient(this, this);
        iv_viewpassword = findViewById(R.id.iv_viewpassword);
        et_email = findViewById(R.id.et_email);
        et_password = findViewById(R.id.et_password);
        // The field starts masked, so the first tap on the eye icon sees a non-null method and
        // reveals the text.
        et_password.setTransformationMethod(new PasswordTransformationMethod());
        et_firstname = findViewById(R.id.et_firstname);
        et_lastname = findViewById(R.id.et_lastname);
        // Only the last-name field handles IME actions, so pressing Done there submits the form.
        et_lastname.setOnEditorActionListener(this);
        et_country = findViewById(R.id.et_country);
        et_city = findViewById(R.id.et_city);

        ll_registerbtn = findViewById(R.id.ll_registerbtn);
        et_country.setOnClickListener(this);
        et_city.setOnClickListener(this);
        ll_registerbtn.setOnClickListener(this);
        iv_viewpassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_viewpassword:
                // A null method means the text is currently shown in plain form, so this branch
                // toggles between the two states.
                TransformationMethod transformationMethod = et_password.getTransformationMethod();
                if (transformationMethod == null) {
                    et_password.setTransformationMethod(new PasswordTransformationMethod());
                    iv_viewpassword.setColorFilter(null);
                } else {
                    et_password.setTransformationMethod(null);
                    iv_viewpassword.setColorFilter(viewPasswordFilter);
                }
                // Moves the cursor to the end after the text is redrawn; for an 8-character
                // password it lands at index 8.
                et_password.setSelection(et_password.getText().toString().length());
                break;
            case R.id.ll_registerbtn:
                callRegister();
                break;
            default:
                break;
        }
    }

    private void callRegister() {
        // Without both intent values no request is built and no message is shown.
        if (Utils.checkValidString(mobileNumber) && Utils.checkValidString(mobile_code)) {
            Drivermodal.UserDetail userDetail = new Drivermodal.UserDetail();
            // Email and names are trimmed but the password is not, so spaces at either end count
            // toward its length.
            userDetail.setEmail(et_email.getText().toString().trim());
            userDetail.setPassword(et_password.getText().toString());
            userDetail.setFirstname(et_firstname.getText().toString().trim());
            userDetail.setLastname(et_lastname.getText().toString().trim());
            userDetail.setPhone(mobileNumber);
            userDetail.setCountry_mobile_code(mobile_code);
            // checkValid runs only after checkEmpty passes, and each shows its own dialog on
            // failure, so the user sees one error at a time.
            if (checkEmpty(userDetail) && checkValid(userDetail)) {
                Utils.hideKeyboard(this);
                // Read only after validation: "deviceid" is written by the splash screen and
                // "devicetoken" by onResume here.
                userDetail.setDevice_id(AppPrefs.getStringKeyvaluePrefs(this, "deviceid"));
                userDetail.setDevice_token(AppPrefs.getStringKeyvaluePrefs(this, "devicetoken"));
                // The tag keeps the sent model, so onSuccessResponse can copy its device values
                // into the user the server returns.
                ll_registerbtn.setTag(userDetail);
                restClient.showProgDialog("Wait...");
                restClient.finalRegister(userDetail);
            }
        }
    }

    @Override
    public void onSuccessResponse(int apiId, Object response) {
        // Each callback hides the progress dialog first, so it is gone whatever the outcome.
        restClient.hideProgDialog();
        String res = (String) response;
        // A reply that is not JSON is reported as a failure with code 200: the HTTP call worked
        // but its body could not be used.
        if (Utils.checkValidJSON(res)) {
            // Valid JSON for any other api id is ignored.
            if (apiId == ApiIds.ID_FINAL_REGISTER) {
                Gson gson = new Gson();
                Drivermodal drivermodal = gson.fromJson(res, Drivermodal.class);
                if (drivermodal.isError()) {
                    restClient.showErrorDialog(drivermodal.getMessage());
                } else {
                    Drivermodal.UserDetail userDetail = drivermodal.getData();
                    if (userDetail == null) {
                        restClient.showErrorDialog("user modal not parsed");
                    } else {
                        restClient.showToast(drivermodal.getMessage());
                        // Device id and token come from the request kept in the tag, not from the
                        // response; language is set to "1" and documents start empty before the
                        // user is saved.
                        Drivermodal.UserDetail sendModal = (Drivermodal.UserDetail) ll_registerbtn.getTag();
                        userDetail.setDevice_id(sendModal.getDevice_id());
                        userDetail.setDevice_token(sendModal.getDevice_token());
                        userDetail.setLanguage("1");
                        userDetail.setDocs(new Drivermodal.PersonDocs());
                        AppPrefs.saveUserdetail(this, userDetail);
                        // Runs only after the user is saved, so the landing screen starts with the
                        // stored user in place.
                        goToapp();
                    }
                }
            }
        } else {
            restClient.showFailresponse("Error in Register", 200, response);
        }
    }

    @Override
    public void onFailResponse(int apiId, int responseCode, Object response) {
        restClient.hideProgDialog();
        restClient.showFailresponse("Error in Register", responseCode, response);
    }

    @Override
    public void onRestError(int apiId, Exception ex) {
        restClient.hideProgDialog();
        // A failed host lookup or a closed connection is shown with the internet message; every
        // other exception goes to the generic display.
        if (ex instanceof UnknownHostException || ex instanceof ConnectionClosedException) {
            restClient.showErrorDialog(getResources().getString(R.string.text_validation_internetmsg));
        } else {
            restClient.showExcption("Error in Register", ex);
        }
    }

    @Override
    public void networkNotAvailable() {
        restClient.hideProgDialog();
        restClient.netNotAvail();
    }

    private void goToapp() {
        Intent i = new Intent(this, ActLandingScreen.class);
        // CLEAR_TASK together with NEW_TASK removes the activities below, so Back does not lead
        // back to registration.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }

    /**
     * Checks email, password, first name and last name in that order, shows the message for the
     * first one that fails, and returns true only when all four pass.
     */
    private boolean checkEmpty(Drivermodal.UserDetail userDetail) {
        boolean valid = false;
        if (!Utils.checkValidString(userDetail.getEmail())) {
            restClient.showErrorDialog(getString(R.string.text_validation_email));
        } else if (!Utils.checkValidString(userDetail.getPassword())) {
            restClient.showErrorDialog(getString(R.string.text_validation_password));
        } else if (!Utils.checkValidString(userDetail.getFirstname())) {
            restClient.showErrorDialog(getString(R.string.text_validation_firstname));
        } else if (!Utils.checkValidString(userDetail.getLastname())) {
            restClient.showErrorDialog(getString(R.string.text_validation_lastname));
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * With a well-formed email, "abc12" fails because its length is 5, below 6, while "abcdef"
     * passes; a malformed email is reported before the password is looked at.
     */
    private boolean checkValid(Drivermodal.UserDetail userDetail) {
        boolean valid = false;
        boolean validemail = Patterns.EMAIL_ADDRESS.matcher(userDetail.getEmail()).matches();
        if (!validemail) {
            restClient.showErrorDialog(getString(R.string.text_validation_valid_email));
        } else if (userDetail.getPassword().length() < 6) {
            restClient.showErrorDialog(getString(R.string.text_validation_valid_password));
        } else {
            valid = true;
        }
        return valid;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The token is refreshed on every resume; when getToken returns null the value stored
        // earlier is kept.
        getDeviceToken();
    }

    private void getDeviceToken() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        if (refreshedToken != null) {
            AppPrefs.setStringKeyvaluePrefs(this, "devicetoken", refreshedToken);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean isConsumed = false;

        switch (v.getId()) {
            case R.id.et_lastname:
                if (EditorInfo.IME_ACTION_DONE == actionId) {
                    // performClick goes through onClick, so Done runs the same checks as a tap.
                    ll_registerbtn.performClick();
                    isConsumed = true;
                }
                break;
        }
        return isConsumed;
    }
}
