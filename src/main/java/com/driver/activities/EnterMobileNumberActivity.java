/*
 * Collects a mobile number and country code for a new registration and asks the server to send an
 * OTP to it. Tapping the next layout or pressing Done triggers validation and the sendOtp call.
 * Results return through the ApiHitListener callbacks, each of which dismisses the progress dialog
 * first. On a successful OTP response, the server message is shown as a toast and
 * VerifyMobileNumberActivity opens with the number and code, while this screen stays on the back
 * stack.
 */
package com.driver.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.driver.R;
import com.driver.Rest.ApiHitListener;
import com.driver.Rest.ApiIds;
import com.driver.Rest.RestClient;
import com.driver.model.SendOtpResponseModal;
import com.driver.utilities.Utils;
import com.google.gson.Gson;
import com.koushikdutta.async.http.ConnectionClosedException;

import java.net.UnknownHostException;

public class EnterMobileNumberActivity extends Activity implements
        View.OnClickListener, ApiHitListener, TextView.OnEditorActionListener {

    RelativeLayout rl_country_change_lay;
    LinearLayout ll_nextlay;
    TextView tv_country_code;
    EditText et_mobilenumber;
    ImageView iv_country_flag;
    RestClient restClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entermobilenumber);
        findViews();
    }

    private void findViews() {
        // Must exist before any listener fires, because validation errors and every server
        // callback go through it.
        restClient = new RestClient(this, this);
        rl_country_change_lay = findViewById(R.id.rl_country_change_lay);
        iv_country_flag = findViewById(R.id.iv_country_flag);
        tv_country_code = findViewById(R.id.tv_country_code);
        et_mobilenumber = findViewById(R.id.et_mobilenumber);
        et_mobilenumber.setOnEditorActionListener(this);
        // Limits the number field to 10 characters.
        et_mobilenumber
                .setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

        ll_nextlay = findViewById(R.id.ll_nextlay);
        ll_nextlay.setOnClickListener(this);
    }

    /**
     * The dialog is shown only after validation passes, so each callback that hides it follows a
     * request that was actually sent.
     */
    private void goTonext() {
        String mobileNumberCode = tv_country_code.getText().toString().trim();
        String mobileNumber = et_mobilenumber.getText().toString().trim();

        if (checkValidNumber(mobileNumberCode, mobileNumber)) {
            Utils.hideKeyboard(this);
            restClient.showProgDialog();
            restClient.sendOtp(mobileNumber, mobileNumberCode);
        }
    }

    /**
     * Validates the country code first and then the number, showing a dialog for the first one
     * that fails. Returns true only if both pass.
     */
    private boolean checkValidNumber(String mobileNumberCode,
                                     String mobileNumber) {
        boolean valid = false;
        if (!Utils.checkValidString(mobileNumberCode)) {
            restClient
                    .showErrorDialog(getString(R.string.text_validation_country_code));
        } else if (!Utils.checkValidString(mobileNumber)) {
            restClient
                    .showErrorDialog(getString(R.string.text_validation_mobile_number));
        } else {
            valid = true;
        }
        return valid;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_nextlay:
                goTonext();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccessResponse(int apiId, Object response) {
        restClient.hideProgDialog();
        String res = (String) response;
        // A body that is not valid JSON is reported with status 200 because the HTTP call itself
        // returned normally.
        if (!Utils.checkValidJSON(res)) {
            restClient.showFailresponse("Error in Login", 200, response);
        } else {
            // 28: send OTP request
            if (apiId == ApiIds.ID_SEND_OTP) {
                Gson gson = new Gson();
                SendOtpResponseModal sendOtpResponseModal = gson.fromJson(res,
                        SendOtpResponseModal.class);
                // An error flag in the parsed model means the server refused to send the OTP. Its
                // message is shown and the user stays here to correct the number.
                if (sendOtpResponseModal.isError()) {
                    restClient.showErrorDialog(sendOtpResponseModal
                            .getMessage());
                } else {
                    restClient.showToast(sendOtpResponseModal
                            .getMessage());
                    goToVerifyMobileNumber();
                }
            }
        }

    }

    @Override
    public void onFailResponse(int apiId, int responseCode, Object response) {
        restClient.hideProgDialog();
        restClient.showFailresponse("Error in send OTP", responseCode, response);
    }

    @Override
    public void onRestError(int apiId, Exception ex) {
        restClient.hideProgDialog();
        // Host-lookup and closed-connection failures are shown as a connectivity message; other
        // exceptions go to showExcption.
        if (ex instanceof UnknownHostException
                || ex instanceof ConnectionClosedException) {
            restClient.showErrorDialog(getResources().getString(R.string.text_validation_internetmsg));
        } else {
            restClient.showExcption("Error in send OTP", ex);
        }

    }

    @Override
    public void networkNotAvailable() {
        restClient.hideProgDialog();
        restClient.netNotAvail();
    }

    private void goToVerifyMobileNumber() {
        String mobile_code = tv_country_code.getText().toString().trim();
        String mobileNumber = et_mobilenumber.getText().toString().trim();

        // The number and code travel under the keys mobileNumber and mobile_code, the same keys
        // ChangeMobileNumberActivity reads and returns.
        Bundle bundle = new Bundle();
        bundle.putString("mobileNumber", mobileNumber);
        bundle.putString("mobile_code", mobile_code);
        Intent i = new Intent(EnterMobileNumberActivity.this,
                VerifyMobileNumberActivity.class);
        i.putExtras(bundle);
        // finish is not called, so going back from verification returns to this screen with the
        // entered values still in place.
        startActivity(i);

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        switch (v.getId()) {
            case R.id.et_mobilenumber:
                // Done in the number field reuses the click path through performClick. Other
                // actions return false so default handling continues.
                if (EditorInfo.IME_ACTION_DONE == actionId) {
                    ll_nextlay.performClick();
                    handled = true;
                }
                break;
            default:
                break;
        }
        return handled;
    }


}
