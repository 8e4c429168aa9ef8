package com.driver.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.driver.Perfrences.AppPrefs;
import com.driver.R;
import com.driver.model.BookingModel;
import com.driver.utilities.Utils;
import com.google.gson.Gson;
import com.torveNex.CustomTextview;

/**
 * Non-cancelable alert for the admin message stored under "adminalert" in prefs (a
 * BookingModel.BookingDetails JSON: its title and message). The stored value is read and cleared
 * when the dialog shows, so each admin alert is shown once and ActLandingScreen's alert chain
 * moves on to the next alert. Pressing OK is the only way to close it.
 */
public class AdminAlertDialog extends Dialog implements View.OnClickListener {
    Context context;
    MessageListner messageListener;

    CustomTextview tv_message, tv_ok;
    CustomTextview dadminalertTitle;

    public AdminAlertDialog(Context context, MessageListner messageListener) {
        super(context);
        this.context = context;
        this.messageListener = messageListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView, or the window throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.color_transprent);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_adminalert, null);
        setContentView(layout);

        WindowManager.LayoutParams wlmp = getWindow().getAttributes();
        wlmp.windowAnimations = R.style.Error_dialog_style;
        wlmp.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
        wlmp.width = WindowManager.LayoutParams.MATCH_PARENT;

        setTitle(null);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnCancelListener(null);

        // Read at show time, so the dialog shows whatever alert is stored when it appears.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                setMessage();
            }
        });

        tv_message = findViewById(R.id.tv_message);
        tv_ok = findViewById(R.id.tv_ok);
        dadminalertTitle = findViewById(R.id.dadminalertTitle);
        tv_ok.setOnClickListener(this);
    }

    public void setMessage() {
        String msg = AppPrefs.getStringKeyvaluePrefs(context, "adminalert");
        if (Utils.checkValidJSON(msg)) {
            BookingModel.BookingDetails adminAlert = new Gson().fromJson(msg, BookingModel.BookingDetails.class);
            if (Utils.checkValidString(adminAlert.getTitle())) {
                dadminalertTitle.setText(adminAlert.getTitle());
            }
            tv_message.setText(adminAlert.getMessage());
        }
        // Cleared even when it was not valid JSON, so the same value is never shown twice and
        // the alert chain does not bring it back.
        AppPrefs.setStringKeyvaluePrefs(context, "adminalert", "");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_ok) {
            dismiss();
            if (messageListener != null) {
                messageListener.messageShow(this);
            }
        }
    }

    public interface MessageListner {
        void messageShow(Dialog dialog);
    }
}
