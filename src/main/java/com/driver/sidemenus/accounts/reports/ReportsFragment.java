/*
 * Shows a driver's payout report for a from/to date range: a list of per-day summary rows plus
 * totals for rides, earnings, commission, net earnings, TDS and incentive. The two date layouts
 * keep their chosen Calendar in their view tags, and callReports turns those tags into
 * second-based timestamps for RestClient.payout. Replies come back through the ApiHitListener
 * callbacks, which route payout replies to handlePayout and earn-ride replies or failure bodies to
 * handleResponse. Both handlers refill the one list shared with the adapter. Tapping a row opens
 * that day's report, and pulling down reloads the current range.
 */
package com.driver.sidemenus.accounts.reports;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torveNex.CustomTextview;
import com.driver.R;
import com.driver.Rest.ApiIds;
import com.driver.Rest.ApiHitListener;
import com.driver.Rest.RestClient;
import com.driver.activities.ActLandingScreen;
import com.driver.model.PayoutModalResponse;
import com.driver.sidemenus.accounts.reports.adapters.PayoutAdapter;
import com.driver.utilities.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.koushikdutta.async.http.ConnectionClosedException;

import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ReportsFragment extends Fragment implements View.OnClickListener, ApiHitListener, AdapterView.OnItemClickListener {

    /**
     * Cached root view. It is kept across onCreateView calls so init, the list contents and the
     * chosen dates survive when the fragment's view is recreated.
     */
    private View view;
    ListView listView;
    PayoutAdapter adapter;
    /**
     * Backing data for the adapter. The handlers clear and refill this same list rather than
     * replacing it, then call notifyDataSetChanged on the adapter built from it.
     */
    ArrayList<PayoutModalResponse.Data.SummaryDetail> summaryDetailArrayList = new ArrayList<PayoutModalResponse.Data.SummaryDetail>();
    CustomTextview tv_incentiveearn, tv_totalearn, tv_totalride, tv_commissionern, tv_netearningvalue, tv_empty, tv_tdsamount;
    /**
     * The tag of each layout holds the selected Calendar for that end of the range. A null tag
     * means that end is not chosen, and callReports then resets both ends to today.
     */
    LinearLayout ll_fromdatelay, ll_todatelay;
    /**
     * Created in init with this fragment as listener, so every request it sends answers through
     * onSuccessResponse, onFailResponse, onRestError or networkNotAvailable.
     */
    RestClient restClient;
    TextView tv_fromdate, tv_todate;
    SwipeRefreshLayout swipe_refresh_layout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate and wire the views only on the first call. Later calls return the same view so
        // listeners and state are not set up twice.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_reports, container, false);
            init();
        }
        return view;
    }

    public void callEarnRide() {
        // Shows a progress dialog before the request. Every listener callback hides it again,
        // whether the reply succeeds or fails.
        restClient.showProgDialog("Wait...");
        restClient.earnRide();
    }

    public void callReports() {


        String fromTimeStamp = "0";
        String toTimeStamp = "0";

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

        // If either end of the range is missing, both are reset to today, with the to date moved
        // to 23:59:59.000 so the range covers the whole day.
        if (ll_fromdatelay.getTag() == null || ll_todatelay.getTag() == null) {
            Calendar fromCal = Utils.getCurrentDateCalendar();
            Calendar toCal = Utils.getCurrentDateCalendar();

            //changed cal for 11:59 PM
            toCal.set(Calendar.HOUR_OF_DAY, 23);
            toCal.set(Calendar.MINUTE, 59);
            toCal.set(Calendar.SECOND, 59);
            toCal.set(Calendar.MILLISECOND, 0);


            ll_fromdatelay.setTag(fromCal);
            ll_todatelay.setTag(toCal);

            tv_fromdate.setText(df.format(fromCal.getTime()));
            tv_todate.setText(df.format(toCal.getTime()));

            fromTimeStamp = String.valueOf(Utils.convertMiliSecToSec(fromCal.getTimeInMillis()));
            toTimeStamp = String.valueOf(Utils.convertMiliSecToSec(toCal.getTimeInMillis()));

        }

        // Every path sets both tags before this point, so the timestamps sent are always read from
        // the stored calendars and the labels always match them.
        if (ll_fromdatelay.getTag() != null && ll_todatelay.getTag() != null) {
            Calendar fromCal = (Calendar) ll_fromdatelay.getTag();
            Calendar toCal = (Calendar) ll_todatelay.getTag();

            tv_fromdate.setText(df.format(fromCal.getTime()));
            tv_todate.setText(df.format(toCal.getTime()));


            fromTimeStamp = String.valueOf(Utils.convertMiliSecToSec(fromCal.getTimeInMillis()));
            toTimeStamp = String.valueOf(Utils.convertMiliSecToSec(toCal.getTimeInMillis()));

        }

        // The spinner is switched on after the request is queued. Each response callback turns it
        // off.
        restClient.payout(fromTimeStamp, toTimeStamp);
        swipe_refresh_layout.setEnabled(true);
        swipe_refresh_layout.setRefreshing(true);
    }

    private void init() {
        swipe_refresh_layout = view.findViewById(R.id.swipe_refresh_layout);
        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh reloads the range currently held in the date tags.
                callReports();
            }
        });
        ll_fromdatelay = view.findViewById(R.id.ll_fromdatelay);
        ll_todatelay = view.findViewById(R.id.ll_todatelay);

        tv_fromdate = view.findViewById(R.id.tv_fromdate);
        tv_todate = view.findViewById(R.id.tv_todate);

        tv_incentiveearn = view.findViewById(R.id.tv_incentiveearn);
        tv_tdsamount = view.findViewById(R.id.tv_tdsamount);
        tv_empty = view.findViewById(R.id.tv_empty);
        tv_totalearn = view.findViewById(R.id.tv_totalearn);
        tv_totalride = view.findViewById(R.id.tv_totalride);
        tv_commissionern = view.findViewById(R.id.tv_commissionern);
        tv_netearningvalue = view.findViewById(R.id.tv_netearningvalue);
        restClient = new RestClient(getActivity(), this);
        listView = view.findViewById(R.id.list);

        // Shows tv_empty whenever the adapter has no rows, for example after an error reply has
        // cleared the list.
        listView.setEmptyView(tv_empty);

        adapter = new PayoutAdapter(getActivity(), summaryDetailArrayList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is allowed only when the first row sits exactly at the top, so
                // pulling down in mid-list scrolls instead of reloading. With no child views, it
                // stays enabled.
                boolean enable = true;
                if (listView != null && listView.getChildCount() > 0) {
                    boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;
                    boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() == 0;
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                swipe_refresh_layout.setEnabled(enable);
            }
        });
        ll_fromdatelay.setOnClickListener(this);
        ll_todatelay.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Opens the detailed report for the tapped row's payout timestamp. The host must be an
        // ActLandingScreen, and nothing opens once the fragment is detached.
        PayoutModalResponse.Data.SummaryDetail summaryDetail = summaryDetailArrayList.get(position);
        DayReportsFragment dayReportsFragment = new DayReportsFragment();
        dayReportsFragment.setDate(summaryDetail.getPayout_timestamp());
        if (getActivity() != null) {
            ((ActLandingScreen) getActivity()).addFragmentOnDrawerMenu(dayReportsFragment, false, true, 0);
        }
    }


    @Override
    public void onClick(View v) {
        // Both date layouts share one picker; the view that was clicked decides which end of the
        // range is edited.
        switch (v.getId()) {
            case R.id.ll_fromdatelay:
            case R.id.ll_todatelay:
                showDatePicker(v);
                break;
        }
    }


    private void showDatePicker(final View clickedView) {
        Calendar now = Calendar.getInstance();
        Calendar previosCalendar = null;

        // The picker starts on the date already stored in the clicked layout's tag, or on today if
        // none is stored.
        if (clickedView.getTag() != null) {
            previosCalendar = (Calendar) clickedView.getTag();
        }

        int year = previosCalendar == null ? now.get(Calendar.YEAR) : previosCalendar.get(Calendar.YEAR);
        int month = previosCalendar == null ? now.get(Calendar.MONTH) : previosCalendar.get(Calendar.MONTH);
        int day = previosCalendar == null ? now.get(Calendar.DAY_OF_MONTH) : previosCalendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.DatePickerTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                // A from date starts at 00:00:00.000 and a to date ends at 23:59:59.000. Picking
                // the same day for both therefore gives a valid range that spans that full day.
                int hour_of_day = 0;
                int min = 0;
                int sec = 0;
                int milisec = 0;

                if (clickedView == ll_todatelay) {
                    hour_of_day = 23;
                    min = 59;
                    sec = 59;
                    milisec = 0;
                }
                Calendar now = Calendar.getInstance();
                now.set(Calendar.YEAR, year);
                now.set(Calendar.MONTH, month);
                now.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                now.set(Calendar.HOUR_OF_DAY, hour_of_day);
                now.set(Calendar.MINUTE, min);
                now.set(Calendar.SECOND, sec);
                now.set(Calendar.MILLISECOND, milisec);



                /*when user clicks more then 1 to date it will always check for > 1 from date*/
                if (clickedView.getId() == R.id.ll_todatelay) {
                    if (ll_fromdatelay.getTag() != null) {
                        Calendar fromCal = (Calendar) ll_fromdatelay.getTag();
                        if (now.getTimeInMillis() < fromCal.getTimeInMillis()) {
                            restClient.showErrorDialog("Please select date after from date.");
                            return;
                        }
                    }
                    clickedView.setTag(now);
                }

                /*when user clicks from date if it is set greater then to date than set to date as empty*/
                else if (clickedView.getId() == R.id.ll_fromdatelay) {
                    // The new from date is always stored. If it falls after the current to date,
                    // the to date is cleared and no report is requested until a to date is picked
                    // again.
                    clickedView.setTag(now);
                    if (ll_todatelay.getTag() != null) {
                        Calendar toCal = (Calendar) ll_todatelay.getTag();
                        if (now.getTimeInMillis() > toCal.getTimeInMillis()) {
                            ll_todatelay.setTag(null);
                            tv_todate.setText("");
                            return;
                        }
                    }
                }
                Date date = now.getTime();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                switch (clickedView.getId()) {

                    case R.id.ll_fromdatelay:
                        tv_fromdate.setText(df.format(date));
                        break;


                    case R.id.ll_todatelay:
                        tv_todate.setText(df.format(date));
                        break;
                }


                // The report reloads only after a valid pick; both rejection paths return before
                // reaching this call.
                callReports();

            }
        }, year, month, day);
        // Hides the keyboard first so it does not cover the picker dialog.
        Utils.hideKeyboard(getActivity());
        datePickerDialog.show();
    }

    @Override
    public void onSuccessResponse(int apiId, Object response) {
        // Every callback first hides the progress dialog and stops the spinner, so neither is left
        // showing whatever the outcome.
        restClient.hideProgDialog();
        swipe_refresh_layout.setRefreshing(false);
        // Response bodies are expected to be strings. A body that is not valid JSON is passed to
        // showFailresponse with code 200, and reply ids other than the two handled here are
        // ignored.
        String res = (String) response;
        if (apiId == ApiIds.ID_EARN_RIDE2) {

            if (Utils.checkValidJSON(res)) {
                handleResponse(res);
            } else {
                restClient.showFailresponse("Error", 200, response);
            }
        } else if (apiId == ApiIds.ID_PAYOUT) {
            if (Utils.checkValidJSON(res)) {
                handlePayout(res);
            } else {
                restClient.showFailresponse("Error", 200, response);
            }
        }

    }

    @Override
    public void onFailResponse(int apiId, int responseCode, Object response) {
        restClient.hideProgDialog();
        swipe_refresh_layout.setRefreshing(false);
        // A failure body goes through handleResponse, which shows the server's message or the raw
        // text and leaves the list empty.
        handleResponse((String) response);
    }

    @Override
    public void onRestError(int apiId, Exception ex) {
        restClient.hideProgDialog();
        swipe_refresh_layout.setRefreshing(false);
        // Unknown-host and closed-connection errors get the generic internet message, which needs
        // an attached fragment to read resources. Any other exception is shown through
        // showExcption.
        if (ex instanceof UnknownHostException || ex instanceof ConnectionClosedException) {
            if (getActivity() != null) {
                restClient.showErrorDialog(getResources().getString(R.string.text_validation_internetmsg));
            }
        } else {
            restClient.showExcption("Error in Earning", ex);
        }
    }

    @Override
    public void networkNotAvailable() {
        restClient.hideProgDialog();
        swipe_refresh_layout.setRefreshing(false);
        restClient.netNotAvail();
    }


    private void handleResponse(String res) {
        Gson gson = new Gson();
        PayoutModalResponse summaryModel = null;
        try {
            // A parse failure is only logged and leaves summaryModel null, which shows the raw
            // reply text as the error.
            summaryModel = gson.fromJson(res, PayoutModalResponse.class);
        } catch (JsonSyntaxException ex) {
            ex.printStackTrace();
        }

        // The list is cleared before the outcome is checked, so an error reply leaves the list
        // empty and tv_empty shows.
        summaryDetailArrayList.clear();
        if (summaryModel == null) {
            restClient.showErrorDialog(res);
        } else if (summaryModel.isError()) {
            restClient.showErrorDialog(summaryModel.getMessage());
        } else {
            // A reply without the error flag is assumed to carry data; only the row list inside it
            // is checked for null or empty.
            PayoutModalResponse.Data.Fare_array fare_array = summaryModel.getData().getFare_array();
            ArrayList<PayoutModalResponse.Data.SummaryDetail> summaryDetails = summaryModel.getData().getData();
            if (summaryDetails != null && summaryDetails.size() > 0) {
                summaryDetailArrayList.addAll(summaryDetails);
            }
        }

        // A reply can arrive after the fragment is detached, when there is no activity to read from.
        if (getActivity() != null) {
            String dollar = getActivity().getResources().getString(R.string.text_currency_symbol) + " ";
            String textzero = getActivity().getResources().getString(R.string.text_zero);
        }

        // Refreshes the list even when the fragment is detached, since the adapter still holds the
        // shared list.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void handlePayout(String res) {
        Gson gson = new Gson();
        PayoutModalResponse summaryModel = null;
        try {
            summaryModel = gson.fromJson(res, PayoutModalResponse.class);
        } catch (JsonSyntaxException ex) {
            ex.printStackTrace();
        }

        // As in handleResponse, old rows are dropped before the new reply is checked. Here,
        // though, the adapter is notified only while attached.
        summaryDetailArrayList.clear();
        if (getActivity() != null) {
            // Stays null on a parse failure or an error reply, which sends the totals to the
            // all-zero branch below.
            PayoutModalResponse.Data.Fare_array fare_array = null;
            if (summaryModel == null) {
                restClient.showErrorDialog(res);
            } else if (summaryModel.isError()) {
                restClient.showErrorDialog(summaryModel.getMessage());
            } else {
                fare_array = summaryModel.getData().getFare_array();
                ArrayList<PayoutModalResponse.Data.SummaryDetail> summaryDetails = summaryModel.getData().getData();
                if (summaryDetails != null && summaryDetails.size() > 0) {
                    summaryDetailArrayList.addAll(summaryDetails);
                }
            }

            // The symbol already ends with a space and each amount adds another, so a total of 120
            // shows as the symbol, two spaces and 120. The zero fallbacks have a single space.
            String dollar = getActivity().getResources().getString(R.string.text_currency_symbol) + " ";
            String textzero = getActivity().getResources().getString(R.string.text_zero);
            if (fare_array != null) {
                tv_totalride.setText(fare_array.getTotal_bookings());
                tv_totalearn.setText(dollar + " " + fare_array.getTotal_amount());
                tv_commissionern.setText(dollar + " " + fare_array.getAdmin_final_commission());
                tv_netearningvalue.setText(dollar + " " + fare_array.getDriver_final_commission());


                // The TDS and incentive labels show zero when the value is not valid, so an
                // earlier range's amounts do not stay.
                if (Utils.checkValidString(fare_array.getTds_amount())) {
                    tv_tdsamount.setText(dollar + " " + fare_array.getTds_amount());
                } else {
                    tv_tdsamount.setText(dollar + textzero);
                }
                if (Utils.checkValidString(fare_array.getPayout_incentive_amount())) {
                    tv_incentiveearn.setText(dollar + " " + fare_array.getPayout_incentive_amount());
                } else {
                    tv_incentiveearn.setText(dollar + textzero);
                }

            } else {
                // With no fare data, every total, including the ride count, is reset to zero so
                // values from an earlier range do not stay on screen.
                tv_totalride.setText(textzero);
                tv_totalearn.setText(dollar + textzero);
                tv_commissionern.setText(dollar + textzero);
                tv_netearningvalue.setText(dollar + textzero);
                tv_tdsamount.setText(dollar + textzero);
                tv_incentiveearn.setText(dollar + textzero);
            }


            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
