/*
 * Screen on which a driver rates a finished booking. onCreateView binds the views and a live
 * rating label, and the submit button sends the booking id, rating, review text and checkbox state
 * through RestClient.rateBookingByDriver. Success and failure bodies both go to Handleresponse,
 * which on success tells the RatingfragListner and pops the screen. setBookingId has to be called
 * before submitting, or an empty booking id is sent.
 */
package com.driver.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RatingBar;

import com.torveNex.CustomEditText;
import com.torveNex.CustomTextview;
import com.driver.R;
import com.driver.Rest.ApiHitListener;
import com.driver.Rest.ApiIds;
import com.driver.Rest.RestClient;
import com.driver.model.BaseApiModal;
import com.driver.utilities.Utils;
import com.google.gson.Gson;
import com.koushikdutta.async.http.ConnectionClosedException;

import java.net.UnknownHostException;

public class Rating_frag extends Fragment implements View.OnClickListener, ApiHitListener {

    CustomTextview tv_rating, tv_submitbtn;
    RatingBar rb_ratingbar;
    private View view;
    CustomEditText et_feedback;
    CheckBox checkBox;
    RestClient restClient;
    /**
     * Sent as it is when setBookingId was never called.
     */
    String bookingId = "";
    RatingfragListner ratingfragListner;

    public RatingfragListner getRatingfragListner() {
        return ratingfragListner;
    }

    public void setRatingfragListner(RatingfragListner ratingfragListner) {
        this.ratingfragListner = ratingfragListner;
    }

    public void setBookingId(String bookingId) {
        this.bookingId = bookingId;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_rating, container, false);
        init();
        // Must follow init, which looks up rb_ratingbar.
        rateBarChange();
        return view;
    }

    //ratebar change listner
    private void rateBarChange() {
        rb_ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // A rating of 3.5 shows "3.5" followed by the text_max_rating string.
                tv_rating.setText(rating + getString(R.string.text_max_rating));
            }
        });
    }

    private void init() {

        tv_rating = view.findViewById(R.id.tv_rating);
        tv_submitbtn = view.findViewById(R.id.tv_submitbtn);
        rb_ratingbar = view.findViewById(R.id.rb_ratingbar);
        et_feedback = view.findViewById(R.id.et_feedback);
        tv_submitbtn.setOnClickListener(this);
        // This fragment receives every RestClient callback below.
        restClient = new RestClient(getActivity(), this);
        checkBox = view.findViewById(R.id.checkbox);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submitbtn:
                callRating();
                break;

        }
    }

    private void callRating() {
        String review = et_feedback.getText().toString().trim();
        // The float becomes text as is, so 4 stars is sent as "4.0".
        String rating = rb_ratingbar.getRating() + "";
        boolean remitted = checkBox.isChecked();
        // Every callback below hides this dialog first.
        restClient.showProgDialog("Wait...");
        restClient.rateBookingByDriver(bookingId, rating, review, remitted);
    }

    @Override
    public void onSuccessResponse(int apiId, Object response) {
        restClient.hideProgDialog();
        // The response body is expected as a String; any other type throws ClassCastException
        // here.
        String res = (String) response;
        Handleresponse(apiId, res);
    }

    @Override
    public void onFailResponse(int apiId, int responseCode, Object response) {
        restClient.hideProgDialog();
        String res = (String) response;
        // Failure bodies take the same path, so a JSON error reply shows its server message.
        Handleresponse(apiId, res);
    }

    @Override
    public void onRestError(int apiId, Exception ex) {
        restClient.hideProgDialog();
        // Only an unknown host or a closed connection counts as a connectivity problem; the
        // activity check is needed because getResources fails on a detached fragment.
        if (ex instanceof UnknownHostException || ex instanceof ConnectionClosedException) {
            if (getActivity() != null) {
                restClient.showErrorDialog(getResources().getString(R.string.text_validation_internetmsg));
            }
        } else {
            // Every other exception is reported with the "Error in Rating" title.
            restClient.showExcption("Error in Rating", ex);
        }
    }

    @Override
    public void networkNotAvailable() {
        restClient.hideProgDialog();
        restClient.netNotAvail();
    }

    private void Handleresponse(int apiId, String res) {
        // A non-JSON body is reported with code 200 whatever the real response code was.
        if (!Utils.checkValidJSON(res)) {
            restClient.showFailresponse("Error in Rating", 200, res);
            return;
        }
        // 16 is the rating request id
        if (apiId == ApiIds.ID_RATING) {
            Gson gson = new Gson();
            BaseApiModal responsemodel = gson.fromJson(res, BaseApiModal.class);
            // An error with code 2 is handled as success: isError true with code 2 shows a toast
            // and leaves, while isError true with code 5 shows an error dialog and stays.
            if (responsemodel.isError() && responsemodel.getCode() != 2) {
                restClient.showErrorDialog(responsemodel.getMessage());
            } else {
                restClient.showToast(responsemodel.getMessage());
                if (ratingfragListner != null) {
                    // Passes the bar's value at response time, boxed to Float.
                    ratingfragListner.ratingGiven(bookingId, rb_ratingbar.getRating());
                }
                // Leaves this screen after a successful rating, unless it was already left.
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        }
    }

    /**
     * Implemented by the host to learn which booking was rated and with what value.
     */
    public interface RatingfragListner {
        void ratingGiven(String bookingId, Float rating);
    }
}
