/*
 * Confirms a user's mobile number with a four-digit code, then hands the user detail back to the
 * screen that launched it. onCreate builds the views and reads a JSON user detail and a social
 * flag from the launch extras. The code is typed into four single-digit boxes, or an SMS listener
 * fills the boxes and submits them. Submit and resend calls go through RestClient, whose results
 * come back to onSuccessResponse, onFailResponse, onRestError or networkNotAvailable; each of
 * these first hides the progress dialog. A successful verification returns the user detail to the
 * caller and finishes.
 */
package com.driver.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.driver.R;
import com.driver.Rest.ApiHitListener;
import com.driver.Rest.ApiIds;
import com.driver.Rest.RestClient;
import com.driver.VerificationSmsReceiver;
import com.driver.model.Drivermodal;
import com.driver.model.SendOtpResponseModal;
import com.driver.model.VerifyOtpResponseModal;
import com.driver.utilities.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.koushikdutta.async.http.ConnectionClosedException;

import java.net.UnknownHostException;

public class OnlyVerifyMobileNumberActivity extends Activity implements View.OnClickListener, ApiHitListener, TextView.OnEditorActionListener {


    public static final int ONLY_VERIFY_MOBILE_REQUEST = 155;
    boolean fromSocial;
    RestClient restClient;
    TextView tv_verifymsg, tv_resendcode;
    EditText et_digit1, et_digit2, et_digit3, et_digit4;
    LinearLayout ll_donelay;
    Drivermodal.UserDetail userDetail;

    /**
     * Fills the boxes from the received code and clicks the done layout, so an SMS submits
     * verification without user input. A null code is ignored.
     */
    VerificationSmsReceiver.VerifySmsReceivedListner verifySmsReceivedListner = new VerificationSmsReceiver.VerifySmsReceivedListner() {
        @Override
        public void verifySmsReceived(String otp) {
            if (otp != null) {
                setupCode(otp);
                ll_donelay.performClick();
            }
        }
    };

    /**
     * Acts only on a code of exactly four characters: "1234" puts '1' to '4' into the four boxes,
     * while "12345" or "123" leaves them unchanged.
     */
    private void setupCode(String otp_code) {
        char[] otp = otp_code.toCharArray();
        if (otp.length == 4) {
            et_digit1.setText(String.valueOf(otp[0]));
            et_digit2.setText(String.valueOf(otp[1]));
            et_digit3.setText(String.valueOf(otp[2]));
            et_digit4.setText(String.valueOf(otp[3]));
        }
    }

    /**
     * Field initialisers run in textual order, so the listener above is already assigned when it
     * is passed here.
     */
    VerificationSmsReceiver verificationSmsReceiver = new VerificationSmsReceiver(verifySmsReceivedListner);


    @Override
    protected void onResume() {
        super.onResume();
        // Registration happens on each resume and is paired with the unregistration in onStop.
        verificationSmsReceiver.registerReceiver(this, verifySmsReceivedListner);
    }

    @Override
    protected void onStop() {
        super.onStop();
        verificationSmsReceiver.unRegisterReceiver(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onlyverifymobilenumber);
        findViews();
        setData();
    }

    /**
     * Runs after a successful resend: it empties all four boxes and puts the cursor back on the
     * first one, so the new code can be typed fresh.
     */
    private void restOtpData() {
        et_digit1.setText("");
        et_digit2.setText("");
        et_digit3.setText("");
        et_digit4.setText("");
        et_digit1.requestFocus();
        et_digit1.selectAll();
    }

