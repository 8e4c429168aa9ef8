/*
 * Hosts a trip history screen that swaps between a completed and a cancelled child list and loads
 * each list from the summary API. addChildFragment replaces the child in fl_inner_fragment and
 * then calls callSummary with the matching status; the type dialog goes through addChildFragment
 * and the children's pull-to-refresh calls callSummary directly. summaryStatus holds the status of
 * the latest request, and each request's own listener forwards its reply to this fragment's
 * ApiHitListener methods only while that status still matches. onSuccessResponse parses the JSON
 * into SummaryModel and passes the rows to the current child, picked by the text in tv_tripstype.
 */
package com.driver.sidemenus.accounts.trips;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.driver.Dialogs.SelectionDialog;
import com.driver.R;
import com.driver.Rest.ApiIds;
import com.driver.Rest.ApiHitListener;
import com.driver.Rest.RestClient;
import com.driver.model.SummaryModel;
import com.driver.utilities.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.koushikdutta.async.http.ConnectionClosedException;

import java.net.UnknownHostException;
import java.util.ArrayList;

public class TripsFragment extends Fragment implements View.OnClickListener, ApiHitListener {


    private View view;
    TextView tv_tripstype;
    LinearLayout ll_tripstypelay;
    FrameLayout fl_inner_fragment;
    RestClient restClient;


    /**
     * Status values sent to summaryDriver; addChildFragment picks one by the child's class.
     */
    public static final String completed = "completed";
    public static final String cancelled = "cancel";

