/*
 * Shows an incoming ride request as a full-height dialog the driver cannot dismiss by touch or
 * back key. It plays a tone and counts down 25 seconds while the driver accepts or declines with a
 * reason. The booking comes from the JSON stored under the "notificationdata" preference, which
 * each step parses again and clears once the request is settled. While the dialog shows, a Handler
 * asks RestClient for the booking status about 5 seconds after each reply. The ApiHitListener
 * callbacks then poll again, hand a notification to ActLandingScreen, or dismiss and report the
 * outcome to Booking_DialogListner. The cancel and dismiss listeners stop the timer, the poll, the
 * sound and any open reason dialog.
 */
package com.driver.Dialogs;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torveNex.CustomTextview;
import com.torveNex.TimerProgressBar;
import com.driver.MyApplication;
import com.driver.Perfrences.AppPrefs;
import com.driver.R;
import com.driver.Rest.ApiHitListener;
import com.driver.Rest.ApiIds;
import com.driver.Rest.RestClient;
import com.driver.activities.ActLandingScreen;
import com.driver.fcm.NotificationType;
import com.driver.model.BookingModel;
import com.driver.model.BookingStatusmodal;
import com.driver.model.CancelReasonModal;
import com.driver.model.Drivermodal;
import com.driver.utilities.MediaplayerHandler;
import com.driver.utilities.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.koushikdutta.async.http.ConnectionClosedException;

import java.net.UnknownHostException;

public class Booking_Dialog extends Dialog implements View.OnClickListener, ApiHitListener {

    CustomTextview spical_insturction_txt;
    LinearLayout sp_layout;
    /**
     * Full countdown in milliseconds given to the timer; when it runs out the accept button is
     * clicked for the driver.
     */
    public static final long DIALOG_SHOW_DURATION = 25000;
    /**
     * Tick interval of the timer, so the seconds label changes once per second.
     */
    public static final long DIALOG_UPDATE_DURATION = 1000;

