/*
 * Shows a pull-to-refresh list of promotions inside a parent promotions fragment. onCreateView
 * inflates the layout and calls init, which wires the views and builds the adapter. A
 * pull-to-refresh asks the parent SideMenuPromotionFragment to fetch again. Callers push results
 * in through notifyData and stop the spinner with setRefreshing. The list is shared by reference
 * with the adapter, so new data replaces its contents in place.
 */
package com.driver.sidemenus.promotios.rooozpromos;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.driver.R;
import com.driver.model.RooozPrmotionResponseModal;
import com.driver.sidemenus.promotios.SideMenuPromotionFragment;
import com.driver.sidemenus.promotios.rooozpromos.adapters.RooozPromotionAdapter;

import java.util.ArrayList;
import java.util.List;

public class RooozPromos extends Fragment {


    private View view;
    SwipeRefreshLayout swipe_refresh_layout;
    ListView lv_roooz_promotion;
    TextView tv_no_pomotion;
    List<RooozPrmotionResponseModal.PromotionData> list = new ArrayList<>();
    RooozPromotionAdapter adapter;

    /**
     * Does nothing until the view exists, because the adapter is created only in init, so data
     * delivered earlier is dropped. A null or empty argument clears the list, which makes the
     * ListView show the empty view.
     */
    public void notifyData(List<RooozPrmotionResponseModal.PromotionData> promotionData) {
        if (adapter != null) {
            list.clear();
            if (promotionData != null && promotionData.size() > 0) {
                list.addAll(promotionData);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Calls made before the view is created are ignored.
     */
    public void setRefreshing(boolean refreshing) {
        if (swipe_refresh_layout != null) {
            swipe_refresh_layout.setRefreshing(refreshing);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_roooz_promotion, container, false);
        init();
        return view;
    }


    private void init() {

        swipe_refresh_layout = view.findViewById(R.id.swipe_refresh_layout);
        // The cast requires this fragment to be nested in a SideMenuPromotionFragment; any other
        // parent makes the refresh throw ClassCastException.
        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((SideMenuPromotionFragment) getParentFragment()).getRooozPromotion();
            }
        });
        lv_roooz_promotion = view.findViewById(R.id.lv_roooz_promotion);
        tv_no_pomotion = view.findViewById(R.id.tv_no_pomotion);
        // When the adapter reports zero items, the ListView shows tv_no_pomotion in place of rows.
        lv_roooz_promotion.setEmptyView(tv_no_pomotion);


        // The adapter gets this same list instance, which is why notifyData clears and refills it
        // rather than assigning a new list.
        adapter = new RooozPromotionAdapter(getActivity(), list);
        lv_roooz_promotion.setAdapter(adapter);
    }

}
