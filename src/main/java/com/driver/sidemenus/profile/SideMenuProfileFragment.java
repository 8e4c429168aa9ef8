/*
 * Hosts a three-tab profile screen (personal, cars, bank) on a ViewPager and loads data for
 * whichever tab is selected: tab 0 re-sends the stored user detail to the login endpoint, and tab
 * 1 requests the driver's vehicle list. Replies come back through the ApiHitListener callbacks. A
 * vehicle reply refills driverCarlist, which the car tab holds by reference, and then tells that
 * tab to redraw. A login reply is saved to preferences and refreshes the personal tab, or clears
 * the preferences and returns to login when the reply reports an error. The car tab reports added
 * or edited vehicles back through its listener interfaces, which update the same list and the
 * stored vehicle count.
 */
package com.driver.sidemenus.profile;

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
import com.driver.activities.ActLandingScreen;
import com.driver.adapter.ViewPagerAdapter;
import com.driver.model.Drivermodal;
import com.driver.model.DriversVehicleResponse;
import com.driver.sidemenus.profile.bank.BankDetailFragment;
import com.driver.sidemenus.profile.car.AddNewVehicleFragment;
import com.driver.sidemenus.profile.car.CarListFragment;
import com.driver.sidemenus.profile.car.UpdateVehicleFragment;
import com.driver.sidemenus.profile.personal.PersonalDetailFragment;
import com.driver.utilities.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.koushikdutta.async.http.ConnectionClosedException;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class SideMenuProfileFragment extends Fragment implements ApiHitListener,AddNewVehicleFragment.AddNewCarListner,UpdateVehicleFragment.UpdateCarListner{
    /**
     * The root view is kept across onCreateView calls, so the pager, tabs and child fragments are
     * built only once for each fragment instance.
     */
    private View view;
    RestClient restClient;

    /**
     * The car tab receives this exact list object, so it is changed in place with clear, addAll
     * and set; assigning a new list here would leave the tab showing the old one.
     */
    List<DriversVehicleResponse.CarData> driverCarlist  = new ArrayList<>();

    TabLayout tabLayout;
    ViewPager viewpager;
    ViewPagerAdapter adapter;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(view == null){
            view  = inflater.inflate(R.layout.fragment_side_menu_profile,container,false);
            init();
        }
        return view;
    }


    private void init() {
        restClient = new RestClient(getActivity(),this);
        tabLayout  = view.findViewById(R.id.tabLayout);
        viewpager  = view.findViewById(R.id.viewpager);
        // Each page selection starts a fetch for that tab, so returning to a tab reloads its data.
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
        // ViewPager does not call onPageSelected for the page it starts on, so the first tab's
        // load is started here by hand.
        handlePosition(0);
    }

    public void callLoginToServer(){
        // Copies the saved device id and token onto the stored user detail and saves it before
        // sending, so the request carries the current device values.
        Drivermodal.UserDetail modal = AppPrefs.getuserDetail(getActivity());
        modal.setDevice_id(AppPrefs.getStringKeyvaluePrefs(getActivity(),"deviceid"));
        modal.setDevice_token(AppPrefs.getStringKeyvaluePrefs(getActivity(),"devicetoken"));
        AppPrefs.saveUserdetail(getActivity(), modal);
        restClient.userLogin2(modal,"0");
    }

    public void getDriversCar(){
        // Turns on the car tab's refresh spinner; the failure, error and no-network callbacks, and
        // a success with valid JSON, turn it off again.
        notifyCarListSwipeLayout(true);
        restClient.getMyVehicleList();
    }

    private void setupTabs() {

            setupViewPager(viewpager);
            tabLayout.setupWithViewPager(viewpager);

    }

    private void setupViewPager(ViewPager viewPager) {
        // Uses the child fragment manager, so the tab fragments are owned by this fragment rather
        // than by the activity.
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFrag(new PersonalDetailFragment(), getString(R.string.text_title_personal));

        CarListFragment carListFragment  = new CarListFragment();
        carListFragment.setCarDataList(driverCarlist);
        // Registers this fragment as the car tab's add and update listener, so changes made there
        // come back through addNewCar and updateCar.
        carListFragment.setAddNewCarListner(this);
        carListFragment.setUpdateCarListner(this);
        adapter.addFrag(carListFragment, getString(R.string.text_title_car));

        // The order of addFrag calls fixes the indices: 0 is personal, 1 is cars and 2 is bank.
        // The notify methods cast adapter.getItem results by these numbers.
        adapter.addFrag(new BankDetailFragment(), getString(R.string.text_title_bank));

        viewPager.setAdapter(adapter);
    }

    private void handlePosition(int position ){
        // Selecting the bank tab (position 2) starts no request here; BankDetailFragment fills
        // itself from preferences.
        switch (position){
            case 0:
                callLoginToServer();
                break;

            case 1:
                getDriversCar();
                break;
        }
    }
    @Override
    public void onSuccessResponse(int apiId, Object response) {
        // Both APIs handled here deliver the body as a raw string.
        String res = (String)response;
        if(apiId == ApiIds.ID_GET_MY_VEHICLES){
            restClient.hideProgDialog();
            if(Utils.checkValidJSON(res)){
                switch (apiId){
                    case ApiIds.ID_GET_MY_VEHICLES:
                        notifyCarListSwipeLayout(false);
                        Gson gson = new Gson();

                        DriversVehicleResponse vehicleResponse = null;
                        // A malformed body leaves vehicleResponse null; the dialog and spinner are
                        // already hidden, and nothing more happens.
                        try {
                            vehicleResponse = gson.fromJson(res, DriversVehicleResponse.class);
                        } catch (JsonSyntaxException e) {
                        }
                        if (vehicleResponse != null){
                            if(vehicleResponse.isError()){
                                restClient.showErrorDialog(vehicleResponse.getMessage());
                            }
                            else{
                                // The list is cleared before it is filled, so a successful reply
                                // with no vehicles empties the car tab and stores a count of 0.
                                driverCarlist.clear();
                                ArrayList<DriversVehicleResponse.CarData> list = vehicleResponse.getData();
                                if(list != null && list.size() > 0){
                                    driverCarlist.addAll(list);
                                }
                                notifyCarList();
                                // For example, three vehicles returned means driverCarlist has
                                // size 3, and 3 is saved as the stored vehicle count.
                                updateTotalVehicleCount(driverCarlist.size());
                            }
                        }
                        break;
                }
            }
            else{
                restClient.showFailresponse("Error", 200, response);
            }
        }
        else if(apiId == ApiIds.ID_USER_LOGIN2){
            Gson gson = new Gson();
            Drivermodal driverModal = null;
            try {
                driverModal = gson.fromJson(res, Drivermodal.class);
            } catch (JsonSyntaxException e) {
            }
            if(driverModal != null){
                if(driverModal.isError()){
                    if(checkValidScreenUpdate()){
                        restClient.showToast(getString(R.string.text_unauthrozied_access));
                        AppPrefs.clearPrefsdata(getActivity());
                        ((ActLandingScreen) getActivity()).goToLogin();
                    }
                }
                else{
                    Drivermodal.UserDetail userDetail = driverModal.getData();
                    if(userDetail == null){
                        if(checkValidScreenUpdate()){
                            restClient.showToast(getString(R.string.text_unauthrozied_access));
                            AppPrefs.clearPrefsdata(getActivity());
                            ((ActLandingScreen) getActivity()).goToLogin();
                        }
                    }
                    else{
                        handleLoginSuccess(userDetail);
                        notifyProfileDetail();
                    }

                }
            }
        }
    }


    /**
     * Callbacks can arrive after the fragment is detached or hidden. This returns false when there
     * is no activity or the fragment is not visible, and callers then skip their work entirely,
     * including the save in handleLoginSuccess.
     */
    public boolean checkValidScreenUpdate(){
        if(getActivity() != null && isVisible()){
            return true;
        }
        return false;
    }
    private void handleLoginSuccess(Drivermodal.UserDetail userDetail) {
        if(checkValidScreenUpdate()){
            Drivermodal.UserDetail storedDetail = AppPrefs.getuserDetail(getActivity());
            // The server's user detail replaces the stored one, so the device id and token are
            // carried over from the stored copy, and language is set to "1", before the save.
            userDetail.setDevice_id(storedDetail.getDevice_id());
            userDetail.setDevice_token(storedDetail.getDevice_token());
            userDetail.setLanguage("1");
            AppPrefs.saveUserdetail(getActivity(), userDetail);
        }
    }

    /**
     * The count is saved only while the screen is visible; a count that arrives while it is hidden
     * is not stored.
     */
    public void updateTotalVehicleCount(int count){
        if(getActivity() != null && isVisible()){
            Drivermodal.UserDetail userDetail =  AppPrefs.getuserDetail(getActivity());
            if(userDetail != null){
                userDetail.setTotvehicles(count);
                AppPrefs.saveUserdetail(getActivity(), userDetail);
            }
        }
    }
    @Override
    public void onFailResponse(int apiId, int responseCode, Object response) {
        restClient.hideProgDialog();
        if(apiId == ApiIds.ID_GET_MY_VEHICLES){
            notifyCarListSwipeLayout(false);
        }
        restClient.showFailresponse("Error", responseCode, response);
    }

    @Override
    public void onRestError(int apiId, Exception ex) {
        restClient.hideProgDialog();
        if(apiId == ApiIds.ID_GET_MY_VEHICLES){
            notifyCarListSwipeLayout(false);
        }
        // Host lookup failures and closed connections get the localised no-internet message; any
        // other exception goes to the generic exception display.
        if(ex instanceof UnknownHostException || ex instanceof ConnectionClosedException){
            if(getActivity() != null){
                restClient.showErrorDialog(getResources().getString(R.string.text_validation_internetmsg));
            }
        }
        else{
            restClient.showExcption("Error", ex);
        }
    }

    @Override
    public void networkNotAvailable() {
        restClient.hideProgDialog();
        // No apiId is given here, so the car spinner is cleared whichever request was blocked.
        notifyCarListSwipeLayout(false);
        restClient.netNotAvail();
    }


    private void notifyCarList() {
        if (checkValidScreenUpdate()) {
            // Index 1 must be the CarListFragment added second in setupViewPager; a different tab
            // order would make this cast fail.
            CarListFragment carListFragment = (CarListFragment) adapter.getItem(1);
            carListFragment.notifyData();
        }
    }

    private void notifyProfileDetail(){
        if(checkValidScreenUpdate()){
            PersonalDetailFragment  personalDetailFragment = (PersonalDetailFragment) adapter.getItem(0);
            personalDetailFragment.notifyData();
        }
    }

    private void notifyCarListSwipeLayout(boolean isRefreshing) {
        if(getActivity() != null && isVisible()){
            CarListFragment carListFragment  = (CarListFragment)adapter.getItem(1);
            carListFragment.setRefreshing(isRefreshing);
        }
    }

    @Override
    public void addNewCar(ArrayList<DriversVehicleResponse.CarData> list) {
        if(list != null && list.size() > 0){
            // New vehicles go to the front. For example, [A, B] plus [C] becomes [C, A, B], and a
            // count of 3 is then saved.
            driverCarlist.addAll(0,list);
            notifyCarList();
            updateTotalVehicleCount(driverCarlist.size());
        }
    }

    @Override
    public void updateCar(ArrayList<DriversVehicleResponse.CarData> list) {
        if(list != null && list.size() > 0){
            // Only the first element of the list is used. It replaces the entry whose id is equal;
            // if no id matches, the list stays as it was but the tab is still redrawn. The stored
            // count is not touched because the size does not change.
            DriversVehicleResponse.CarData updatedCarData = list.get(0);
            DriversVehicleResponse.CarData carData;
            if(driverCarlist != null){
                for(int i = 0 ; i < driverCarlist.size();i++){
                    carData = driverCarlist.get(i);
                    if(carData.getId().equals(updatedCarData.getId())){
                        driverCarlist.set(i,updatedCarData);
                        break;
                    }
                }
            }
            notifyCarList();
        }
    }
}
