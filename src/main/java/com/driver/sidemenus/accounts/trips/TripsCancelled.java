/*
 * Shows cancelled trips in a pull-to-refresh list inside the trips screen. The adapter is built
 * once over summaryDetailArrayList, and updateData refills that same list in place, so the adapter
 * sees new rows after notifyDataSetChanged. A pull gesture asks the parent TripsFragment to reload
 * the cancelled summary, and the parent later switches the spinner through setRefreshing.
 */
package com.driver.sidemenus.accounts.trips;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.driver.R;
import com.driver.Rest.RestClient;
import com.driver.model.SummaryModel;
import com.driver.sidemenus.accounts.trips.adapters.TripCancelledAdapter;

import java.util.ArrayList;

public class TripsCancelled extends Fragment {

    private View view;
    ListView listView;
    TripCancelledAdapter adapter;
    /**
     * The adapter holds this exact list; it must be refilled in place rather than reassigned, or
     * the adapter would keep showing the old one.
     */
    ArrayList<SummaryModel.SummaryDetail> summaryDetailArrayList = new ArrayList<>();
    SwipeRefreshLayout swipe_refresh_layout;
    RestClient restClient;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_trip_cancelled, container, false);
        init();
        return view;
    }

    /**
     * Clearing first means a null argument leaves the list empty; the adapter check covers calls
     * made before onCreateView has run init.
     */
    public void updateData(ArrayList<SummaryModel.SummaryDetail> summaryDetailArrayList) {
        this.summaryDetailArrayList.clear();
        if (summaryDetailArrayList != null) {
            this.summaryDetailArrayList.addAll(summaryDetailArrayList);
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void init() {

        restClient = new RestClient(getActivity());
        listView = view.findViewById(R.id.list);

        adapter = new TripCancelledAdapter(getActivity(), summaryDetailArrayList);
        listView.setAdapter(adapter);

        swipe_refresh_layout = view.findViewById(R.id.swipe_refresh_layout);
        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The cast relies on this fragment being hosted as a child of TripsFragment.
                Fragment fragment = getParentFragment();
                if (fragment != null) {
                    ((TripsFragment) fragment).callSummary(TripsFragment.cancelled);
                }
            }
        });

    }

    public void setRefreshing(boolean refreshing) {
        // Skips calls that arrive before the view has been inflated.
        if (swipe_refresh_layout != null) {
            swipe_refresh_layout.setRefreshing(refreshing);
        }
    }

}
