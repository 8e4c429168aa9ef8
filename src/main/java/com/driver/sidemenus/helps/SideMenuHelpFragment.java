/*
 * Builds a help pager with one tab for each help category found in the JSON cached in preferences
 * under "help_cat". On first view creation the tabs are built from that cache, and then
 * MyApplication.callGetHelpCat is called. goToHelpDetail shows a progress dialog and requests one
 * title's detail. The listener callbacks hide the dialog and then either open a HelpDetailFragment
 * in the landing activity's drawer area or show an error. showHelpCategories is public and
 * rebuilds the adapter from the cache each time it is called.
 */
package com.driver.sidemenus.helps;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.driver.MyApplication;
import com.driver.Perfrences.AppPrefs;
import com.driver.R;
import com.driver.Rest.ApiIds;
import com.driver.Rest.ApiHitListener;
import com.driver.Rest.RestClient;
import com.driver.activities.ActLandingScreen;
import com.driver.adapter.ViewPagerAdapter;
import com.driver.model.HelpCatResponseModal;
import com.driver.model.HelpDetailResponseModal;
import com.driver.sidemenus.helps.helpdetail.HelpDetailFragment;
import com.driver.sidemenus.helps.page1.HelpPage;
import com.driver.utilities.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.koushikdutta.async.http.ConnectionClosedException;

import java.net.UnknownHostException;

public class SideMenuHelpFragment extends Fragment implements ApiHitListener {

    private View view;
    TabLayout tabLayout;
    ViewPager viewpager;
    ViewPagerAdapter adapter;

    MyApplication myApplication;
    RestClient restClient;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Taken on every call and assumes the fragment is attached, since getActivity is used
        // without a null check.
        myApplication = (MyApplication) getActivity().getApplication();
        // The view is cached, so the tabs and the category call happen only on first creation.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_side_menu_helps, container, false);
            init();
            // Runs after init, so the first tabs come from whatever was already cached.
            myApplication.callGetHelpCat();
        }
        return view;
    }

    private void init() {
        restClient = new RestClient(getActivity(), this);
        tabLayout = view.findViewById(R.id.tabLayout);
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

                handlePosition(position);
            }
        });
        setupTabs();
        handlePosition(0);
    }

    private void setupTabs() {

        showHelpCategories();
        // If no usable categories are cached, no adapter is set and the tab strip stays empty.
        tabLayout.setupWithViewPager(viewpager);

    }

    public void showHelpCategories() {

        String helpCats = AppPrefs.getStringKeyvaluePrefs(getActivity(), "help_cat");

        // A missing or empty cache leaves the pager without an adapter.
        if (Utils.checkValidString(helpCats)) {
            Gson gson = new Gson();
            HelpCatResponseModal helpCatResponse = gson.fromJson(helpCats, HelpCatResponseModal.class);

            // The adapter is replaced only when the cached response is not an error and has at
            // least one category.
            if (helpCatResponse.isError() == false && helpCatResponse.getData() != null && helpCatResponse.getData().size() > 0) {
                adapter = new ViewPagerAdapter(getChildFragmentManager());

                for (HelpCatResponseModal.HelpCat helpcat : helpCatResponse.getData()) {
                    // Categories with no help entries are skipped, so there can be fewer tabs than
                    // categories.
                    if (helpcat != null && helpcat.getHelp() != null && helpcat.getHelp().size() > 0) {
                        HelpPage helpPage = new HelpPage();
                        helpPage.setHelpCat(helpcat);
                        // Ids "2" and "3" get local titles and any other id uses the server title.
                        // For example, ids 1, 2 and 3 all holding help entries give the tabs
                        // [title of 1, Help, Policies].
                        if (helpcat.getId().equals("2"))
                        adapter.addFrag(helpPage, getString(R.string.text_title_help));
                        else  if (helpcat.getId().equals("3")){
                            adapter.addFrag(helpPage, getString(R.string.text_title_policies));
                        }else {
                            adapter.addFrag(helpPage, helpcat.getTitle());
                        }
                    }
                }

                viewpager.setAdapter(adapter);
            }

        }
    }

    private void handlePosition(int position) {

    }

    @Override
    public void onSuccessResponse(int apiId, Object response) {
        // Any callback ends the wait started in goToHelpDetail, so the dialog is hidden before the
        // API id is checked.
        restClient.hideProgDialog();
        if (apiId == ApiIds.ID_GET_HELP_TITLE_DETAIL) {
            String res = (String) response;
            if (getActivity() == null && isVisible() == false) {
                return;
            }
            if (Utils.checkValidJSON(res)) {
                Gson gson = new Gson();
                HelpDetailResponseModal helpDetailResponse = null;
                try {
                    helpDetailResponse = gson.fromJson(res, HelpDetailResponseModal.class);
                } catch (JsonSyntaxException exception) {
                }

                // A parse failure leaves the response null, and the raw text is shown instead.
                if (helpDetailResponse == null) {
                    restClient.showErrorDialog(res);
                } else if (helpDetailResponse.isError()) {
                    restClient.showErrorDialog(helpDetailResponse.getMessage());
                } else {
                    // The result is pushed through ActLandingScreen, so this path requires that
                    // activity as host.
                    HelpDetailFragment helpDetailFragment = new HelpDetailFragment();
                    helpDetailFragment.setHelpDetail(helpDetailResponse.getData());
                    ((ActLandingScreen) getActivity()).addFragmentOnDrawerMenu(helpDetailFragment, false, true, 0);

                }

            } else {
                // The HTTP call succeeded but the body was not JSON, so it is reported as a
                // failure with code 200.
                restClient.showFailresponse("Error", 200, response);
            }
        }
    }

    @Override
    public void onFailResponse(int apiId, int responseCode, Object response) {
        restClient.hideProgDialog();
        if (apiId == ApiIds.ID_GET_HELP_TITLE_DETAIL) {
            restClient.showFailresponse("Error", responseCode, response);
        }
    }

    @Override
    public void onRestError(int apiId, Exception ex) {
        restClient.hideProgDialog();
        if (apiId == ApiIds.ID_GET_HELP_TITLE_DETAIL) {
            // Unknown-host and closed-connection errors become the internet message, with an
            // attached check because getResources needs one; every other exception goes to
            // showExcption.
            if (ex instanceof UnknownHostException || ex instanceof ConnectionClosedException) {
                if (getActivity() != null) {
                    restClient.showErrorDialog(getResources().getString(R.string.text_validation_internetmsg));
                }
            } else {
                restClient.showExcption("Error", ex);
            }
        }
    }

    @Override
    public void networkNotAvailable() {
        // Handled for every request, with no API id check.
        restClient.hideProgDialog();
        restClient.netNotAvail();
    }


    public void goToHelpDetail(String titleId) {
        // The dialog is shown before the request, and each listener callback hides it when the
        // request ends.
        restClient.showProgDialog("Wait...");
        restClient.gethelpTitleDetail(titleId);
    }

}
