/*
 * Lists "other" promotions in a ListView with pull-to-refresh, reusing the Roooz promotion layout
 * and RooozPromotionAdapter. The parent SideMenuPromotionFragment fetches the data and pushes it
 * in through notifyData and setRefreshing, and a pull gesture calls back into the parent's
 * getOtherPromotion. The adapter is built over this fragment's own list, so notifyData refills
 * that list in place and then notifies.
 */
package com.driver.sidemenus.promotios.otherpromos;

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

public class OtherPromos extends Fragment {
  private View view;
  ListView lv_roooz_promotion;
  TextView tv_no_pomotion;
  RooozPromotionAdapter adapter;
  /**
   * Shared with the adapter, so it must be cleared and refilled, never reassigned.
   */
  List<RooozPrmotionResponseModal.PromotionData> list = new ArrayList<>();
  private SwipeRefreshLayout swipe_refresh_layout;

  public void notifyData(List<RooozPrmotionResponseModal.PromotionData> promotionData) {
    // Before onCreateView the adapter is null and incoming data is dropped.
    if (adapter != null) {
      list.clear();
      // A null or empty result leaves the list cleared, which makes the ListView show its empty
      // view.
      if (promotionData != null && promotionData.size() > 0) {
        list.addAll(promotionData);
      }
      adapter.notifyDataSetChanged();
    }
  }

  public void setRefreshing(boolean refreshing) {
      // The layout is null until onCreateView, so early calls do nothing.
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
    swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        ((SideMenuPromotionFragment) getParentFragment()).getOtherPromotion();
      }
    });

    lv_roooz_promotion = view.findViewById(R.id.lv_roooz_promotion);
    tv_no_pomotion = view.findViewById(R.id.tv_no_pomotion);
    // tv_no_pomotion is shown in place of the list whenever the adapter has no rows.
    lv_roooz_promotion.setEmptyView(tv_no_pomotion);
    adapter = new RooozPromotionAdapter(getActivity(), list);
    lv_roooz_promotion.setAdapter(adapter);
  }
}
