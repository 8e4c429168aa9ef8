/*
 * Shows the first of a list of vehicle alerts, stored as a JSON array under the preference key
 * "vehiclealert", in a dialog that back presses and outside touches cannot close. Each show
 * reloads the list through getOldVehicleAlerts and displays element 0, or dismisses at once when
 * the list is empty. The OK button dismisses the dialog and passes the whole loaded list to the
 * MessageListner. The stored preference is read here but never changed.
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
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class VechileAlertDialog extends Dialog implements View.OnClickListener
{
    VechileAlertDialog dia;
    MyApplication myapp;
    MessageListner messageListener;
    Context context;

    CustomTextview tv_message, tv_ok;
    CustomTextview dadminalertTitle;
    /**
     * Null until the first show; after setMessage it is never null, because getOldVehicleAlerts
     * falls back to an empty list.
     */
    List<BookingModel.BookingDetails> list;

    public VechileAlertDialog(Context context, MessageListner messageListener)
    {
        super(context);
        this.context = context;
        this.messageListener = messageListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.color_transprent);
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_vehiclealert,
                null);
        setContentView(layout);


        WindowManager.LayoutParams wlmp = getWindow().getAttributes();
        wlmp.windowAnimations = R.style.Error_dialog_style;
        wlmp.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
        wlmp.width = WindowManager.LayoutParams.MATCH_PARENT;

        setTitle(null);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnCancelListener(null);

        setOnShowListener(new OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialog)
            {
                // Loading on show means the views bound later in onCreate are ready, and each show
                // re-reads the stored alerts.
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
        list = getOldVehicleAlerts();

        // Only index 0 is displayed; with three stored alerts, the first one's title and message
        // appear, and all three go to the listener on OK.
        if (list.size() > 0)
        {
            BookingModel.BookingDetails vehicleAlert = list.get(0);
            // A blank title leaves the layout's default title text, or any earlier one, in place.
            if (Utils.checkValidString(vehicleAlert.getTitle()))
            {
                dadminalertTitle.setText(vehicleAlert.getTitle());
            }
            tv_message.setText(vehicleAlert.getMessage());
        } else
        {

            // A missing, malformed or empty list closes the dialog from inside onShow, and the
            // listener is not called.
            dismiss();
        }


    }


    private List<BookingModel.BookingDetails> getOldVehicleAlerts()
    {
        // This local variable shadows the field; the caller assigns the result to the field.
        List<BookingModel.BookingDetails> list = null;
        String oldAlerts = AppPrefs.getStringKeyvaluePrefs(context, "vehiclealert");
        if (Utils.checkValidString(oldAlerts))
        {
            try
            {
                // The anonymous TypeToken subclass keeps the generic List type, so Gson builds
                // BookingDetails elements rather than generic maps.
                Type type = new TypeToken<List<BookingModel.BookingDetails>>()
                {

                }.getType();
                list = new Gson().fromJson(oldAlerts, type);
                // Gson.fromJson can return null, for example for the JSON literal null; that case
                // falls through to the empty-list fallback.
                if (list != null)
                {
                    return list;
                }


            } catch (JsonSyntaxException e)
            {
                // malformed stored alerts fall back to an empty list
            }
        }
        // Reached for an empty string, a parse failure or a null parse result, so the caller
        // always gets a non-null list.
        if (list == null)
        {
            list = new ArrayList<BookingModel.BookingDetails>();
        }
        return list;


    }

    @Override
    public void onClick(View view)
    {
        if (view.getId() == R.id.tv_ok)
        {
            // The dialog is dismissed before the callback; the listener receives the list loaded
            // at the last show, unchanged.
            dismiss();
            if (messageListener != null)
            {
                messageListener.messageShow(this, list);

            }
        }
    }

    public interface MessageListner
    {
        public void messageShow(Dialog dialog, List<BookingModel.BookingDetails> bookingDetailsList);
    }
}
