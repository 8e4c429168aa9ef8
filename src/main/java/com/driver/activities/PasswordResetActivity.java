/*
 * Resets an account password using a four-digit code sent to the mobile number passed in the
 * launch extras. The code is typed into four single-digit boxes or filled in by an SMS listener.
 * It must be submitted together with a new password that passes local checks against a
 * confirmation field. Submit and resend calls go through RestClient with the mobile code and
 * number read in setData, and each callback hides the progress dialog before showing the outcome.
 * A successful reset closes the screen, and a successful resend clears every input.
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
import com.driver.model.SendOtpResponseModal;
import com.driver.model.VerifyOtpResponseModal;
import com.driver.utilities.Utils;
import com.google.gson.Gson;
import com.koushikdutta.async.http.ConnectionClosedException;

import java.net.UnknownHostException;

public class PasswordResetActivity extends Activity implements View.OnClickListener, ApiHitListener, TextView.OnEditorActionListener {


    RestClient restClient;
    TextView tv_verifymsg, tv_resendcode;
    EditText et_digit1, et_digit2, et_digit3, et_digit4;
    EditText et_newpassword, et_cnfrmpassword;
    LinearLayout ll_donelay;
    String mobileNumber, mobile_code;


    /**
     * The SMS code only fills the boxes and does not click submit, because verifyOtp here also
     * needs both password fields filled and matching.
     */
    VerificationSmsReceiver.VerifySmsReceivedListner verifySmsReceivedListner = new VerificationSmsReceiver.VerifySmsReceivedListner() {
        @Override
        public void verifySmsReceived(String otp) {

            if (otp != null) {
                setupCode(otp);
            }
        }
    };

    /**
     * Takes effect only for a four-character code: "4821" fills the boxes one character each, and
     * any other length changes nothing.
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
     * This depends on the listener field above already being initialised, which holds because
     * instance initialisers run in declaration order.
     */
    VerificationSmsReceiver verificationSmsReceiver = new VerificationSmsReceiver(verifySmsReceivedListner);

    @Override
    protected void onResume() {
        super.onResume();
        verificationSmsReceiver.registerReceiver(this, verifySmsReceivedListner);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregisters on stop, balancing the registration made in onResume.
        verificationSmsReceiver.unRegisterReceiver(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetpassword);
        findViews();
        setData(getIntent());
    }

    /**
     * Both mobile fields come straight from the extras. The message is set only when the number
     * passes checkValidString, and its text is mobile_code followed directly by the number.
     */
    private void setData(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            mobileNumber = bundle.getString("mobileNumber");
            mobile_code = bundle.getString("mobile_code");
            if (Utils.checkValidString(mobileNumber)) {
                tv_verifymsg.setText(String.format(getResources().getString(R.string.text_verify_msg), mobile_code + mobileNumber));
            }
        }
    }

    /**
     * Unlike the mobile-only screen, this also clears both password fields after a resend, so the
     * user starts the whole form again.
     */
    private void restOtpData() {
        et_digit1.setText("");
        et_digit2.setText("");
        et_digit3.setText("");
        et_digit4.setText("");
        et_newpassword.setText("");
        et_cnfrmpassword.setText("");
        et_digit1.requestFocus();
        et_digit1.selectAll();
    }

    private void findViews() {
        restClient = new RestClient(this, this);
        tv_verifymsg = findViewById(R.id.tv_verifymsg);
        tv_resendcode = findViewById(R.id.tv_resendcode);
        tv_resendcode.setOnClickListener(this);
        et_newpassword = findViewById(R.id.et_newpassword);
        et_cnfrmpassword = findViewById(R.id.et_cnfrmpassword);
        // Done on the confirmation field, not on the last digit box, triggers submission, because
        // the password is the last input in this form.
        et_cnfrmpassword.setOnEditorActionListener(this);
        et_digit1 = findViewById(R.id.et_digit1);
        et_digit2 = findViewById(R.id.et_digit2);
        et_digit3 = findViewById(R.id.et_digit3);
        et_digit4 = findViewById(R.id.et_digit4);
        ll_donelay = findViewById(R.id.ll_donelay);
        ll_donelay.setOnClickListener(this);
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
     * The result is the four trimmed digits joined, or "" as soon as any box fails
     * checkValidString.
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

    /**
     * Checks run in a fixed order, and only the first failure is shown: missing new password,
     * missing confirmation, length under 6, then mismatch. "abc12" fails on length; "abc123"
     * against "abc124" fails on mismatch. Every failure returns "", which the caller treats as "do
     * not submit". Unlike the OTP digits, the values are not trimmed.
     */
    private String getNewPassword() {
        String newPassword = et_newpassword.getText().toString();
        String cnfrmPassword = et_cnfrmpassword.getText().toString();

        if (!Utils.checkValidString(newPassword)) {
            restClient.showErrorDialog(getString(R.string.text_validation_newpassword));
        } else if (!Utils.checkValidString(cnfrmPassword)) {
            restClient.showErrorDialog(getString(R.string.text_validation_confirm_password));
        } else if (newPassword.length() < 6) {
            restClient.showErrorDialog(getString(R.string.text_validation_valid_password));
        } else if (!newPassword.equals(cnfrmPassword)) {
            restClient.showErrorDialog(getString(R.string.text_validation_invalid_confirm_password));
        }else
            return newPassword;
        return "";
    }

    /**
     * The OTP is validated before the password, so a missing code hides any password error. The
     * request is sent only when both checks pass.
     */
    private void verifyOtp() {
        String otp = getEnteredOtp();
        if (!Utils.checkValidString(otp)) {
            restClient.showErrorDialog(getString(R.string.text_validation_otp));
        } else {
            String newPassword = getNewPassword();
            if (Utils.checkValidString(newPassword)) {
                Utils.hideKeyboard(this);
                restClient.showProgDialog();
                // Uses the fixed "F" code, the same one passed to reSendOtp below, and sends the
                // new password as the last argument.
                restClient.verifyOtp(otp, "F", mobile_code, mobileNumber, newPassword);
            }
        }
    }

    private void resendOtp() {
        Utils.hideKeyboard(this);
        restClient.showProgDialog();
        restClient.reSendOtp(mobile_code, mobileNumber, "F");
    }


    @Override
    public void onSuccessResponse(int apiId, Object response) {
        restClient.hideProgDialog();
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
                    // Closes without calling setResult.
                    finish();
                }
            } else if (apiId == ApiIds.ID_RE_SEND_OTP) {
                SendOtpResponseModal sendOtpResponseModal = gson.fromJson(res, SendOtpResponseModal.class);
                if (sendOtpResponseModal.isError()) {
                    restClient.showErrorDialog(sendOtpResponseModal.getMessage());
                } else {
                    restClient.showToast(sendOtpResponseModal.getMessage());
                    restOtpData();
                }
            }
        } else {
            // Responses that fail checkValidJSON are passed on with a fixed code of 200, since
            // they arrived through the success path.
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
        // Both connectivity exception types map to the localized internet message; anything else
        // is shown through showExcption.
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
        // Only the confirmation field handles Done. It routes through the done layout's click, so
        // validation runs exactly as it does for a tap.
        switch (textView.getId()) {
            case R.id.et_cnfrmpassword:
                if (EditorInfo.IME_ACTION_DONE == actionId) {
                    ll_donelay.performClick();
                    result = true;
                }
                break;
        }
        return result;
    }
}
