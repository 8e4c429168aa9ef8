/*
 * Hosts the accounts side-menu screen as a two-tab pager, trips then reports, linked to a
 * TabLayout. When the reports tab is selected, it tells that tab's fragment to fetch its reports.
 * The fragment builds a RestClient with itself as listener, but its API callbacks are empty.
 */
package com.driver.sidemenus.accounts;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.driver.R;
import com.driver.Rest.ApiHitListener;
import com.driver.Rest.RestClient;
import com.driver.adapter.ViewPagerAdapter;
import com.driver.sidemenus.accounts.reports.ReportsFragment;
import com.driver.sidemenus.accounts.trips.TripsFragment;

public class SideMenuAccountsFragment extends Fragment implements ApiHitListener{
    private View view;
    RestClient restClient;
    TabLayout tabLayout;
    ViewPager viewpager;
    ViewPagerAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field and returned again on later calls, so the tabs,
        // adapter and page listener are built only once per fragment instance.
        if(view==null) {
            view = inflater.inflate(R.layout.fragment_side_menu_accounts, container, false);
            init();
        }
        return view;
    }

    private void init() {
        restClient = new RestClient(getActivity(),this);
        tabLayout = view.findViewById(R.id.tabLayout);
        viewpager = view.findViewById(R.id.viewpager);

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
        // ViewPager does not call onPageSelected for the page shown first, so the starting
        // position is handled by hand; only index 1 reacts in handlePosition.
        handlePosition(0);
    }

    private void setupTabs() {
        setupViewPager(viewpager);
        tabLayout.setupWithViewPager(viewpager);

    }

    /**
     * Tab order follows the addFrag calls: index 0 is trips and index 1 is reports, and
     * handlePosition depends on that order.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFrag(new TripsFragment(), getString(R.string.text_title_trips));
        adapter.addFrag(new ReportsFragment(), getString(R.string.text_title_reports));
        viewPager.setAdapter(adapter);
    }

    /**
     * Only index 1 reacts: the adapter's item is cast to ReportsFragment and asked to load reports
     * each time that tab is selected. The cast holds only while reports stays second in
     * setupViewPager.
     */
    private void handlePosition(int pos){
        switch (pos){
            // reports tab
            case 1:
                ((ReportsFragment)adapter.getItem(1)).callReports();
                break;
        }
    }

    /**
     * No request is sent from this fragment, so these listener callbacks have nothing to handle.
     */
    @Override
    public void onSuccessResponse(int apiId, Object response) {

    }

    @Override
    public void onFailResponse(int apiId, int errorCode, Object response) {

    }

    @Override
    public void onRestError(int Api_id, Exception e) {

    }

    @Override
    public void networkNotAvailable() {

    }
}
