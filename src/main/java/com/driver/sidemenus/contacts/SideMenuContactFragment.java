/*
 * Hosts a two-page ViewPager whose first page is the contact screen and whose second is the live
 * chat. The page fragments are built by setupViewPager on the child fragment manager. The tab
 * strip is bound to the pager but hidden. Every page selection, and the first page at startup,
 * goes through handlePosition. onBackPress reports whether the live chat page consumed a back
 * press, and returns false on any other page.
 */
package com.driver.sidemenus.contacts;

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
import com.driver.sidemenus.contacts.contacts.Contact_Frag;
import com.driver.sidemenus.contacts.livechat.LiveChat_Frag;

public class SideMenuContactFragment extends Fragment implements ApiHitListener {

    private View view;
    TabLayout tabLayout;
    ViewPager viewpager;
    ViewPagerAdapter adapter;
    RestClient restClient;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_side_menu_contact, container, false);
        init();
        return view;
    }

    private void init() {
        // Passing this as the listener routes API results from this client to the four callback
        // methods below.
        restClient = new RestClient(getActivity(), this);
        tabLayout = view.findViewById(R.id.tabLayout);
        // The tab strip is hidden here even though setupTabs still links it to the pager, so the
        // pages stay switchable without visible tabs.
        tabLayout.setVisibility(View.GONE);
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
        // ViewPager does not call onPageSelected for the page it starts on, so page 0 is handled
        // explicitly once the adapter is set.
        handlePosition(0);
    }

    private void setupTabs() {
        setupViewPager(viewpager);
        tabLayout.setupWithViewPager(viewpager);
    }

    private void setupViewPager(ViewPager viewPager) {
        // Uses the child fragment manager because the pages live inside this fragment rather than
        // directly in the activity.
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFrag(new Contact_Frag(), getString(R.string.text_title_contact));
        // Page 1 is the live chat; onBackPress hands the back press to it there.
        adapter.addFrag(new LiveChat_Frag(), getString(R.string.livechat_tab_title));
        viewPager.setAdapter(adapter);
    }

    private void handlePosition(int position) {

    }

    @Override
    public void onSuccessResponse(int apiId, Object response) {

    }

    @Override
    public void onFailResponse(int apiId, int code, Object response) {

    }

    @Override
    public void onRestError(int apiId, Exception e) {

    }

    @Override
    public void networkNotAvailable() {

    }

    public boolean onBackPress() {
        // Index 1 matches the order of the addFrag calls in setupViewPager, and the cast relies on
        // it; reordering those calls would make this cast fail.
        if (viewpager.getCurrentItem() == 1) {
            return ((LiveChat_Frag) adapter.getItem(1)).onBackPress();
        } else
            return false;
    }
}
