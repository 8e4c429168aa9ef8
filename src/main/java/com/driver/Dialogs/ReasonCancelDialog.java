/*
 * Lets the user choose a cancellation reason from a list cached in preferences under
 * "cancel_reasions", plus an "Other" entry that reveals a free-text field, and passes the choice
 * to a ReasonCancelListener. Every time the dialog is shown it requests reasons through
 * RestClient, and it shows a progress dialog only when no usable cached list exists. The chosen
 * reason travels as the tag of tv_predefineselection. The selection callback sets that tag, and
 * the go button reads it, copies the edit text into it and calls the listener. The dialog is also
 * the RestClient callback, and it hides progress and reports errors itself.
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
import android.widget.TextView;

import com.torveNex.CustomEditText;
import com.torveNex.CustomTextview;
import com.driver.Perfrences.AppPrefs;
import com.driver.R;
import com.driver.Rest.ApiHitListener;
import com.driver.Rest.RestClient;
import com.driver.model.CancelReasonModal;
import com.driver.utilities.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.koushikdutta.async.http.ConnectionClosedException;

import java.net.UnknownHostException;
import java.util.ArrayList;

public class ReasonCancelDialog extends Dialog implements View.OnClickListener, ApiHitListener
{
    TextView tv_predefineselection;
    CustomEditText et_reason;
    CustomTextview tv_go, tv_cancel;
    Context context;
    RestClient restClient;
    ReasonCancelListener reasonCancelListener;

    public ReasonCancelDialog(Context context, ReasonCancelListener reasonCancelListener)
    {
        super(context);
        this.context = context;
        this.reasonCancelListener = reasonCancelListener;
        // The RestClient is given this dialog as its listener, so request results arrive in
        // onSuccessResponse, onFailResponse, onRestError and networkNotAvailable below.
        restClient = new RestClient(context, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.color_transprent);
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_reason_cancel,
                null);
        setContentView(layout);


        WindowManager.LayoutParams wlmp = getWindow().getAttributes();
        wlmp.windowAnimations = R.style.ForgotPassword_dialog_style;
        wlmp.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;


        setTitle(null);
        // Back cancels the dialog, but an outside touch does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setOnCancelListener(null);
        setOnShowListener(new OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialog)
            {
                // The server request runs on every show, and the free-text field stays hidden
                // until "Other" is picked.
                getReasonsFromserver();
                et_reason.setVisibility(View.GONE);
            }
        });
        tv_predefineselection = layout.findViewById(R.id.tv_predefineselection);
        tv_go = layout.findViewById(R.id.tv_go);
        tv_cancel = layout.findViewById(R.id.tv_cancel);
        et_reason = layout.findViewById(R.id.et_reason);

        tv_predefineselection.setOnClickListener(this);
        tv_go.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        // tv_go falls through to the last branch, which needs a picked reason.
        if (tv_predefineselection == view)
        {
            showPredefineCancelReasons();
        } else if (tv_cancel == view)
        {
            dismiss();
        } else if (reasonCancelListener != null)
        {

            // The tag is null until an item is picked in the selection dialog, so pressing go
            // before that shows a validation error and leaves this dialog open.
            if (tv_predefineselection.getTag() == null)
            {
                restClient.showErrorDialog(context.getString(R.string.text_validation_reason));

            } else
            {
                CancelReasonModal.Reason reason = (CancelReasonModal.Reason) tv_predefineselection.getTag();
                // For a listed reason the hidden edit text already holds that reason's text, so
                // the value is unchanged; for "Other" the user's typed text, possibly empty,
                // replaces "Other".
                reason.setReason(et_reason.getText().toString());
                // This dialog is not dismissed here; closing it is left to the listener, which
                // receives it.
                reasonCancelListener.buttonClick(this, view, reason);

            }


        }

    }

    private void getReasonsFromserver()
    {
        String reasons = AppPrefs.getStringKeyvaluePrefs(context, "cancel_reasions");
        boolean listAvaliable = false;
        if (Utils.checkValidString(reasons))
        {
            try
            {
                CancelReasonModal cancelReasonModal = new Gson().fromJson(reasons, CancelReasonModal.class);
                if (cancelReasonModal.getData() != null && cancelReasonModal.getData().size() > 0)
                {
                    listAvaliable = true;
                }

            } catch (JsonSyntaxException e)
            {
                // malformed cached reasons are treated as no list
            }
        }
        // With a cached list holding, for example, three reasons, the request runs silently; an
        // empty data array, a missing value or malformed JSON leads to a spinner.
        if (!listAvaliable)
        {
            restClient.showProgDialog("wait...");
        }
        // The request is sent even when a cached list exists.
        restClient.getReasons();
    }

    public void showPredefineCancelReasons()
    {

        // The list opens only while this dialog is on screen; context must be an Activity, or the
        // cast for hiding the keyboard fails.
        if (context != null && isShowing())
        {
            Utils.hideKeyboard(((Activity) context), tv_predefineselection);

            String reasons = AppPrefs.getStringKeyvaluePrefs(context, "cancel_reasions");
            ArrayList<CancelReasonModal.Reason> cancelReasons = new ArrayList<>();
            if (Utils.checkValidString(reasons))
            {
                try
                {
                    CancelReasonModal cancelReasonModal = new Gson().fromJson(reasons, CancelReasonModal.class);
                    if (cancelReasonModal.getData() != null)
                    {
                        cancelReasons.addAll(cancelReasonModal.getData());
                    }

                } catch (JsonSyntaxException e)
                {
                    // malformed cached reasons: only "Other" is offered
                }
            }

            // "Other" is always appended last with id -1, which itemSelected checks; two cached
            // reasons give three choices, with "Other" at index 2.
            CancelReasonModal.Reason reason = new CancelReasonModal.Reason();
            reason.setReason("Other");
            reason.setId(-1);
            cancelReasons.add(reason);
            SelectionDialog<CancelReasonModal.Reason> selectionDialog = new SelectionDialog<CancelReasonModal.Reason>(context, context.getString(R.string.selection_select_reason), cancelReasons, new SelectionDialog.SelectionDialogListner()
            {

                @Override
                public void itemSelected(Dialog dialog, int position, Object resons)
                {
                    dialog.dismiss();
                    CancelReasonModal.Reason reason = (CancelReasonModal.Reason) resons;
                    tv_predefineselection.setText(reason.getReason());
                    tv_predefineselection.setTag(reason);

                    // For id -1 the edit text is cleared and shown for typing. Otherwise it is
                    // filled with the reason text and hidden, so onClick's setReason writes the
                    // same text back.
                    if (reason.getId() == -1)
                    {
                        et_reason.setText("");
                        et_reason.setVisibility(View.VISIBLE);
                    } else
                    {
                        et_reason.setText(reason.getReason());
                        et_reason.setVisibility(View.GONE);
                    }

                }
            });
            selectionDialog.show();
        }
    }

    @Override
    public void onSuccessResponse(int method, Object object)
    {
        // A successful response only hides the progress dialog; the method code and response
        // object are not used here.
        restClient.hideProgDialog();

    }


    @Override
    public void onFailResponse(int method, int retCode, Object object)
    {

        restClient.hideProgDialog();
        // Failure messages appear only while this dialog is still showing; the progress dialog is
        // hidden either way.
        if (context != null && isShowing())
        {
            restClient.showFailresponse("Error in Login", retCode, object);

        }


    }

    @Override
    public void onRestError(int method, Exception e)
    {
        restClient.hideProgDialog();
        if (context != null && isShowing())
        {
            // An unknown host or a closed connection gets the internet message; any other
            // exception goes to showExcption.
            if (e instanceof UnknownHostException || e instanceof ConnectionClosedException)
            {
                restClient.showErrorDialog(context.getString(R.string.text_validation_internetmsg));
            } else
            {
                restClient.showExcption("Error", e);
            }
        }
    }

    @Override
    public void networkNotAvailable()
    {
        restClient.hideProgDialog();
        // Unlike the other callbacks, this reports the missing network whether or not the dialog
        // is showing.
        restClient.netNotAvail();
    }

    public interface ReasonCancelListener
    {
        public void buttonClick(Dialog dialog, View view, CancelReasonModal.Reason reason);
    }

}
