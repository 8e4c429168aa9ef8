/*
 * Shows one profile alert, read from the preference key "profilealert" as JSON, in a dialog that
 * back presses and outside touches cannot close. onCreate binds the views. The show listener then
 * calls setMessage, which fills the title and message and clears the stored key. Pressing OK
 * dismisses the dialog and hands the parsed alert to the MessageListner.
 */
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

import com.torveNex.CustomTextview;
import com.driver.MyApplication;
import com.driver.Perfrences.AppPrefs;
import com.driver.R;
import com.driver.model.BookingModel;
import com.driver.utilities.Utils;
import com.google.gson.Gson;

public class ProfileAlertDialog extends Dialog implements View.OnClickListener
{
    ProfileAlertDialog dia;
    MyApplication myapp;
    MessageListner messageListener;
    Context context;

    CustomTextview tv_message, tv_ok;
    CustomTextview dadminalertTitle;
    /**
     * Set only by setMessage when the stored string passes Utils.checkValidJSON; otherwise it
     * stays null (or keeps an earlier alert), and the listener receives that value.
     */
    BookingModel.BookingDetails profileAlert;

    public ProfileAlertDialog(Context context, MessageListner messageListener)
    {
        super(context);
        this.context = context;
        this.messageListener = messageListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestFeature must run before setContentView, or Android throws at runtime.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.color_transprent);
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_profilealert,
                null);
        setContentView(layout);


        WindowManager.LayoutParams wlmp = getWindow().getAttributes();
        wlmp.windowAnimations = R.style.Error_dialog_style;
        wlmp.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
        wlmp.width = WindowManager.LayoutParams.MATCH_PARENT;

        setTitle(null);
        // Back and outside taps are blocked, so the OK button's handler is the dismissal path this
        // class provides.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnCancelListener(null);

        // The message is loaded on show rather than in onCreate, so the views found below are
        // already bound, and each show re-reads the preference.
        setOnShowListener(new OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialog)
            {
                setMessage();
            }
        });

        tv_message = findViewById(R.id.tv_message);
        tv_ok = findViewById(R.id.tv_ok);
        dadminalertTitle = findViewById(R.id.dadminalertTitle);
        tv_ok.setOnClickListener(this);
    }

    public void setMessage()
    {
        String msg = AppPrefs.getStringKeyvaluePrefs(context, "profilealert");
        if (Utils.checkValidJSON(msg))
        {
            profileAlert = new Gson().fromJson(msg, BookingModel.BookingDetails.class);
            if (Utils.checkValidString(profileAlert.getTitle()))
            {
                dadminalertTitle.setText(profileAlert.getTitle());
            }
            tv_message.setText(profileAlert.getMessage());
        }
        // The key is cleared whether or not parsing happened, so the alert is shown at most once;
        // a later show finds nothing and leaves the earlier text and profileAlert as they were.
        AppPrefs.setStringKeyvaluePrefs(context, "profilealert", "");
    }

    @Override
    public void onClick(View view)
    {
        if (view.getId() == R.id.tv_ok)
        {
            // The dialog is dismissed before the callback, so the listener gets an already-closed
            // dialog plus profileAlert, which may be null.
            dismiss();
            if (messageListener != null)
            {
                messageListener.messageShow(this, profileAlert);

            }
        }
    }

    public interface MessageListner
    {
        public void messageShow(Dialog dialog, BookingModel.BookingDetails profileAlert);
    }
}