    /** The status of the summary request awaiting its reply, null once it has come. */
    private String summaryStatus;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept, so a recreated view hierarchy reuses it and the initial child
        // and load happen only on first creation.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_trips, container, false);
            init();
            // The completed list is shown first, and addChildFragment also starts its summary
            // request.
            addChildFragment(new TripsCompleted(), true, false, 0);

        }
        return view;
    }

    private void init() {
        // This client is used for dialogs and progress; summary requests go through a separate
        // RestClient per call in callSummary.
        restClient = new RestClient(getActivity(), this);

        tv_tripstype = view.findViewById(R.id.tv_tripstype);
        ll_tripstypelay = view.findViewById(R.id.ll_tripstypelay);

        ll_tripstypelay.setOnClickListener(this);
        fl_inner_fragment = view.findViewById(R.id.fl_inner_fragment);

    }

    private void showRideTypes() {
        if (getActivity() != null && isVisible()) {
            // Options come from the trips_type array; position 0 opens the completed list and any
            // other position opens the cancelled list.
            String[] tripsTypes = getResources().getStringArray(R.array.trips_type);
            ArrayList<String> tripsTypesArrayList = new ArrayList<>();
            for (String tripstype : tripsTypes) {
                tripsTypesArrayList.add(tripstype);
            }

            if (tripsTypesArrayList != null && tripsTypesArrayList.size() > 0) {
                SelectionDialog<String> tripTypeDialog = new SelectionDialog<String>(
                        getActivity(), getString(R.string.selection_select_option), tripsTypesArrayList, new SelectionDialog.SelectionDialogListner() {
                    @Override
                    public void itemSelected(Dialog dialog, int pos, Object object) {
                        dialog.dismiss();
                        String tripstype = (String) object;
                        // The label decides which child onSuccessResponse casts to, so the entry
                        // at position 0 must equal the text_ride_status_completed string.
                        tv_tripstype.setText(tripstype);
                        if (pos == 0) {
                            addChildFragment(new TripsCompleted(), true, false, 0);
                        } else {
                            addChildFragment(new TripsCancelled(), true, false, 0);
                        }
                    }
                });
                tripTypeDialog.show();

            } else {
                restClient.showErrorDialog(getString(R.string.text_no_triptype_found));
            }
        }
    }

    // to clear total stack
    public void clearStack(int pos) {
        // Pops the entry at pos and everything above it; an empty back stack is left alone.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStackImmediate(getChildFragmentManager().getBackStackEntryAt(pos).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * The child's class simple name serves as both its tag and its back stack name.
     */
    public void addChildFragment(Fragment frg, boolean clearall, boolean addtoBackStack, int pos) {
        if (clearall) {
            clearStack(pos);
        }
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        if (addtoBackStack) {
            fragmentTransaction.addToBackStack(frg.getClass().getSimpleName());
        }
        fragmentTransaction.replace(R.id.fl_inner_fragment, frg, frg.getClass().getSimpleName());
        // commit is asynchronous, so the new child is not yet attached when callSummary runs
        // below.
        fragmentTransaction.commit();

        // Any child other than TripsCompleted loads the cancelled summary.
        if (frg instanceof TripsCompleted) {
            callSummary(completed);
        }else {
            callSummary(cancelled);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_tripstypelay:
                showRideTypes();
                break;
        }
    }


    public void callSummary(final String status) {
        // Recording the status marks this request as the latest; an older one still in flight
        // stops matching.
        summaryStatus = status;
        // Each request has a listener of its own, which hands on only the reply to the latest
        // request: an earlier one is for a trip type the driver has since left.
        new RestClient(getActivity(), new ApiHitListener() {
            // Example: request "completed", then "cancel" sets summaryStatus to "cancel"; the
            // completed reply fails the check and is dropped, the cancel reply passes and resets
            // the field to null. Matching is by status only, so of two requests for the same
            // status, whichever reply comes first is forwarded and the other is dropped.
            private boolean latest() {
                boolean latest = status.equals(summaryStatus);
                if (latest) {
                    summaryStatus = null;
                }
                return latest;
            }

            @Override
            public void onSuccessResponse(int apiId, Object response) {
                if (latest()) {
                    TripsFragment.this.onSuccessResponse(apiId, response);
                }
            }

            @Override
            public void onFailResponse(int apiId, int responseCode, Object response) {
                if (latest()) {
                    TripsFragment.this.onFailResponse(apiId, responseCode, response);
                }
            }

            @Override
            public void onRestError(int apiId, Exception ex) {
                if (latest()) {
                    TripsFragment.this.onRestError(apiId, ex);
                }
            }

            @Override
            public void networkNotAvailable() {
                if (latest()) {
                    TripsFragment.this.networkNotAvailable();
                }
            }
        }).summaryDriver(status);
        // commit() is asynchronous, so the spinner is set after a short delay, letting the new
        // child be attached when setRefreshing looks it up; by then the reply may have come.
        tv_tripstype.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The spinner is turned on only if no forwarded reply has arrived; a reply within
                // the delay has already cleared summaryStatus, giving false.
                setRefreshing(summaryStatus != null);
            }
        }, 100);
    }

    public void setRefreshing(boolean refreshing) {
        // getChildFragmentManager throws IllegalStateException when this fragment is not attached,
        // for instance when the delayed spinner update runs after detachment; the update is then
        // skipped.
        try {
            // The current child is found by its container id, matching whatever addChildFragment
            // last committed.
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fl_inner_fragment);
            if (fragment != null) {
                if (fragment instanceof TripsCompleted) {
                    ((TripsCompleted) fragment).setRefreshing(refreshing);
                } else {
                    ((TripsCancelled) fragment).setRefreshing(refreshing);
                }
            }
        } catch (IllegalStateException e) {
        }

    }

    @Override
    public void onSuccessResponse(int apiId, Object response) {
        // Progress and spinner are stopped before any parsing, whatever the outcome.
        restClient.hideProgDialog();
        setRefreshing(false);

        // The reply is expected to be a String; Utils.checkValidJSON gates all further handling.
        String res = (String) response;
        if (Utils.checkValidJSON(res)) {
            if (apiId == ApiIds.ID_SUMMARY) {

                Gson gson = new Gson();
                SummaryModel summaryModel = null;
                try {
                    // A parse failure leaves the model null, and the raw reply is then shown as
                    // the error text.
                    summaryModel = gson.fromJson(res, SummaryModel.class);
                } catch (JsonSyntaxException e) {
                }

                if (getActivity() != null) {
                    if (summaryModel == null) {
                        restClient.showErrorDialog(res);

                    } else {
                        if (summaryModel.isError()) {
                            restClient.showErrorDialog(summaryModel.getMessage());

                        } else {
                            ArrayList<SummaryModel.SummaryDetail> summaryDetails = summaryModel.getData();
                            if (summaryDetails == null) {
                                restClient.showErrorDialog("user modal not parsed");

                            } else {
                                // The child type is decided by the label text, not by the
                                // request's status.
                                String tripTypes = tv_tripstype.getText().toString().trim();
                                Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fl_inner_fragment);
                                if (fragment != null) {
                                    if (tripTypes.equals(getString(R.string.text_ride_status_completed))) {
                                        ((TripsCompleted) fragment).updateData(summaryDetails);

                                    } else {
                                        ((TripsCancelled) fragment).updateData(summaryDetails);
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Any other api id is reported as a failure with code 200.
                restClient.showFailresponse("Error in summary", 200, response);
            }
        }
    }

    @Override
    public void onFailResponse(int apiId, int responseCode, Object response) {
        restClient.hideProgDialog();
        // Failure replies also stop the spinner before the error is shown.
        setRefreshing(false);
        restClient.showFailresponse("Error in summary", responseCode, response);
    }

    @Override
    public void onRestError(int apiId, Exception ex) {
        restClient.hideProgDialog();
        setRefreshing(false);
        // Unknown host and closed connection errors are shown as the no-internet message; other
        // exceptions go to showExcption.
        if (ex instanceof UnknownHostException || ex instanceof ConnectionClosedException) {
            if (getActivity() != null) {
                restClient.showErrorDialog(getResources().getString(R.string.text_validation_internetmsg));
            }
        } else {
            restClient.showExcption("Error in summary", ex);
        }
    }


    @Override
    public void networkNotAvailable() {
        // Clears progress and spinner, then lets the client report the missing network.
        restClient.hideProgDialog();
        setRefreshing(false);
        restClient.netNotAvail();
    }


}
