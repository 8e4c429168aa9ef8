/*
 * Hosts two promotion tabs in a ViewPager and fetches a tab's list from RestClient each time that
 * page is selected. Replies come back through the ApiHitListener callbacks and are parsed with
 * Gson into RooozPrmotionResponseModal. They are then handed to the child fragment by adapter
 * index: 0 for RooozPromos and 1 for OtherPromos. Each request turns that child's refresh spinner
 * on, and each callback turns it off again. The root view is inflated once and reused, so init
 * runs only on the first onCreateView.
 */
package com.driver.sidemenus.promotios;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.driver.R;
import com.driver.Rest.ApiIds;
import com.driver.Rest.ApiHitListener;
import com.driver.Rest.RestClient;
import com.driver.adapter.ViewPagerAdapter;
import com.driver.model.RooozPrmotionResponseModal;
import com.driver.sidemenus.promotios.otherpromos.OtherPromos;
import com.driver.sidemenus.promotios.rooozpromos.RooozPromos;
import com.driver.utilities.Utils;
import com.google.gson.Gson;
import com.koushikdutta.async.http.ConnectionClosedException;

import java.net.UnknownHostException;

public class SideMenuPromotionFragment extends Fragment implements ApiHitListener {

  private View view;
  TabLayout tabLayout;
  ViewPager viewpager;
  ViewPagerAdapter adapter;
  RestClient restClient;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // Reusing the kept view avoids building a second adapter and child fragments when the view is
    // requested again.
    if (view == null) {
      view = inflater.inflate(R.layout.fragment_side_menu_promotions, container, false);
      init();
    }
    return view;
  }

  private void init() {
    // Created first because handlePosition, reached from the pager listener and the delayed post,
    // calls into it.
    restClient = new RestClient(getActivity(), this);
    tabLayout = view.findViewById(R.id.tabLayout);
    viewpager = view.findViewById(R.id.viewpager);

    // onPageSelected refetches on every selection, so returning to a tab reloads its list.
    viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {

        handlePosition(position);
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });

    setupTabs();
    // ViewPager does not call onPageSelected for the first page, so the first tab is loaded by
    // posting handlePosition(0) after 100 ms. A child whose view does not exist yet ignores
    // setRefreshing.
    view.postDelayed(new Runnable() {
      @Override
      public void run() {
        handlePosition(0);

      }
    }, 100);

  }

  private void setupTabs() {
    setupViewPager(viewpager);
    tabLayout.setupWithViewPager(viewpager);
  }

  /**
   * The order of addFrag fixes index 0 for RooozPromos and index 1 for OtherPromos, which
   * handlePosition and the casts below rely on.
   */
  private void setupViewPager(ViewPager viewPager) {
    adapter = new ViewPagerAdapter(getChildFragmentManager());
    adapter.addFrag(new RooozPromos(), getString(R.string.text_title_roooz_promotion));
    adapter.addFrag(new OtherPromos(), getString(R.string.text_title_other_promotion));
    viewPager.setAdapter(adapter);
  }

  /**
   * Positions other than 0 and 1 trigger no request.
   */
  private void handlePosition(int position) {
    switch (position) {
      case 0:
        getRooozPromotion();
        break;
      case 1:
        getOtherPromotion();
        break;
    }
  }

  @Override
  public void onSuccessResponse(int apiId, Object response) {
    // The progress dialog is hidden for every reply, whatever its id.
    restClient.hideProgDialog();
    String res = (String) response;
    if (apiId == ApiIds.ID_GET_ROOOZ_PROMOTIONS) {
      setRooozPromotionRefreshing(false);
      // A body that is not valid JSON goes through showFailresponse with code 200, because the
      // HTTP call itself succeeded.
      if (Utils.checkValidJSON(res)) {
        Gson gson = new Gson();
        RooozPrmotionResponseModal promotionResponse = gson.fromJson(res, RooozPrmotionResponseModal.class);
        // When the server flags an error, only its message is shown and the tab's list is left as
        // it was.
        if (promotionResponse.isError()) {
          restClient.showErrorDialog(promotionResponse.getMessage());
        } else {
          notifyRooozPromotions(promotionResponse);
        }
      } else {
        restClient.showFailresponse("Error", 200, response);
      }
    } else if (apiId == ApiIds.ID_GET_OTHER_PROMOTIONS) {
      setOtherszPromotionRefreshing(false);
      if (Utils.checkValidJSON(res)) {
        Gson gson = new Gson();
        RooozPrmotionResponseModal promotionResponse = gson.fromJson(res, RooozPrmotionResponseModal.class);
        if (promotionResponse.isError()) {
          restClient.showErrorDialog(promotionResponse.getMessage());
        } else {
          notifyOtherPromotions(promotionResponse);
        }
      } else {
        restClient.showFailresponse("Error", 200, response);
      }
    }
  }

  private void notifyRooozPromotions(RooozPrmotionResponseModal promotionResponse) {
    // Data that arrives while the fragment is detached or hidden is dropped, not kept for later.
    if (getActivity() != null && isVisible()) {
      ((RooozPromos) adapter.getItem(0)).notifyData(promotionResponse.getData());
    }
  }


  private void notifyOtherPromotions(RooozPrmotionResponseModal promotionResponse) {
    if (getActivity() != null && isVisible()) {
      ((OtherPromos) adapter.getItem(1)).notifyData(promotionResponse.getData());
    }
  }

  @Override
  public void onFailResponse(int apiId, int responseCode, Object response) {
    restClient.hideProgDialog();
    // Any id other than the Roooz one is treated as the other-promotions request when stopping the
    // spinner.
    if (apiId == ApiIds.ID_GET_ROOOZ_PROMOTIONS) {
      setRooozPromotionRefreshing(false);
    } else {
      setOtherszPromotionRefreshing(false);
    }
    restClient.showFailresponse("Error", responseCode, response);
  }


  @Override
  public void onRestError(int apiId, Exception ex) {
    restClient.hideProgDialog();
    if (apiId == ApiIds.ID_GET_ROOOZ_PROMOTIONS) {
      setRooozPromotionRefreshing(false);
    } else {
      setOtherszPromotionRefreshing(false);
    }
    // Unknown host and closed connection both mean no internet and get the localized message.
    // getResources needs an attached activity, hence the check.
    if ((ex instanceof UnknownHostException) || (ex instanceof ConnectionClosedException)) {
      if (getActivity() != null) {
        restClient.showErrorDialog(getResources().getString(R.string.text_validation_internetmsg));
      }
    } else {
      restClient.showExcption("Error", ex);
    }
  }

  @Override
  public void networkNotAvailable() {
    // No api id is given here, so both spinners are stopped.
    setRooozPromotionRefreshing(false);
    setOtherszPromotionRefreshing(false);
    restClient.hideProgDialog();
    restClient.netNotAvail();
  }

  public void getRooozPromotion() {
    setRooozPromotionRefreshing(true);
    restClient.getRooozPromotions();

  }

  public void getOtherPromotion() {
    setOtherszPromotionRefreshing(true);
    restClient.getOtherPromotions();

  }

  /**
   * Only reaches the child when this fragment is attached and visible, and casts whatever the
   * adapter returns for index 0.
   */
  public void setRooozPromotionRefreshing(boolean refreshing) {
    if (getActivity() != null && isVisible()) {
      ((RooozPromos) adapter.getItem(0)).setRefreshing(refreshing);
    }
  }

  public void setOtherszPromotionRefreshing(boolean refreshing) {
    if (getActivity() != null && isVisible()) {
      ((OtherPromos) adapter.getItem(1)).setRefreshing(refreshing);
    }
  }
}
