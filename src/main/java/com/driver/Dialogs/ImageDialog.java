/*
 * Shows one image from a URL in a full-width dialog over a semi-black backdrop. Loading starts
 * only when the dialog is shown, through the show listener, so the views found in onCreate are
 * ready when loadImage uses them. Ion fetches the bitmap asynchronously; the callback hides the
 * progress bar and either shows the image or, on a null result, closes the dialog with a toast. A
 * URL that fails Utils.checkValidString closes the dialog straight away with a different toast.
 */
package com.driver.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.driver.MyApplication;
import com.driver.R;
import com.driver.Rest.RestClient;
import com.driver.utilities.Utils;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

public class ImageDialog extends Dialog{
    Context context;
    ImageDialog dia;
    /**
     * Always replaced by the constructor argument; a null argument stays null and is rejected by
     * the check in loadImage.
     */
    String url="";
    ImageView iv_close_btn,iv_carimg;
    ProgressBar pb_iamge;
    RestClient restClient;
    MyApplication myapp;
    public ImageDialog(Context context, String url) {
        super(context);
        this.context = context;
        dia = this;
        this.url=url;
        myapp = (MyApplication) context.getApplicationContext();
        // Used only to show the error toasts in loadImage.
        this.restClient=new RestClient(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.color_semiblack);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mainview = inflater.inflate(R.layout.dialog_img, null);
        setContentView(mainview);

        WindowManager.LayoutParams wlmp = getWindow().getAttributes();
        wlmp.windowAnimations = R.style.Error_dialog_style;
        wlmp.gravity = android.view.Gravity.CENTER;
        wlmp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        setTitle(null);

        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setOnCancelListener(null);

        // The listener is registered before the views are looked up below, but it only runs after
        // show, when onCreate has already finished.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                loadImage();
            }
        });

        iv_close_btn = mainview.findViewById(R.id.iv_close_btn);
        iv_carimg = mainview.findViewById(R.id.iv_carimg);
        pb_iamge = mainview.findViewById(R.id.pb_iamge);
        iv_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against dismissing a dialog that is already closed.
                if(isShowing())
                {
                    dismiss();
                }
            }
        });
    }
    private void loadImage()
    {
        if(Utils.checkValidString(url))
        {
            pb_iamge.setVisibility(View.VISIBLE);
            Ion.with(context)
                    .load(url)
                    .asBitmap()
                    .setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception ex, Bitmap result) {
                            // set the bitmap
                            pb_iamge.setVisibility(View.GONE);
                            // A null bitmap covers every failed load; ex is not inspected, so the
                            // same toast appears whatever the cause.
                            if(result!=null)
                            {
                                iv_carimg.setImageBitmap(result);
                            }else
                            {
                                // If the user has already closed the dialog before the download
                                // finishes, this skips both the dismiss and the toast.
                                if(isShowing())
                                {
                                    dismiss();
                                    restClient.showToast(context.getString(R.string.text_error_img_load));
                                }
                            }
                        }
                    });
        }else
        {
            // At onShow time the dialog is showing, so an invalid URL normally closes it as soon
            // as it appears.
            if(isShowing()) {
                dismiss();
                restClient.showToast(context.getString(R.string.text_error_image_url));
            }
        }
    }
}
