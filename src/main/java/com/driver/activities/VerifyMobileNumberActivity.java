/*
 * Shows a four-box entry screen for a one-time code sent to the mobile number given in the
 * launching intent's extras, and sends the joined digits to the server through RestClient. Digits
 * arrive by typing, with NextTextWatcher moving focus between boxes, or from
 * VerificationSmsReceiver, which fills the boxes and clicks the done layout; the receiver is
 * registered in onResume and unregistered in onStop. Server replies come back through the
 * ApiHitListener callbacks keyed by api id: a verified code opens RegisterActivity in a fresh
 * task, and a resent code clears the boxes. Changing the number goes through
 * ChangeMobileNumberActivity, whose result is fed back into setData.
 */
package com.driver.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

public class VerifyMobileNumberActivity extends Activity implements View.OnClickListener, ApiHitListener, TextView.OnEditorActionListener {

    /**
     * Request code that links the change-number launch in goToChangeNumber to the check in
     * onActivityResult.
     */
    public static final int CHANGE_NUMBER_REQUEST = 112;
    TextView tv_changenumber, tv_verifymsg, tv_resendcode;
    EditText et_digit1, et_digit2, et_digit3, et_digit4;
    RestClient restClient;
    LinearLayout ll_donelay;
    String mobileNumber, mobile_code;
    /**
     * Null codes are ignored; any other code is passed to setupCode and then submitted through the
     * same click path as the done button. If the code is not four characters, the boxes keep what
     * was typed and verifyOtp may show the validation error.
     */
    VerificationSmsReceiver.VerifySmsReceivedListner verifySmsReceivedListner = new VerificationSmsReceiver.VerifySmsReceivedListner() {
        @Override
        public void verifySmsReceived(String code) {
            if (code != null) {
                setupCode(code);
                ll_donelay.performClick();
            }
        }
    };
    /**
     * Built once with the listener; registerReceiver is handed the same listener again.
     */
    VerificationSmsReceiver verificationSmsReceiver = new VerificationSmsReceiver(verifySmsReceivedListner);

    /**
     * Only a code of exactly four characters is used, one character per box, e.g. "4821" gives 4,
     * 8, 2, 1; other lengths change nothing. Each setText fires that box's NextTextWatcher, so
     * focus moves along as the boxes fill.
     */
    private void setupCode(String code) {
        char[] codeArray = code.toCharArray();
        if (codeArray.length == 4) {
            et_digit1.setText(String.valueOf(codeArray[0]));
            et_digit2.setText(String.valueOf(codeArray[1]));
            et_digit3.setText(String.valueOf(codeArray[2]));
            et_digit4.setText(String.valueOf(codeArray[3]));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered each time the screen resumes and unregistered when it stops, so codes are
        // only received while the screen is in the foreground.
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
        setContentView(R.layout.activity_verifymobilenumber);
        findViews();
        setData(getIntent());
    }

    // Back navigation is disabled on this screen.
    @Override
    public void onBackPressed() {

    }

    /**
     * Called from onCreate with the launch intent and from onActivityResult with the returned
     * data. Both fields are assigned even when invalid, but the message is only updated when both
     * are valid strings. Its format argument is the code joined directly to the number, e.g. "91"
     * and "98765" give "9198765".
     */
    private void setData(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            mobileNumber = bundle.getString("mobileNumber");
            mobile_code = bundle.getString("mobile_code");
            if (Utils.checkValidString(mobileNumber) && Utils.checkValidString(mobile_code)) {
                tv_verifymsg.setText(String.format(getResources().getString(R.string.text_verify_msg), mobile_code + mobileNumber));
            }
        }
    }

