/*
 * Asks for an email address for a social login record. When the go button is pressed with a
 * non-blank address, it writes the trimmed address into the SocilaData and passes both the dialog
 * and the data to the listener. The cancel button only notifies the listener. Neither button
 * dismisses the dialog; that is left to the listener.
 */
package com.driver.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.torveNex.CustomEditText;
import com.torveNex.CustomTextview;
import com.driver.MyApplication;
import com.driver.R;
import com.driver.Rest.RestClient;
import com.driver.model.SocilaData;

public class RequestEmailDialog extends Dialog implements View.OnClickListener
{
    Context context;
    SocilaData socilaData;
    RequestEmailDialogListner requestEmailDialogListner;
    CustomEditText et_email;
    CustomTextview tv_gobtn, tv_cancelbtn;
    RequestEmailDialog dia;
    RestClient restClient;
    MyApplication myapp;

    public RequestEmailDialog(Context context, SocilaData socilaData, RequestEmailDialogListner requestEmailDialogListner)
    {
        super(context);
        this.context = context;
        this.socilaData = socilaData;
        dia = RequestEmailDialog.this;
        this.requestEmailDialogListner = requestEmailDialogListner;
        // This RestClient has no listener and is used here only to show the validation error
        // dialog.
        restClient = new RestClient(context);

        // The application context must be a MyApplication, or construction fails with a
        // ClassCastException.
        myapp = (MyApplication) context.getApplicationContext();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.color_transprent);
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_requestemail,
                null);
        setContentView(layout);

        WindowManager.LayoutParams wlmp = getWindow().getAttributes();
        wlmp.windowAnimations = R.style.ForgotPassword_dialog_style;
        wlmp.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
        wlmp.width = WindowManager.LayoutParams.MATCH_PARENT;

        setTitle(null);
        // Back and outside touches close the dialog directly, and the listener is not called
        // because the cancel listener is null.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setOnCancelListener(null);

        et_email = layout.findViewById(R.id.et_email);
        tv_gobtn = layout.findViewById(R.id.tv_gobtn);
        tv_cancelbtn = layout.findViewById(R.id.tv_cancelbtn);
        tv_gobtn.setOnClickListener(this);
        tv_cancelbtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        if (view.getId() == R.id.tv_gobtn)
        {
            String email = et_email.getText().toString().trim();
            if (email.isEmpty())
            {
                restClient.showErrorDialog(context.getString(R.string.text_validation_email));
            } else
            {
                // With null socilaData the address is not stored, but the listener is still
                // called, with null.
                if (socilaData != null)
                {
                    socilaData.setEmail(email);
                }
                if (requestEmailDialogListner != null)
                {
                    // The dialog stays open after this call unless the listener dismisses it.
                    requestEmailDialogListner.clickOngo(RequestEmailDialog.this, socilaData);
                }
            }

        } else if (view.getId() == R.id.tv_cancelbtn)
        {

            if (requestEmailDialogListner != null)
            {
                // The cancel button does not close the dialog itself; the listener must do so.
                requestEmailDialogListner.clickOncancel(RequestEmailDialog.this);
            }
        }
    }

    public interface RequestEmailDialogListner
    {
        public void clickOngo(Dialog dialog, SocilaData socilaData);

        public void clickOncancel(Dialog dialog);
    }
}