    /**
     * userDetail stays null when the extras or the "userDetail" string are missing or the JSON is
     * malformed. In the malformed case the message is blanked instead of the activity crashing.
     */
    private void setData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String user = bundle.getString("userDetail");
            fromSocial = bundle.getBoolean("fromSocial");
            if (Utils.checkValidString(user)) {
                try {
                    userDetail = new Gson().fromJson(user, Drivermodal.UserDetail.class);
                    // The country code prefix falls back to an empty string. With "+1" and
                    // "5550100" the message gets "+15550100"; with no valid code it gets "5550100"
                    // alone.
                    String mobile_code = "";
                    if (Utils.checkValidString(userDetail.getCountry_mobile_code()))
                        mobile_code = userDetail.getCountry_mobile_code();

                    tv_verifymsg.setText(String.format(getResources().getString(R.string.text_verify_msg), mobile_code + userDetail.getPhone()));
                } catch (JsonSyntaxException e) {
                    tv_verifymsg.setText("");
                }
            }
        }
    }

    private void findViews() {
        // The activity serves as both the context and the ApiHitListener, so every request result
        // comes back to the callbacks below.
        restClient = new RestClient(this, this);
        tv_verifymsg = findViewById(R.id.tv_verifymsg);
        tv_resendcode = findViewById(R.id.tv_resendcode);
        tv_resendcode.setOnClickListener(this);
        et_digit1 = findViewById(R.id.et_digit1);
        et_digit2 = findViewById(R.id.et_digit2);
        et_digit3 = findViewById(R.id.et_digit3);
        et_digit4 = findViewById(R.id.et_digit4);
        // Only the last digit box handles the keyboard action, so that Done submits the code.
        et_digit4.setOnEditorActionListener(this);
        ll_donelay = findViewById(R.id.ll_donelay);
        ll_donelay.setOnClickListener(this);
        // Each box is chained to the box after it and the box before it, with null marking the
        // first box's previous and the last box's next.
        et_digit1.addTextChangedListener(new VerifyMobileNumberActivity.NextTextWatcher(et_digit1, et_digit2, null));
        et_digit2.addTextChangedListener(new VerifyMobileNumberActivity.NextTextWatcher(et_digit2, et_digit3, et_digit1));
        et_digit3.addTextChangedListener(new VerifyMobileNumberActivity.NextTextWatcher(et_digit3, et_digit4, et_digit2));
        et_digit4.addTextChangedListener(new VerifyMobileNumberActivity.NextTextWatcher(et_digit4, null, et_digit3));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_donelay:
                verifyOtp();
                break;
            case R.id.tv_resendcode:
                resendOtp();
                break;
            default:

                break;
        }
    }

    /**
     * Each digit is trimmed, and the code is built only when all four boxes pass checkValidString;
     * otherwise the result is "". For example, "1", "2", "", "4" gives "", which verifyOtp reports
     * as a validation error.
     */
    private String getEnteredOtp() {
        String digit1 = et_digit1.getText().toString().trim();
        String digit2 = et_digit2.getText().toString().trim();
        String digit3 = et_digit3.getText().toString().trim();
        String digit4 = et_digit4.getText().toString().trim();
        String otp = "";
        if (Utils.checkValidString(digit1) && Utils.checkValidString(digit2) &&
                Utils.checkValidString(digit3) && Utils.checkValidString(digit4)) {
            otp = digit1 + digit2 + digit3 + digit4;
        }
        return otp;
    }

    private void verifyOtp() {
        String otp = getEnteredOtp();
        if (Utils.checkValidString(otp)) {
            Utils.hideKeyboard(this);
            restClient.showProgDialog();
            // Sends the fixed "V" code with an empty final argument. The same "V" code goes to
            // reSendOtp below.
            restClient.verifyOtp(otp, "V", userDetail.getCountry_mobile_code(), userDetail.getPhone(), "");
        } else {
            restClient.showErrorDialog(getString(R.string.text_validation_otp));
        }
    }

    private void resendOtp() {
        Utils.hideKeyboard(this);
        restClient.showProgDialog();
        restClient.reSendOtp(userDetail.getCountry_mobile_code(), userDetail.getPhone(), "V");
    }

    /**
     * Sends back the same "userDetail" and "fromSocial" keys that setData read, with RESULT_OK. If
     * userDetail is null, no result is set and the activity stays open.
     */
    public void returnResult() {
        if (userDetail != null) {
            String user = new Gson().toJson(userDetail);
            Bundle bundle = new Bundle();
            bundle.putString("userDetail", user);
            bundle.putBoolean("fromSocial", fromSocial);
            Intent i = new Intent();
            i.putExtras(bundle);
            setResult(Activity.RESULT_OK, i);
            finish();
        }
    }

    @Override
    public void onSuccessResponse(int apiId, Object response) {
        restClient.hideProgDialog();
        // The response is cast to String; anything that fails checkValidJSON is reported as a
        // failure with code 200.
        String res = (String) response;
        if (Utils.checkValidJSON(res)) {
            Gson gson = new Gson();
            // 30: verify OTP, 29: resend OTP
            if (apiId == ApiIds.ID_VERIFY_OTP) {
                VerifyOtpResponseModal verifyOtpResponseModal = gson.fromJson(res, VerifyOtpResponseModal.class);
                if (verifyOtpResponseModal.isError()) {
                    restClient.showErrorDialog(verifyOtpResponseModal.getMessage());
                } else {
                    restClient.showToast(verifyOtpResponseModal.getMessage());
                    returnResult();
                }
            } else if (apiId == ApiIds.ID_RE_SEND_OTP) {
                SendOtpResponseModal sendOtpResponseModal = gson.fromJson(res, SendOtpResponseModal.class);
                if (sendOtpResponseModal.isError()) {
                    restClient.showErrorDialog(sendOtpResponseModal.getMessage());
                } else {
                    restClient.showToast(sendOtpResponseModal.getMessage());
                    // A resend success clears the boxes, so the old digits cannot be submitted
                    // against the new code.
                    restOtpData();
                }
            }
        } else {
            restClient.showFailresponse("Error", 200, response);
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
        // Unknown-host and closed-connection errors get the localized internet message; any other
        // exception is shown through showExcption.
        if (ex instanceof UnknownHostException || ex instanceof ConnectionClosedException) {
            restClient.showErrorDialog(getResources().getString(R.string.text_validation_internetmsg));
        } else
            restClient.showExcption("Error in send OTP", ex);

    }

    @Override
    public void networkNotAvailable() {
        restClient.hideProgDialog();
        restClient.netNotAvail();
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        boolean result = false;
        switch (textView.getId()) {
            case R.id.et_digit4:
                // Clicking the done layout goes through onClick to verifyOtp, so the keyboard and
                // the button share one path. Returning true consumes the action.
                if (EditorInfo.IME_ACTION_DONE == actionId) {
                    ll_donelay.performClick();
                    result = true;
                }
                break;
        }
        return result;
    }
}
