/*
 * Collects a country code and a mobile number, checks that both are present, and asks the server
 * to send a forgot-password message for that number. The send button and the keyboard's Done
 * action both lead to goTonext, which hides the keyboard, shows a progress dialog and calls
 * RestClient.sendForgotPassword. RestClient reports back through this dialog's ApiHitListener
 * callbacks, and each callback hides the progress dialog first. On a reply without the error flag,
 * the dialog closes itself and opens PasswordResetActivity with the same code and number.
 */
package com.driver.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torveNex.CustomTextview;
import com.driver.MyApplication;
import com.driver.R;
import com.driver.Rest.ApiHitListener;
import com.driver.Rest.ApiIds;
import com.driver.Rest.RestClient;
import com.driver.activities.PasswordResetActivity;
import com.driver.model.SendOtpResponseModal;
import com.driver.utilities.Utils;
import com.google.gson.Gson;
import com.koushikdutta.async.http.ConnectionClosedException;

import java.net.UnknownHostException;

public class ForgotPasswordDialog extends Dialog implements View.OnClickListener, ApiHitListener, TextView.OnEditorActionListener {
    /**
     * Must be an Activity, because goTonext casts it to Activity to hide the keyboard; it is also
     * used to start PasswordResetActivity.
     */
    Context context;
    ForgotPasswordDialog dia;
    TextView tv_country_code;
    EditText et_mobilenumber;
    ImageView iv_country_flag;
    RelativeLayout rl_country_change_lay;
    CustomTextview tv_send;
    RestClient restClient;
    MyApplication myapp;

    public ForgotPasswordDialog(Context context) {
        super(context);
        this.context = context;
        this.dia = this;
        myapp = (MyApplication) context.getApplicationContext();
        // Passing this as the listener routes the result of sendForgotPassword back into
        // onSuccessResponse, onFailResponse, onRestError or networkNotAvailable below.
        restClient = new RestClient(context, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView; Android throws if content has already
        // been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.color_transprent);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mainview = inflater.inflate(R.layout.dialog_forgot_password, null);
        setContentView(mainview);

        WindowManager.LayoutParams wlmp = getWindow().getAttributes();
        wlmp.windowAnimations = R.style.ForgotPassword_dialog_style;
        wlmp.gravity = android.view.Gravity.CENTER;
        wlmp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        setTitle(null);

        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setOnCancelListener(null);

        rl_country_change_lay = mainview.findViewById(R.id.rl_country_change_lay);
        iv_country_flag = mainview.findViewById(R.id.iv_country_flag);
        tv_country_code = mainview.findViewById(R.id.tv_country_code);
        et_mobilenumber = mainview.findViewById(R.id.et_mobilenumber);
        // Caps the field at 10 characters, and longer input is cut off. checkValidNumber only
        // checks that the text is present, so any length from 1 to 10 passes.
        et_mobilenumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        // Routes the keyboard's Done key to onEditorAction, which turns it into a send click.
        et_mobilenumber.setOnEditorActionListener(this);

        tv_send = mainview.findViewById(R.id.tv_send);
        tv_send.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_send) {
            goTonext();
        }
    }

    //---------------------------tv_send Click call---------------------------
    private void goTonext() {
        // Trimming makes whitespace-only input empty, so it fails the validity check instead of
        // being sent.
        final String mobile_code = tv_country_code.getText().toString().trim();
        final String mobileNumber = et_mobilenumber.getText().toString().trim();

        // When validation fails, an error dialog has already been shown and no request is made.
        if (checkValidNumber(mobile_code, mobileNumber)) {
            Utils.hideKeyboard((Activity) context, et_mobilenumber);
            restClient.showProgDialog();
            restClient.sendForgotPassword(mobile_code, mobileNumber);
        }
    }

    /**
     * The country code is checked before the number, so when both are missing only the
     * country-code error appears; at most one error dialog shows per attempt.
     */
    private boolean checkValidNumber(String mobileNumberCode, String mobileNumber) {
        boolean isValid = false;
        if (!Utils.checkValidString(mobileNumberCode)) {
            restClient.showErrorDialog(context.getString(R.string.text_validation_country_code));
        } else if (!Utils.checkValidString(mobileNumber)) {
            restClient.showErrorDialog(context.getString(R.string.text_validation_mobile_number));
        } else {
            isValid = true;
        }
        return isValid;
    }

    //--------------SendOTP API-------------------
    @Override
    public void onSuccessResponse(int apiId, Object response) {
        restClient.hideProgDialog();
        // Assumes RestClient delivers the body as a String; any other type would throw
        // ClassCastException here.
        String res = (String) response;
        // A body that is not valid JSON is reported through showFailresponse with a fixed code of
        // 200, since the HTTP call itself reached the success path.
        if (Utils.checkValidJSON(res)) {
            // Only ID_SEND_FORGOT_PASSWORD is handled; any other id falls through and nothing is
            // shown.
            switch (apiId) {
                case ApiIds.ID_SEND_FORGOT_PASSWORD:
                    Gson gson = new Gson();
                    SendOtpResponseModal sendOtpResponseModal = gson.fromJson(res, SendOtpResponseModal.class);
                    // A reply flagged as an error shows its message and leaves this dialog open,
                    // so the user can correct the number and try again.
                    if (sendOtpResponseModal.isError()) {
                        restClient.showErrorDialog(sendOtpResponseModal.getMessage());
                    } else {
                        restClient.showToast(sendOtpResponseModal.getMessage());
                        goToResetPassword();
                    }
                    break;
            }
        } else {
            restClient.showFailresponse("Error", 200, response);
        }
    }

    //---------------Go to Password Reset Screen--------------
    private void goToResetPassword() {
        // Dismissing does not clear the views, so the code and number read next are still the
        // values that were sent.
        this.dismiss();
        final String mobile_code = tv_country_code.getText().toString().trim();
        final String mobileNumber = et_mobilenumber.getText().toString().trim();
        Bundle bundle = new Bundle();
        // PasswordResetActivity receives the values under the keys mobileNumber and mobile_code.
        bundle.putString("mobileNumber", mobileNumber);
        bundle.putString("mobile_code", mobile_code);
        Intent i = new Intent(context, PasswordResetActivity.class);
        i.putExtras(bundle);
        context.startActivity(i);
    }

    @Override
    public void onFailResponse(int apiId, int responseCode, Object response) {
        restClient.hideProgDialog();
        restClient.showFailresponse("Error in Forgotpassword", responseCode, response);
    }

    @Override
    public void onRestError(int apiId, Exception ex) {
        restClient.hideProgDialog();
        // Unknown-host and closed-connection failures get the internet message; every other
        // exception goes to showExcption with its details.
        if (ex instanceof UnknownHostException || ex instanceof ConnectionClosedException) {
            restClient.showErrorDialog(context.getResources().getString(R.string.text_validation_internetmsg));
        } else {
            restClient.showExcption("Error in Forgotpassword", ex);
        }
    }

    @Override
    public void networkNotAvailable() {
        restClient.hideProgDialog();
        restClient.netNotAvail();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returns true only for Done on the number field, which consumes the action; any other
        // action returns false so default handling continues.
        boolean isDone = false;
        switch (v.getId()) {
            case R.id.et_mobilenumber:
                if (EditorInfo.IME_ACTION_DONE == actionId) {
                    // performClick goes through onClick, so Done runs exactly the same validation
                    // and request as tapping send.
                    tv_send.performClick();
                    isDone = true;
                }
        }
        return isDone;
    }
}
