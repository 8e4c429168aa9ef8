/*
 * Shows the driver's average rating as a number and as stars, read from the user details saved
 * through AppPrefs. notifyData runs when the view is created and again when the parent fragment
 * has saved a new rating.
 */
package com.driver.sidemenus.feedbacks.customer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.driver.Perfrences.AppPrefs;
import com.driver.R;
import com.driver.model.Drivermodal;
import com.driver.utilities.Utils;

public class CustomerFeedback extends Fragment {
    private View view;
    private TextView tv_rating_value;
    private RatingBar rb_ratingbar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated on every call, so the view references are re-found each time the view is
        // rebuilt.
        view = inflater.inflate(R.layout.fragment_customer_feedback, container, false);
        init();
        notifyData();
        return view;
    }

    private void init() {
        tv_rating_value = view.findViewById(R.id.tv_rating_value);
        rb_ratingbar = view.findViewById(R.id.rb_ratingbar);
    }

    /**
     * Reads only from saved preferences; when detached, or when the rating's string form fails the
     * validity check, the text and stars keep what they already show.
     */
    public void notifyData() {
        if (getActivity() != null) {
            Drivermodal.UserDetail userDetail = AppPrefs.getuserDetail(getActivity());
            if (Utils.checkValidString(String.valueOf(userDetail.getAvg_rating()))) {
                tv_rating_value.setText(Utils.getValidDecimalformate(String.valueOf(userDetail.getAvg_rating())));
                rb_ratingbar.setRating(userDetail.getAvg_rating());
            }
        }
    }
}
