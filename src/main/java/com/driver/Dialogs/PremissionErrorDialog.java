/*
 * Shows a message with OK and Cancel buttons and forwards each tap, with this dialog, to the
 * PremissionErrorDialogListner given at construction. Neither button dismisses the dialog, so the
 * listener decides whether to close it. Back and an outside touch cancel the dialog without
 * calling the listener.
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

public class PremissionErrorDialog extends Dialog implements View.OnClickListener {
    Context context;
    PremissionErrorDialog dia;
    /**
     * et_msg displays msg; its text is set once in onCreate.
     */
    CustomTextview tv_okbtn, tv_cancelbtn, et_msg;
    PremissionErrorDialogListner premissionErroDialogListner;
    MyApplication myapp;
    /**
     * Read only in onCreate, so changing it after the dialog is created has no effect on the
     * screen.
     */
    String msg;

    public PremissionErrorDialog(Context context, String msg, PremissionErrorDialogListner premissionErroDialogListner) {
        super(context);
        this.context = context;
        this.dia = this;
        this.msg = msg;
        this.premissionErroDialogListner = premissionErroDialogListner;
        this.myapp = (MyApplication) context.getApplicationContext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.color_transprent);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mainview = inflater.inflate(R.layout.dialog_premissionerror, null);
        setContentView(mainview);

        WindowManager.LayoutParams wlmp = getWindow().getAttributes();
        wlmp.windowAnimations = R.style.ForgotPassword_dialog_style;
        wlmp.gravity = android.view.Gravity.CENTER;
        wlmp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        setTitle(null);

        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setOnCancelListener(null);

        tv_okbtn = mainview.findViewById(R.id.tv_okbtn);
        tv_cancelbtn = mainview.findViewById(R.id.tv_cancelbtn);
        et_msg = mainview.findViewById(R.id.et_msg);
        // onCreate runs once per dialog instance, so the message is fixed for the dialog's
        // lifetime.
        et_msg.setText(msg);
        tv_okbtn.setOnClickListener(this);
        tv_cancelbtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_okbtn) {
            // With a null listener, taps do nothing and the dialog stays open, since no button
            // dismisses it here.
            if (premissionErroDialogListner != null) {
                premissionErroDialogListner.clickOnok(dia);
            }
        } else if (id == R.id.tv_cancelbtn) {
            if (premissionErroDialogListner != null) {
                premissionErroDialogListner.clickOncancel(dia);
            }
        }
    }

    /**
     * Both callbacks receive the dialog so the receiver can dismiss it after acting on the choice.
     */
    public interface PremissionErrorDialogListner {
        void clickOnok(Dialog dia);

        void clickOncancel(Dialog dia);
    }
}
