/*
 * Shows the driver's customer feedback in a one-page pager whose tab strip is hidden. When the
 * view is first built, it asks RestClient for the average rating. A successful average-rating
 * response is written into the user details saved through AppPrefs. The CustomerFeedback page is
 * then told to redraw from those saved details, so the network result reaches the page only
 * through preferences. The view is cached, so a later onCreateView reuses it without building the
 * pager or fetching again.
 */
package com.driver.sidemenus.feedbacks;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.driver.Perfrences.AppPrefs;
import com.driver.R;
import com.driver.Rest.ApiIds;
import com.driver.Rest.ApiHitListener;
import com.driver.Rest.RestClient;
import com.driver.adapter.ViewPagerAdapter;
import com.driver.model.AvgRatingModalrest;
import com.driver.model.Drivermodal;
import com.driver.sidemenus.feedbacks.customer.CustomerFeedback;
import com.driver.utilities.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class SideMenuFeedbackFragment extends Fragment implements ApiHitListener {

    /**
     * Kept across onCreateView calls so the pager, adapter and listener are created only once for
     * this fragment instance.
     */
    private View view;
    TabLayout tabLayout;
    ViewPager viewpager;
    ViewPagerAdapter adapter;
    RestClient restClient;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and starts a rating request; later calls return the same
        // view unchanged.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_side_menu_feedbacks, container, false);
            init();
            handlePosition(0);
        }
        return view;
    }

    private void init() {
        restClient = new RestClient(getActivity(), this);
        tabLayout = view.findViewById(R.id.tabLayout);
        // There is only one page, so the tab strip is hidden rather than showing a single tab.
        tabLayout.setVisibility(View.GONE);
        viewpager = view.findViewById(R.id.viewpager);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Selecting a page routes through handlePosition, so landing on page 0 again
                // fetches a fresh rating.
                handlePosition(position);
            }
        });
        setupTabs();
        handlePosition(0);
    }

    private void setupTabs() {

        setupViewPager(viewpager);
        tabLayout.setupWithViewPager(viewpager);

    }


    private void setupViewPager(ViewPager viewPager) {

        // Uses the child fragment manager so the page fragments belong to this fragment rather
        // than to the activity.
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFrag(new CustomerFeedback(), getString(R.string.text_title_customer));
        viewPager.setAdapter(adapter);
    }


    /**
     * Only position 0 starts a fetch; any other position does nothing.
     */
    private void handlePosition(int position) {
        switch (position) {
            case 0:
                getAvgRating();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccessResponse(int apiId, Object response) {
        // Responses for other API ids are ignored.
        if (apiId == ApiIds.ID_AVG_RATE) {
            String res = (String) response;
            // Text that is not valid JSON is dropped before Gson sees it.
            if (Utils.checkValidJSON(res)) {
                AvgRatingModalrest avgRatingResponse = null;
                // A parse failure leaves avgRatingResponse null, so the response is dropped with no
                // message.
                try {
                    avgRatingResponse = new Gson().fromJson(res, AvgRatingModalrest.class);
                } catch (JsonSyntaxException exception) {
                }

                if (avgRatingResponse != null && avgRatingResponse.isError() == false) {
                    // The rating is checked through its string form; the activity check is needed
                    // because both AppPrefs calls take it as their context.
                    if (Utils.checkValidString(String.valueOf(avgRatingResponse.getData())) && getActivity() != null) {
                        Drivermodal.UserDetail userDetailPrev = AppPrefs.getuserDetail(getActivity());
                        userDetailPrev.setAvg_rating(avgRatingResponse.getData());
                        // Each save also sets language to "1" along with the new rating.
                        userDetailPrev.setLanguage("1");
                        AppPrefs.saveUserdetail(getActivity(), userDetailPrev);
                        // The page reads the rating back from preferences, so the save must happen
                        // before this call.
                        notifyCustomerFeedback();
                    }
                }
            }
        }
    }

    /**
     * Failures are not acted on, so the page keeps showing the last saved rating.
     */
    @Override
    public void onFailResponse(int apiId, int responseCode, Object response) {

    }

    @Override
    public void onRestError(int apiId, Exception ex) {

    }

    @Override
    public void networkNotAvailable() {

    }

    private void getAvgRating() {
        restClient.avgrating();
    }

    private void notifyCustomerFeedback() {
        // Skipped when detached or hidden; the cast relies on position 0 holding the
        // CustomerFeedback added in setupViewPager.
        if (getActivity() != null && isVisible()) {
            CustomerFeedback customerFeedback = (CustomerFeedback) adapter.getItem(0);
            customerFeedback.notifyData();
        }
    }

}