    private void findViews() {
        // This activity is both the context and the listener, so every request made here reports
        // back to onSuccessResponse, onFailResponse, onRestError or networkNotAvailable.
        restClient = new RestClient(this, this);
        tv_verifymsg = findViewById(R.id.tv_verifymsg);
        tv_resendcode = findViewById(R.id.tv_resendcode);
        tv_resendcode.setOnClickListener(this);

        tv_changenumber = findViewById(R.id.tv_changenumber);
        tv_changenumber.setOnClickListener(this);

        et_digit1 = findViewById(R.id.et_digit1);
        et_digit2 = findViewById(R.id.et_digit2);
        et_digit3 = findViewById(R.id.et_digit3);
        et_digit4 = findViewById(R.id.et_digit4);
        // Pressing Done on the last box submits the code, see onEditorAction.
        et_digit4.setOnEditorActionListener(this);
        ll_donelay = findViewById(R.id.ll_donelay);
        ll_donelay.setOnClickListener(this);
        // Each watcher gets its own box, the next box and the previous box; the first box has no
        // previous box and the last has no next box.
        et_digit1.addTextChangedListener(new NextTextWatcher(et_digit1, et_digit2, null));
        et_digit2.addTextChangedListener(new NextTextWatcher(et_digit2, et_digit3, et_digit1));
        et_digit3.addTextChangedListener(new NextTextWatcher(et_digit3, et_digit4, et_digit2));
        et_digit4.addTextChangedListener(new NextTextWatcher(et_digit4, null, et_digit3));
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
            case R.id.tv_changenumber:
                goToChangeNumber();
                break;
            default:
                break;
        }
    }

    /**
     * Joins the four trimmed boxes only when every one passes Utils.checkValidString; otherwise it
     * returns the empty string, which verifyOtp rejects with the validation dialog.
     */
    private String getEnteredOtp() {
        String digit1 = et_digit1.getText().toString().trim();
        String digit2 = et_digit2.getText().toString().trim();
        String digit3 = et_digit3.getText().toString().trim();
        String digit4 = et_digit4.getText().toString().trim();
        String otp = "";
        if (Utils.checkValidString(digit1) && Utils.checkValidString(digit2) && Utils.checkValidString(digit3) && Utils.checkValidString(digit4)) {
            otp = digit1 + digit2 + digit3 + digit4;
        }
        return otp;
    }

    private void verifyOtp() {
        String otp = getEnteredOtp();
        if (Utils.checkValidString(otp)) {
            Utils.hideKeyboard(this);
            // The progress dialog shown here is hidden at the start of every listener callback.
            restClient.showProgDialog();
            restClient.verifyOtp(otp, "V", mobile_code, mobileNumber, "");
        } else {
            restClient.showErrorDialog(getString(R.string.text_validation_otp));
        }
    }

    /**
     * Needs no entered digits; on success onSuccessResponse clears the boxes.
     */
    private void resendOtp() {
        Utils.hideKeyboard(this);
        restClient.showProgDialog();
        restClient.reSendOtp(mobile_code, mobileNumber, "V");
    }

    private void goToChangeNumber() {
        Utils.hideKeyboard(this);
        Bundle bundle = new Bundle();
        bundle.putString("mobileNumber", mobileNumber);
        bundle.putString("mobile_code", mobile_code);
        Intent i = new Intent(this, ChangeMobileNumberActivity.class);
        i.putExtras(bundle);
        startActivityForResult(i, CHANGE_NUMBER_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a non-cancelled result for this request that carries data; the new number
        // replaces the fields and the boxes are cleared for a fresh code.
        if (resultCode != RESULT_CANCELED && requestCode == CHANGE_NUMBER_REQUEST && data != null) {
            setData(data);
            restOtpData();
        }
    }

    private void goTonext() {
        Utils.hideKeyboard(this);
        Bundle bundle = new Bundle();
        bundle.putString("mobileNumber", mobileNumber);
        bundle.putString("mobile_code", mobile_code);
        Intent i = new Intent(this, RegisterActivity.class);
        // CLEAR_TASK together with NEW_TASK clears the current task, so RegisterActivity becomes
        // its root and this screen cannot be returned to.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtras(bundle);
        startActivity(i);
    }

    /**
     * Clearing a box makes its watcher move focus to the previous box, so after clearing box 4 the
     * focus is on box 3; the final requestFocus puts the cursor back on box 1.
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
     * The response is cast to String. Text that is not valid JSON goes to showFailresponse with
     * code 200. With valid JSON, verify success shows a toast and opens the next screen, resend
     * success clears the boxes, and an error flag shows its message in a dialog. Other api ids are
     * ignored.
     */
    @Override
    public void onSuccessResponse(int apiId, Object response) {
        restClient.hideProgDialog();
        String res = (String) response;
        if (Utils.checkValidJSON(res)) {
            Gson gson = new Gson();
            if (apiId == ApiIds.ID_VERIFY_OTP) {
                VerifyOtpResponseModal verifyOtpResponseModal = gson.fromJson(res, VerifyOtpResponseModal.class);
                if (verifyOtpResponseModal.isError()) {
                    restClient.showErrorDialog(verifyOtpResponseModal.getMessage());
                } else {
                    restClient.showToast(verifyOtpResponseModal.getMessage());
                    goTonext();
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
            restClient.showFailresponse("Error", 200, response);
        }
    }

    @Override
    public void onFailResponse(int apiId, int responseCode, Object response) {
        restClient.hideProgDialog();
        // The same title is used whichever request failed.
        restClient.showFailresponse("Error in send OTP", responseCode, response);
    }

    @Override
    public void onRestError(int apiId, Exception ex) {
        restClient.hideProgDialog();
        // Unknown host and closed connection count as no internet; every other exception is shown
        // with its details.
        if (ex instanceof UnknownHostException || ex instanceof ConnectionClosedException) {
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

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // When the action is not Done, the et_digit4 case falls through to default and false is
        // returned, leaving the action to the system.
        switch (v.getId()) {
            case R.id.et_digit4:
                if (EditorInfo.IME_ACTION_DONE == actionId) {
                    ll_donelay.performClick();
                    return true;
                }
            default:
                break;
        }
        return false;
    }

    /**
     * Moves focus forward when a box gets text, selecting the next box's contents so the next
     * character typed replaces them. Moves back when a box is emptied. It does not limit how many
     * characters a box holds.
     */
    public static class NextTextWatcher implements TextWatcher {
        EditText selft, next, previous;

        public NextTextWatcher(EditText editText, EditText next, EditText previous) {
            this.selft = editText;
            this.next = next;
            this.previous = previous;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().length() > 0) {
                if (next != null) {
                    next.requestFocus();
                    next.selectAll();
                }
            } else {
                if (previous != null) {
                    previous.requestFocus();
                }
            }
        }
    }
}
