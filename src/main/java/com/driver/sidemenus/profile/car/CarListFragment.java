/*
 * Shows the driver's cars in a pull-to-refresh list and opens an add screen or an edit screen for
 * them. The owner must pass the car list and both listeners in before the view is built, because
 * init() hands that same list to CarListAdapter. After it changes the list in place, it calls
 * notifyData() and setRefreshing(). A pull-to-refresh asks the parent SideMenuProfileFragment to
 * reload the cars. A tap on the add label or on a row pushes a new fragment that carries the
 * matching listener.
 */
package com.driver.sidemenus.profile.car;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.driver.R;
import com.driver.Rest.RestClient;
import com.driver.activities.ActLandingScreen;
import com.driver.model.DriversVehicleResponse;
import com.driver.sidemenus.profile.SideMenuProfileFragment;
import com.driver.sidemenus.profile.car.adapters.CarListAdapter;

import java.util.List;

public class CarListFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View view;
    RestClient restClient;
    ListView lv_vehicles;
    SwipeRefreshLayout swipe_refresh_layout;
    TextView tv_empty_tv, tv_add_new_vehicle;
    CarListAdapter adapter;
    /**
     * The adapter keeps this exact list object, so later edits should change its contents; a list
     * passed to setCarDataList after init() does not reach the adapter.
     */
    List<DriversVehicleResponse.CarData> carDataList;
    AddNewVehicleFragment.AddNewCarListner addNewCarListner;
    UpdateVehicleFragment.UpdateCarListner updateCarListner;

    public void setAddNewCarListner(AddNewVehicleFragment.AddNewCarListner addNewCarListner) {
        this.addNewCarListner = addNewCarListner;
    }

    public AddNewVehicleFragment.AddNewCarListner getAddNewCarListner() {
        return addNewCarListner;
    }

    public UpdateVehicleFragment.UpdateCarListner getUpdateCarListner() {
        return updateCarListner;
    }

    public void setUpdateCarListner(UpdateVehicleFragment.UpdateCarListner updateCarListner) {
        this.updateCarListner = updateCarListner;
    }

    public void setCarDataList(List<DriversVehicleResponse.CarData> carDataList) {
        this.carDataList = carDataList;
    }

    /**
     * Does nothing until onCreateView has built the adapter, so calls made before the view exists
     * are dropped.
     */
    public void notifyData() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Like notifyData, this is ignored before the view is inflated.
     */
    public void setRefreshing(boolean refreshing) {
        if (swipe_refresh_layout != null)
            swipe_refresh_layout.setRefreshing(refreshing);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and cached, so coming back to this fragment reuses the same
        // rows, adapter and listeners instead of building them again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_cardetail, container, false);
            init();
        }
        return view;
    }


    private void init() {
        restClient = new RestClient(getActivity());
        swipe_refresh_layout = view.findViewById(R.id.swipe_refresh_layout);
        // The cast assumes this fragment is always hosted inside SideMenuProfileFragment; any
        // other parent throws ClassCastException on refresh.
        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((SideMenuProfileFragment) getParentFragment()).getDriversCar();
            }
        });
        tv_empty_tv = view.findViewById(R.id.tv_empty_tv);
        tv_add_new_vehicle = view.findViewById(R.id.tv_add_new_vehicle);
        tv_add_new_vehicle.setOnClickListener(this);
        lv_vehicles = view.findViewById(R.id.lv_vehicles);
        // The empty label shows whenever the adapter count is 0, which includes a null list.
        lv_vehicles.setEmptyView(tv_empty_tv);
        adapter = new CarListAdapter(getActivity(), carDataList);
        lv_vehicles.setAdapter(adapter);
        lv_vehicles.setOnItemClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_new_vehicle:
                AddNewVehicleFragment addNewVehicleFragment = new AddNewVehicleFragment();
                // The listener is passed on, so the new fragment can report an added car to
                // whoever registered with this list.
                addNewVehicleFragment.setAddNewCarListner(getAddNewCarListner());
                ((ActLandingScreen) getActivity()).addFragmentOnDrawerMenu(addNewVehicleFragment, false, true, 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes carDataList directly; this holds because the adapter draws from the
        // same list, so row 2 is carDataList.get(2).
        if (carDataList != null && carDataList.size() > 0) {
            UpdateVehicleFragment updateVehicleFragment = new UpdateVehicleFragment();
            updateVehicleFragment.setUpdateCarListner(getUpdateCarListner());
            updateVehicleFragment.setCarDetailOld(carDataList.get(position));
            ((ActLandingScreen) getActivity()).addFragmentOnDrawerMenu(updateVehicleFragment, false, true, 0);
        }
    }
}
