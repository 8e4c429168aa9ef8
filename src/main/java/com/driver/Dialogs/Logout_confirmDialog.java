/*
 * Asks the driver to confirm logging out and, on yes, calls the logout API through RestClient
 * behind a progress dialog. Results return to this dialog's ApiHitListener callbacks, and each
 * hides the progress dialog first. A reply without the error flag shows its message as a toast,
 * dismisses the dialog and then notifies the LogoutListner from the constructor. An error reply, a
 * failed HTTP call, an exception or missing network each leave the dialog open and show a message
 * instead.
 */
package com.driver.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.torveNex.CustomTextview;
import com.driver.MyApplication;
import com.driver.R;
import com.driver.Rest.ApiHitListener;
import com.driver.Rest.ApiIds;
import com.driver.Rest.RestClient;
import com.driver.model.BaseApiModal;
import com.driver.utilities.Utils;
import com.google.gson.Gson;
import com.koushikdutta.async.http.ConnectionClosedException;

import java.net.UnknownHostException;

public class Logout_confirmDialog extends Dialog implements View.OnClickListener, ApiHitListener {
    Context context;
    Logout_confirmDialog dia;
    CustomTextview tv_nobtn, tv_yesbtn;
    RestClient restClient;
    MyApplication myapp;
    /**
     * May be null; it is checked before the success callback.
     */
    LogoutListner logoutListner;
    public Logout_confirmDialog(Context context, LogoutListner logoutListner) {
        super(context);
        this.context = context;
        this.logoutListner=logoutListner;
        dia = this;
        // Passing this as the listener sends the result of logoutDriver back into the callbacks
        // below.
        restClient = new RestClient(context, this);
        myapp = (MyApplication) context.getApplicationContext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.color_transprent);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mainview = inflater.inflate(R.layout.dialog_logout, null);
        setContentView(mainview);

        WindowManager.LayoutParams wlmp = getWindow().getAttributes();
        // No width is set here, so this dialog keeps the default dialog width rather than filling
        // the screen.
        wlmp.windowAnimations = R.style.ForgotPassword_dialog_style;
        wlmp.gravity = android.view.Gravity.CENTER;
        setTitle(null);

        setCancelable(true);
        // Only the no button or back can close the dialog before the request completes.
        setCanceledOnTouchOutside(false);
        setOnCancelListener(null);

        tv_nobtn = mainview.findViewById(R.id.tv_nobtn);
        tv_yesbtn = mainview.findViewById(R.id.tv_yesbtn);
        tv_nobtn.setOnClickListener(this);
        tv_yesbtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_nobtn) {
            dismiss();
        } else if (id == R.id.tv_yesbtn) {
            callLogout();
        }
    }

    //-----------------API CAll for Logout--------------
    private void callLogout() {
        restClient.showProgDialog("Wait...");
        restClient.logoutDriver();
    }

    @Override
    public void onSuccessResponse(int apiId, Object response) {
        restClient.hideProgDialog();
        // Assumes RestClient delivers the body as a String; any other type would throw
        // ClassCastException.
        String res = (String) response;
        // A body that is not JSON is reported through showFailresponse with a fixed code of 200,
        // since the call itself reached the success path.
        if (Utils.checkValidJSON(res)) {
            switch (apiId) {
                // Only ID_LOGOUT is handled; replies with any other id are ignored.
                case ApiIds.ID_LOGOUT:
                    Gson gson = new Gson();
                    BaseApiModal responsemodel = gson.fromJson(res, BaseApiModal.class);
                    // An error flag in the body shows the server message and keeps the dialog open
                    // for another try.
                    if (responsemodel.isError()) {
                        restClient.showErrorDialog(responsemodel.getMessage());
                    } else {
                        restClient.showToast(responsemodel.getMessage());
                        // The dialog is dismissed before the listener runs, so the listener always
                        // receives an already-closed dialog.
                        dismiss();
                        if(logoutListner!=null)
                        {
                            // Inside this callback, this is the dialog itself, which is what
                            // Logoutsuccess receives.
                            logoutListner.Logoutsuccess(this);
                        }
                    }
                    break;
            }
        } else {
            restClient.showFailresponse("Error in Logout", 200, response);
        }
    }

    @Override
    public void onFailResponse(int apiId, int responseCode, Object response) {
        restClient.hideProgDialog();
        restClient.showFailresponse("Error in Logout", responseCode, response);
    }

    @Override
    public void onRestError(int apiId, Exception ex) {
        restClient.hideProgDialog();
        // Unknown-host and closed-connection failures get the internet message; any other
        // exception is shown with its details.
        if (ex instanceof UnknownHostException || ex instanceof ConnectionClosedException) {
            restClient.showErrorDialog(context.getResources().getString(R.string.text_validation_internetmsg));
        } else {
            restClient.showExcption("Error in Logout", ex);
        }
    }

    @Override
    public void networkNotAvailable() {
        restClient.hideProgDialog();
        restClient.netNotAvail();
    }
    public interface LogoutListner{
        void  Logoutsuccess(Dialog dia);
    }
}
