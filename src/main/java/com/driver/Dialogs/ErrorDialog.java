/*
 * Shows an error message in a cancelable dialog anchored to the bottom of the screen, with an OK
 * button that dismisses it. The text is kept in a field and written to the view only when the
 * dialog appears, falling back to a generic error string when it is null or empty.
 */
package com.driver.Dialogs;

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
import com.driver.R;

public class ErrorDialog extends Dialog implements View.OnClickListener {
    CustomTextview tv_okbtn,et_msg;
    Context context;
    ErrorDialog dia;
    MyApplication myapp;
    String msg = "";
    public ErrorDialog(Context context, String msg) {
        super(context);
        this.context = context;
        this.dia = this;
        this.msg = msg;
        myapp = ((MyApplication)context.getApplicationContext());
    }

    /**
     * The new text appears on the next show, because the message is copied into the view only in
     * the show listener.
     */
    public void setMessage(String msg){
        this.msg = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.color_semiblack);

        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflate.inflate(R.layout.dialog_errordialog, null);
        setContentView(layout);

        WindowManager.LayoutParams wlmp = getWindow().getAttributes();
        wlmp.windowAnimations = R.style.Error_dialog_style;
        wlmp.gravity = Gravity.BOTTOM;
        wlmp.width = WindowManager.LayoutParams.MATCH_PARENT;
        setTitle(null);
        // Unlike EndRideDialog, a back press or a tap outside closes this dialog.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setOnCancelListener(null);
        // et_msg is assigned a few lines further down; this works because onShow runs only after
        // onCreate has finished.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (msg != null && !msg.isEmpty()) {
                    et_msg.setText(msg);
                } else {
                    et_msg.setText(R.string.text_somthing_went_wrong);
                }
            }
        });

        tv_okbtn = layout.findViewById(R.id.tv_okbtn);
        et_msg = layout.findViewById(R.id.et_msg);

        tv_okbtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_okbtn:
                dismiss();
                break;
        }
    }
}
