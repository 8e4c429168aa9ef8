/*
 * Shows one day's payout report. The date must be set before the view is created; onCreateView
 * then requests the day payout API. The reply is parsed into booking rows for the list and totals
 * for the summary fields. The swipe-to-refresh spinner is driven around each request. While the
 * view exists, the host activity's back button replaces its menu button.
 */
package com.driver.sidemenus.accounts.reports;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.torveNex.CustomTextview;
import com.driver.R;
import com.driver.Rest.ApiIds;
import com.driver.Rest.ApiHitListener;
import com.driver.Rest.RestClient;
import com.driver.model.DayPayoutModalResponse;
import com.driver.sidemenus.accounts.reports.adapters.ReportsAdapter;
import com.driver.utilities.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.koushikdutta.async.http.ConnectionClosedException;

import java.net.UnknownHostException;
import java.util.ArrayList;

public class DayReportsFragment extends Fragment implements View.OnClickListener,ApiHitListener {
    private View view;
    RestClient restClient;
    ListView listView;
    ReportsAdapter adapter;
    /**
     * Day that is requested and shown; filled by setDate or read back from the arguments in
     * onCreateView.
     */
    private String date;
    /**
     * Passed to ReportsAdapter in init; handleResponse clears and refills this same list, then
     * calls notifyDataSetChanged.
     */
    ArrayList<DayPayoutModalResponse.Data.BookingDetails> summaryDetailArrayList = new ArrayList<>();
    SwipeRefreshLayout swipe_refresh_layout;

    CustomTextview tv_totalearn, tv_totalride, tv_commissionern, tv_netearningvalue,tv_date,tv_empty,tv_tdsamount,tv_incentiveearn;
    ImageView iv_menubtn,iv_menubackbtn;

    /**
     * Call this before the view is created, because onCreateView both requests and displays this
     * date. It is kept in the arguments too, so a screen the system recreates (rotation, process
     * restore) reads it back.
     */
    public void setDate(String date){
        this.date = date;
        Bundle arguments = new Bundle();
        arguments.putString("date", date);
        setArguments(arguments);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A date set directly on the field wins. Otherwise the copy saved in the arguments is
        // used, as after the system recreates the fragment and the field starts out null.
        if (date == null && getArguments() != null) {
            date = getArguments().getString("date");
        }
        // The view is inflated fresh on every call, so init rebinds every view and builds a new
        // RestClient and adapter each time.
        view = inflater.inflate(R.layout.fragment_day_reports, container, false);
        init();

        // These buttons belong to the activity, so showing back here and reversing it in
        // onDestroyView keeps them in step with this view's lifetime.
        iv_menubackbtn.setVisibility(View.VISIBLE);
        iv_menubtn.setVisibility(View.GONE);

        // The request runs each time the view is created, including on return from the back stack.
        callDayPayout(date);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        iv_menubackbtn.setVisibility(View.GONE);
        iv_menubtn.setVisibility(View.VISIBLE);
    }

    /**
     * Method to call day payout API.
     * @param payoutDate: Date of payout
     */
    public void callDayPayout(String payoutDate){
        // The reply arrives later through the listener callbacks below, and each of them stops the
        // spinner. The layout is enabled here, but the scroll listener may disable it again.
        restClient.dayPayout(payoutDate); //Calling API
        swipe_refresh_layout.setEnabled(true);
        swipe_refresh_layout.setRefreshing(true);
    }