    /**
     * Delay before each status poll, including the first one scheduled when the dialog is shown.
     */
    public static final long BOOKING_CHECK_DURATION = 5000;
    TimerProgressBar view_timer;
    TextView tv_timer_time;
    CustomTextview txtAcceptR, txtDeclineR, txtContainR;
    Context context;
    Booking_DialogListner booking_dialogListner;
    RestClient restClient;
    MyApplication myapp;
    Logout_confirmDialog dia;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the dialog. Message
     * code 1 is the only one used; removeMessages(1) in the cancel and dismiss listeners ends the
     * polling loop.
     */
    Handler bookingCheckhandler = new Handler() {

        /*
         * handleMessage() defines the operations to perform when
         * the Handler receives a new Message to process.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                checkTripStatus();
            }
        }
    };
    /**
     * Reloaded from preferences before each use; its language goes with the accept call and its
     * user id is compared with the driver id in status replies.
     */
    Drivermodal.UserDetail modal;
    ReasonCancelDialog reasonCancelDialog;

    /**
     * The context must be an ActLandingScreen, because status replies cast it to that class to
     * pass notifications on.
     */
    public Booking_Dialog(Context context, Booking_DialogListner booking_dialogListner) {
        super(context);
        this.context = context;
        this.booking_dialogListner = booking_dialogListner;
        restClient = new RestClient(context, this);
        myapp = (MyApplication) context.getApplicationContext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView, or Android throws at runtime.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.color_transprent);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_accept_booking, null);
        setContentView(layout);
        WindowManager.LayoutParams wlmp = getWindow().getAttributes();
        wlmp.windowAnimations = R.style.ForgotPassword_dialog_style;
        wlmp.gravity = Gravity.CENTER;
        wlmp.height = WindowManager.LayoutParams.MATCH_PARENT;
        setTitle(null);
        // With both flags false, only accept, decline, a status reply or code calling
        // cancel()/dismiss() can close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Only cancelling clears the stored booking; the dismiss listener below leaves it, so the
        // accept path can still copy it after dismissing.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                view_timer.pauseTimerProgress();
                bookingCheckhandler.removeMessages(1);
                restClient.hideProgDialog();
                if (reasonCancelDialog != null) {
                    reasonCancelDialog.dismiss();
                }
                stopSound();
                AppPrefs.setStringKeyvaluePrefs(context, "notificationdata", "");
            }
        });

        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                view_timer.pauseTimerProgress();
                bookingCheckhandler.removeMessages(1);
                restClient.hideProgDialog();
                stopSound();
                if (reasonCancelDialog != null) {
                    reasonCancelDialog.dismiss();
                }
            }
        });
        // Start the tone and schedule the first status poll BOOKING_CHECK_DURATION after the
        // dialog appears.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                playSound();
                bookingCheckhandler.sendEmptyMessageDelayed(1, BOOKING_CHECK_DURATION);
            }
        });
        view_timer = layout.findViewById(R.id.view_timer);
        view_timer.setTimerProgressListner(new TimerProgressBar.TimerProgressListner() {
            @Override
            public void onTimerProgressStart(TimerProgressBar pbTimer) {

            }

            @Override
            public void onTimerProgressEnd(TimerProgressBar pbTimer) {
                // When the countdown runs out the booking is accepted automatically
                txtAcceptR.performClick();
            }

            @Override
            public void onTimerProgress(TimerProgressBar pbTimer, long totalTimeMillisec, long remainTimeMillisec) {
                // Whole seconds left, zero-padded to two digits: 7400 ms gives 7, shown as "07";
                // 12000 ms shows "12".
                long sec = (remainTimeMillisec / 1000);
                tv_timer_time.setText((sec < 10 ? "0" : "") + String.valueOf(sec));
            }


            @Override
            public void onTimerProgressDraw(TimerProgressBar pbTimer, Canvas canvas) {

            }
        });
        // These views are looked up after the timer listener is attached, which works because the
        // timer starts only after the booking below has been parsed.
        tv_timer_time = layout.findViewById(R.id.tv_timer_time);
        txtAcceptR = layout.findViewById(R.id.txtAcceptR);
        txtDeclineR = layout.findViewById(R.id.txtDeclineR);
        txtContainR = layout.findViewById(R.id.txtContainR);
        sp_layout = layout.findViewById(R.id.sp_layout);
        spical_insturction_txt = layout.findViewById(R.id.spical_insturction_txt);

        txtAcceptR.setOnClickListener(this);
        txtDeclineR.setOnClickListener(this);
        // Gson returns null for a null or empty string, so with no stored booking the timer never
        // starts and nothing is auto-accepted.
        String message = AppPrefs.getStringKeyvaluePrefs(context, "notificationdata");
        Gson gson = new Gson();
        BookingModel.BookingDetails model;
        try {
            model = gson.fromJson(message, BookingModel.BookingDetails.class);
            if (model != null) {
                // A missing or empty special instruction leaves the section in its layout default.
                if (model.getSpecial_instruction() != null && !model.getSpecial_instruction().equals("")) {
                    sp_layout.setVisibility(View.VISIBLE);
                    spical_insturction_txt.setText(model.getSpecial_instruction());
                }
                if ("variable".equalsIgnoreCase(model.getBooking_type())) {
                    txtContainR.setText(model.getPick_from());
                } else {
                    txtContainR.setText(model.getPick_from());
                }
                // Countdown of 25000 ms ticking every 1000 ms; its end triggers the accept click.
                view_timer.stratTimerProgress(DIALOG_SHOW_DURATION, DIALOG_UPDATE_DURATION);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    public void playSound() {
        // Builds an android.resource URI from the package name and the raw resource id of the
        // request tone.
        Uri toneUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + R.raw.ride_request_tone);
        MediaplayerHandler.getInstance(context.getApplicationContext()).playSound(toneUri, true);
    }

    public void stopSound() {
        MediaplayerHandler.getInstance(context.getApplicationContext()).stopPlayer();
    }

    /**
     * Sends a request only while the dialog is showing. If the stored booking is missing or
     * unparseable, no request goes out and nothing reschedules, so polling stops.
     */
    public void checkTripStatus() {
        if (isShowing()) {
            String msg = AppPrefs.getStringKeyvaluePrefs(context, "notificationdata");
            Gson gson = new Gson();
            BookingModel.BookingDetails model;
            try {
                model = gson.fromJson(msg, BookingModel.BookingDetails.class);
                if (model != null) {
                    restClient.getBookingStatus1(model.getBooking_id());
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Decline only stops the sound; the countdown keeps running while the reason dialog is
        // open, and it can still reach the auto-accept.
        if (v.getId() == R.id.txtDeclineR) {
            stopSound();
            reasonCancelDialog = new ReasonCancelDialog(context, new ReasonCancelDialog.ReasonCancelListener() {
                @Override
                public void buttonClick(Dialog dialog, View v, CancelReasonModal.Reason r) {
                    // tv_go submits the chosen reason; any other button just closes the reason
                    // dialog.
                    if (v.getId() == R.id.tv_go) {
                        // A blank reason shows an error and returns before dismiss, so the reason
                        // dialog stays open for another try.
                        if (r.getReason().trim().isEmpty()) {
                            restClient.showErrorDialog(context.getString(R.string.text_validation_reason));
                            return;
                        }
                        view_timer.pauseTimerProgress();
                        cancelBooking(r);
                    }
                    dialog.dismiss();
                }
            });
            reasonCancelDialog.show();
        } else if (v.getId() == R.id.txtAcceptR) {
            // Pausing first keeps a countdown end from clicking accept a second time while the
            // request is in flight.
            view_timer.pauseTimerProgress();
            stopSound();
            callBooking();

        }

    }

    /**
     * Reads the booking id from the stored JSON again. The progress dialog shown here is hidden by
     * whichever response callback runs.
     */
    private void cancelBooking(CancelReasonModal.Reason r) {
        String msg = AppPrefs.getStringKeyvaluePrefs(context, "notificationdata");
        Gson gson = new Gson();
        BookingModel.BookingDetails model;
        try {
            model = gson.fromJson(msg, BookingModel.BookingDetails.class);
            if (model != null) {
                String bookingid = model.getBooking_id();
                restClient.showProgDialog("Wait...");
                restClient.cancelBookingDriver(bookingid, r);
            }
        } catch (JsonSyntaxException e) {
            restClient.showToast("Error in data parsing");
            dismiss();
        }
    }

    /**
     * Sends the booking id with the language from the stored user details; the reply goes to
     * onSuccessResponse or onFailResponse.
     */
    private void callBooking() {
        String msg = AppPrefs.getStringKeyvaluePrefs(context, "notificationdata");
        Gson gson = new Gson();
        BookingModel.BookingDetails model;
        try {
            model = gson.fromJson(msg, BookingModel.BookingDetails.class);
            if (model != null) {
                String bookingid = model.getBooking_id();
                restClient.showProgDialog("Wait...");
                modal = AppPrefs.getuserDetail(context);
                restClient.acceptDriver(modal.getLanguage(), bookingid);
            }
        } catch (JsonSyntaxException e) {
            restClient.showToast("Error in data parsing");
            dismiss();
        }
    }

    @Override
    public void onSuccessResponse(int apiCode, Object data) {
        // The booking status poll (22) runs in the background without a progress dialog
        if (apiCode != ApiIds.ID_GET_BOOKING_STATUS1) {
            restClient.hideProgDialog();
        }
        String res = (String) data;
        if (apiCode == ApiIds.ID_ACCEPT && Utils.checkValidJSON(res)) {
            handleResponse(res);
        } else if (apiCode == ApiIds.ID_CANCEL && Utils.checkValidJSON(res)) {
            Gson gson = new Gson();
            // A cancel reply with the error flag leaves the dialog open and shows the message.
            // Otherwise the stored booking is cleared, the dialog closes and the listener is told.
            Drivermodal responsemodel = gson.fromJson(res, Drivermodal.class);
            if (responsemodel.isError()) {
                restClient.showErrorDialog(responsemodel.getMessage());
            } else {
                restClient.showToast(responsemodel.getMessage());
                AppPrefs.setStringKeyvaluePrefs(context, "notificationdata", "");
                dismiss();
                if (booking_dialogListner != null) {
                    booking_dialogListner.cancelBooking(this);
                }
            }
        } else if (apiCode == ApiIds.ID_GET_BOOKING_STATUS1) {
            if (Utils.checkValidJSON(res)) {
                BookingStatusmodal bookingStatusmodal = new Gson().fromJson(res, BookingStatusmodal.class);
                if (bookingStatusmodal != null && bookingStatusmodal.getData() != null) {
                    try {
                        // Status arrives as a string; a non-numeric value lands in the catch and
                        // falls through to the reschedule further down.
                        int status = Integer.parseInt(bookingStatusmodal.getData().getStatus());
                        String driver_id = bookingStatusmodal.getData().getDriver_id();
                        // Once status is 1 or more, a driver id different from this user's means
                        // another driver holds the booking. For example, user 42 against driver_id
                        // "57" hands a driver-cancel notification to the landing screen and stops
                        // polling.
                        if (status >= 1 && context != null) {
                            modal = AppPrefs.getuserDetail(context);
                            if (!driver_id.equals(String.valueOf(modal.getUserid()))) {
                                BookingModel.BookingDetails bookingDetails = new BookingModel.BookingDetails();
                                bookingDetails.setNotification_type(NotificationType.TYPE_DRIVERCANCEL_BOOKING);
                                if (context != null && isShowing()) {
                                    AppPrefs.setStringKeyvaluePrefs(context, "notificationdata", "");
                                    ((ActLandingScreen) context).notificationReceive(bookingDetails);
                                }
                                return;
                            }
                            // For this driver: status 1 with holding status "P" keeps polling, and
                            // any other status 1 counts as accepted. Status 9 raises a
                            // payment-failed notification, and every other value of 1 or more
                            // raises a driver-cancel one.
                            if (status == 1 && bookingStatusmodal.getData().getHolding_status().equals("P")) {
                                if (isShowing()) {
                                    bookingCheckhandler.sendEmptyMessageDelayed(1, BOOKING_CHECK_DURATION);
                                }
                            } else if (status == 1) {
                                changeScreenBookingAccepted(context.getString(R.string.text_booking_accept_success));
                            } else if (status == 9) {
                                BookingModel.BookingDetails bookingDetails = new BookingModel.BookingDetails();
                                bookingDetails.setNotification_type(NotificationType.TYPE_PAYMENT_FAILED);
                                if (context != null && isShowing()) {
                                    AppPrefs.setStringKeyvaluePrefs(context, "notificationdata", "");
                                    ((ActLandingScreen) context).notificationReceive(bookingDetails);
                                }
                            } else {
                                BookingModel.BookingDetails bookingDetails = new BookingModel.BookingDetails();
                                bookingDetails.setNotification_type(NotificationType.TYPE_DRIVERCANCEL_BOOKING);
                                if (context != null && isShowing()) {
                                    AppPrefs.setStringKeyvaluePrefs(context, "notificationdata", "");
                                    ((ActLandingScreen) context).notificationReceive(bookingDetails);
                                }
                            }
                            return;
                        } else if (status < 1 && isShowing()) {
                            bookingCheckhandler.sendEmptyMessageDelayed(1, BOOKING_CHECK_DURATION);
                        }
                        return;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                // Reached when the reply has no data or a non-numeric status; polling continues
                // while the dialog shows.
                if (isShowing()) {
                    bookingCheckhandler.sendEmptyMessageDelayed(1, BOOKING_CHECK_DURATION);
                }
            } else {
                if (isShowing()) {
                    bookingCheckhandler.sendEmptyMessageDelayed(1, BOOKING_CHECK_DURATION);
                }
            }
        } else {
            // Any other api code, or an accept or cancel reply that is not valid JSON, shows a
            // generic failure reported with status 200.
            restClient.showFailresponse("Error in booking", 200, data);
        }
    }

    @Override
    public void onFailResponse(int apiCode, int statusCode, Object data) {
        restClient.hideProgDialog();
        // A failed accept whose body is valid JSON goes through handleResponse like a success, so
        // its error flag decides the screen. Failed status polls are not rescheduled here.
        if (apiCode == ApiIds.ID_ACCEPT && Utils.checkValidJSON((String) data)) {
            handleResponse((String) data);
        } else if (apiCode == ApiIds.ID_CANCEL && Utils.checkValidJSON((String) data)
                ) {
            restClient.showFailresponse("Error in Booking", statusCode, data);
        } else if (apiCode == ApiIds.ID_ACCEPT) {
            restClient.showFailresponse("Error in Booking", statusCode, data);
        }
    }

    @Override
    public void onRestError(int apicode, Exception e) {
        restClient.hideProgDialog();
        if (e instanceof UnknownHostException || e instanceof ConnectionClosedException) {
            restClient.showErrorDialog(context.getResources().getString(R.string.text_validation_internetmsg));
        } else {
            restClient.showExcption("Error in Booking", e);
        }
    }

    @Override
    public void networkNotAvailable() {
        restClient.hideProgDialog();
        restClient.netNotAvail();
    }

    /**
     * An unparseable body is shown raw in an error dialog. A parsed body acts only while the
     * dialog shows: its error flag gives a toast and the cancel path, and otherwise the accepted
     * path runs with the server message.
     */
    private void handleResponse(String res) {
        Gson gson = new Gson();
        Drivermodal responsemodel = null;
        try {
            responsemodel = gson.fromJson(res, Drivermodal.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (responsemodel == null) {
            restClient.showErrorDialog(res);
        } else if (context != null && isShowing()) {
            if (responsemodel.isError()) {


                restClient.showToast(responsemodel.getMessage());
                changeScreenBookingCancel();
            } else {
                changeScreenBookingAccepted(responsemodel.getMessage());
            }
        }
    }

    /**
     * Synchronized and guarded by isShowing, so a second call after the first has dismissed does
     * nothing. The stored booking is copied to "notificationdata_accept" before being cleared; if
     * it is blank, the listener is not called.
     */
    public synchronized void changeScreenBookingAccepted(String msg) {
        if (context != null && isShowing()) {
            restClient.showToast(msg);
            // Dismissing before reading the preference is fine, because the dismiss listener does
            // not clear the stored booking.
            dismiss();
            String message = AppPrefs.getStringKeyvaluePrefs(context, "notificationdata");
            if (Utils.checkValidString(message)) {
                AppPrefs.setStringKeyvaluePrefs(context, "notificationdata_accept", message);
                AppPrefs.setStringKeyvaluePrefs(context, "notificationdata", "");
                if (booking_dialogListner != null) {
                    booking_dialogListner.acceptBooking(this);
                }
            }
        }

    }

    /**
     * Clears the stored booking while showing, but dismisses and notifies only when a listener was
     * given.
     */
    public void changeScreenBookingCancel() {
        if (context != null && isShowing()) {
            AppPrefs.setStringKeyvaluePrefs(context, "notificationdata", "");
            if (booking_dialogListner != null) {
                dismiss();
                booking_dialogListner.cancelBooking(this);
            }
        }
    }

    /**
     * Callbacks receive this dialog once the booking is accepted or cancelled; by then it has been
     * dismissed.
     */
    public interface Booking_DialogListner {
        public void acceptBooking(Dialog dialog);

        public void cancelBooking(Dialog dialog);
    }
}
