/*
 * Shows an HTML-formatted message with a single OK button. Back and outside touches are disabled,
 * so OK is the only way to close it. The text is filled in by the show listener rather than
 * directly in onCreate. OK dismisses the dialog and then calls the optional MessageListner with
 * it.
 */
package com.driver.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.driver.MyApplication;
import com.driver.R;
import com.driver.utilities.Utils;

public class MessageDialog extends Dialog implements View.OnClickListener {
    Context context;
    MessageDialog dia;
    TextView tv_ok, tv_message_data;
    String msg;
    MessageListner messageListener;
    MyApplication myapp;
    public MessageDialog(Context context, String msg, MessageListner messageListner) {
        super(context);
        this.context = context;
        this.msg=msg;
        this.messageListener=messageListner;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.color_transprent);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mainview = inflater.inflate(R.layout.dialog_message, null);
        setContentView(mainview);

        WindowManager.LayoutParams wlmp = getWindow().getAttributes();
        wlmp.windowAnimations = R.style.ForgotPassword_dialog_style;
        wlmp.gravity = android.view.Gravity.CENTER;
        wlmp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        setTitle(null);

        // With cancel disabled, the listener below is guaranteed to run on every close that goes
        // through OK.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnCancelListener(null);

        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // If msg fails Utils.checkValidString, the text view keeps whatever its layout
                // defines.
                if(Utils.checkValidString(msg))
                {
                    // Html.fromHtml renders markup in msg, such as bold or line-break tags,
                    // instead of showing the raw tags.
                    tv_message_data.setText(Html.fromHtml(msg)
                    );
                }
            }
        });

        // Looked up on the dialog after setContentView, which finds views inside mainview; this
        // runs before onShow, so tv_message_data is set in time.
        tv_ok = findViewById(R.id.tv_ok);
        tv_message_data = findViewById(R.id.tv_message_data);
        tv_ok.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        int id=view.getId();
        if(id==R.id.tv_ok)
        {
            // Dismiss happens first, so messageShow always receives a dialog that is already
            // closed.
            this.dismiss();
            if(messageListener!=null)
            {
                messageListener.messageShow(this);
            }
        }
    }
    public interface MessageListner{
        void  messageShow(Dialog dia);
    }
}