    private void init() {
        // These two views come from the activity layout, not this fragment's, so init needs an
        // attached activity that contains them.
        iv_menubtn=getActivity().findViewById(R.id.iv_menubtn);
        iv_menubackbtn=getActivity().findViewById(R.id.iv_menubackbtn);
        swipe_refresh_layout=view.findViewById(R.id.swipe_refresh_layout);
        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                callDayPayout(date);
            }
        });
        tv_incentiveearn = view.findViewById(R.id.tv_incentiveearn);
        tv_tdsamount = view.findViewById(R.id.tv_tdsamount);
        tv_date=view.findViewById(R.id.tv_date);
        tv_empty=view.findViewById(R.id.tv_empty);
        tv_totalearn = view.findViewById(R.id.tv_totalearn);
        tv_totalride = view.findViewById(R.id.tv_totalride);
        tv_commissionern = view.findViewById(R.id.tv_commissionern);
        tv_netearningvalue = view.findViewById(R.id.tv_netearningvalue);

        restClient = new RestClient(getActivity(), this);

        listView=view.findViewById(R.id.list);
        // tv_empty takes the list's place whenever the adapter has no rows, such as after an error
        // reply.
        listView.setEmptyView(tv_empty);
        adapter=new ReportsAdapter(getActivity(),summaryDetailArrayList);
        listView.setAdapter(adapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh stays enabled when the list has no children or sits exactly at
                // its top; otherwise a downward drag scrolls the list instead of refreshing.
                boolean enable = true;
                if(listView != null && listView.getChildCount() > 0){
                    // check if the first item of the list is visible
                    boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                swipe_refresh_layout.setEnabled(enable);
            }
        });


        // Runs before callDayPayout, so the date must already be set when the view is created.
        tv_date.setText(Utils.getDateString_YYYY_MM_DD(date));

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onSuccessResponse(int apiId, Object response) {
        // A reply is applied only while the fragment is attached and visible, because it touches
        // views and getActivity; a reply that arrives after leaving the screen is dropped, apart
        // from hiding the dialog.
        restClient.hideProgDialog();
        if (getActivity() != null && isVisible()) {
            swipe_refresh_layout.setRefreshing(false);
            String res = (String) response;
            // day payout API
            if(apiId == ApiIds.ID_DAYPAYOUT ){
                // A successful reply whose body Utils.checkValidJSON rejects goes to
                // showFailresponse instead of being parsed.
                if(Utils.checkValidJSON(res)) {
                    handleResponse(res);
                }else{
                    restClient.showFailresponse("Error",200,response);
                }
            }
        }
    }

    @Override
    public void onFailResponse(int apiId, int errorCode, Object response) {
        restClient.hideProgDialog();
        if (getActivity() != null && isVisible()) {
            swipe_refresh_layout.setRefreshing(false);
            // Failure bodies use the same parser, so a server error message shows through isError
            // and getMessage, and an unparsable body is shown raw.
            handleResponse((String) response);
        }
    }

    @Override
    public void onRestError(int Api_id, Exception e) {
        restClient.hideProgDialog();
        if (getActivity() != null && isVisible()) {
            swipe_refresh_layout.setRefreshing(false);
            // Unknown-host and closed-connection errors get the internet message; any other
            // exception is shown under the "Error in Earning" title.
            if ((e instanceof UnknownHostException)|| (e instanceof ConnectionClosedException)) {
                restClient.showErrorDialog(getResources().getString(R.string.text_validation_internetmsg));
            } else {
                restClient.showExcption("Error in Earning", e);
            }
        }
    }

    @Override
    public void networkNotAvailable() {
        restClient.hideProgDialog();
        if (getActivity() != null && isVisible()) {
            swipe_refresh_layout.setRefreshing(false);
            restClient.netNotAvail();
        }
    }

    /**
     * Gson parses the body, and malformed JSON leaves summaryModel null, which shows the raw body
     * as an error. The list is cleared before any branch, so an error reply empties the rows and
     * zeroes every amount. Trace: an error reply leaves the list empty, so tv_totalride shows "0"
     * and fare_array stays null.
     */
    private void handleResponse(String response) {
        Gson gson = new Gson();
        DayPayoutModalResponse summaryModel = null;
        try {
            summaryModel = gson.fromJson(response, DayPayoutModalResponse.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        DayPayoutModalResponse.Data.Fare_array fare_array=null;

        summaryDetailArrayList.clear();
        if (summaryModel == null) {
            restClient.showErrorDialog(response);
        } else if(summaryModel!=null){
            if (summaryModel.isError()) {
                restClient.showErrorDialog(summaryModel.getMessage());
            } else {
                fare_array = summaryModel.getData().getFare_array();

                ArrayList<DayPayoutModalResponse.Data.BookingDetails> summaryDetails = summaryModel.getData().getData();
                if (summaryDetails!=null && summaryDetails.size() > 0) {
                    summaryDetailArrayList.addAll(summaryDetails);
                }
            }
        }


        // Sets total earnings, commission earned, and net earnings
        String symbol =getActivity().getResources().getString(R.string.text_currency_symbol)+" ";
        String text_zero = getActivity().getResources().getString(R.string.text_zero);
        // The ride count is the number of booking rows kept, not a server field; for example,
        // three bookings show "3".
        tv_totalride.setText(String.valueOf(summaryDetailArrayList.size() ));
        if(fare_array!=null) {
            tv_totalearn.setText(symbol + " " + fare_array.getTotal_amount());
            tv_commissionern.setText(symbol + " " + fare_array.getAdmin_final_commission());
            tv_netearningvalue.setText(symbol + " " + fare_array.getDriver_final_commission());
            // TDS and incentive show zero when Utils.checkValidString does not accept them, so an
            // earlier reply's amounts do not stay.
            if(Utils.checkValidString(fare_array.getTds_amount())){
                tv_tdsamount.setText(symbol+" "+fare_array.getTds_amount());
            }else{
                tv_tdsamount.setText(symbol + text_zero);
            }
            if(Utils.checkValidString(fare_array.getPayout_incentive_amount())){
                tv_incentiveearn.setText(symbol+" "+fare_array.getPayout_incentive_amount());
            }else{
                tv_incentiveearn.setText(symbol + text_zero);
            }

        }else {
            // With no fare data, as after a parse failure or error reply, all five amounts reset
            // to zero, so an earlier date's figures do not remain.
            tv_totalearn.setText(symbol + text_zero);
            tv_commissionern.setText(symbol + text_zero);
            tv_netearningvalue.setText(symbol + text_zero);
            tv_tdsamount.setText(symbol + text_zero);
            tv_incentiveearn.setText(symbol + text_zero);

        }

        // The adapter is null only before init has run; here the call redraws the cleared or
        // refilled list.
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }
}
