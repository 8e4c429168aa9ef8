/*
 * Shows the message it was given in a centred, full-width dialog with no title bar, built from one
 * layout. Both buttons share one click handler. The handler always dismisses the dialog first, and
 * only the update button then opens the store page. That intent is started from whatever context
 * the dialog was built with.
 */
package com.garrolix;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.driver.R;

/**
 * Tells the driver that a newer version is on the store. "Update" opens the app's store page
 * (AppUpdateUtils.getPlayStoreUrl) and closes the dialog; "Later", back or a touch outside just
 * close it. The update is not forced.
 */
public class DialogAppUpdater extends Dialog implements View.OnClickListener {
    /**
     * Kept because inflating the layout, building the store URL and starting the intent all use
     * this context after construction.
     */
    private final Context context;
    private final String message;

    public DialogAppUpdater(Context context, String message) {
        super(context);
        this.context = context;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, otherwise the window
        // rejects it with a runtime exception.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_app_updater, null);
        setContentView(layout);

        // The attributes are changed after the content is set, so the full width replaces the
        // narrower default width of a dialog window.
        WindowManager.LayoutParams wlmp = getWindow().getAttributes();
        wlmp.gravity = android.view.Gravity.CENTER;
        wlmp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(wlmp);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        ((TextView) findViewById(R.id.tv_update_message)).setText(message);
        findViewById(R.id.tv_update_now).setOnClickListener(this);
        findViewById(R.id.tv_update_later).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        dismiss();
        if (view.getId() == R.id.tv_update_now) {
            openStorePage();
        }
    }

    private void openStorePage() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppUpdateUtils.getPlayStoreUrl(context)));
        // A context that is not an Activity has no task to launch into, so NEW_TASK is added. From
        // an activity, the store page opens in that activity's task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // When no installed app handles the view intent, the driver gets a toast instead of the
        // crash that the exception would cause.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.text_no_browser_found, Toast.LENGTH_SHORT).show();
        }
    }
}
