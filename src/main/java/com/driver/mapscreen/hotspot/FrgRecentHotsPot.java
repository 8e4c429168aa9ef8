/*
 * Shows recent hotspots near the position held by the map screen as clustered markers on an
 * embedded Google map. The view is inflated, a RestClient is built with this fragment as its
 * listener, and the child map fragment is asked for its map asynchronously. The map and cluster
 * manager are created, and the request is sent, only when onMapReady fires, so both exist by the
 * time a response arrives. The response is parsed with Gson, each entry becomes a cluster item,
 * and the camera is fitted to all of them; an empty list shows the no-nearby message instead.
 */
package com.driver.mapscreen.hotspot;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.driver.R;
import com.driver.Rest.ApiHitListener;
import com.driver.Rest.ApiIds;
import com.driver.Rest.RestClient;
import com.driver.activities.ActLandingScreen;
import com.driver.mapscreen.FrgMapScreen;
import com.driver.model.MyItem;
import com.driver.model.RecentHotsPotModel;
import com.driver.utilities.Utils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.Gson;
import com.google.maps.android.clustering.ClusterManager;
import com.koushikdutta.async.http.ConnectionClosedException;

import java.net.UnknownHostException;
import java.util.List;

public class FrgRecentHotsPot extends Fragment implements ApiHitListener, OnMapReadyCallback {
    RestClient restClient;
    /**
     * mMap and mClusterManager stay null until onMapReady, which is also the only place the
     * request is sent from.
     */
    private GoogleMap mMap;
    private ClusterManager<MyItem> mClusterManager;
    private LinearLayout llNoNearByMsg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hotspot, container, false);
        llNoNearByMsg = view.findViewById(R.id.llNoNearByMsg);
        init();
        return view;
    }

    private void init() {
        restClient = new RestClient(getActivity(), this);
        setUpMap();

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The camera starts on FrgMapScreen.DEFAULT_LAT_LNG at zoom 12 and stays there until a
        // non-empty result refits it.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(FrgMapScreen.DEFAULT_LAT_LNG, 12));
        mMap = googleMap;
        mClusterManager = new ClusterManager<MyItem>(getActivity(), mMap);
        // As camera-idle listener the cluster manager recomputes clusters each time the user stops
        // panning or zooming.
        mMap.setOnCameraIdleListener(mClusterManager);
        // Called after mMap and mClusterManager are assigned, so onSuccessResponse can use them
        // without null checks.
        callRecentHostPots();
    }

    private void setUpMap() {
        SupportMapFragment supportMapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.mapRecentHotspot);
        // The cast expects the layout to hold a SupportMapFragment with id mapRecentHotspot;
        // onMapReady is called back once the map is available.
        supportMapFragment.getMapAsync(this);

    }


//    REST Implementation

    private void callRecentHostPots() {
        // Each null check skips the request silently: with no activity, no map screen fragment or
        // no current position, no dialog opens and the map stays on the default camera.
        if(getActivity() !=null){
            FrgMapScreen frgMapScreen = ((ActLandingScreen) getActivity()).getFragmentMapScreen();
            if(frgMapScreen !=null){
                LatLng latLng = frgMapScreen.currentpos;
                if(latLng !=null){
                    restClient.showProgDialog("Wait...");
                    restClient.getHotsPotRecent(String.valueOf(latLng.latitude),String.valueOf(latLng.longitude));
                }
            }
        }

    }


    /**
     * @param apiId    is the id for which api hit it
     * @param response is the string response form server
     */
    @Override
    public void onSuccessResponse(int apiId, Object response) {
        restClient.hideProgDialog();
        String res = (String) response;
        // A response that fails the JSON check is dropped with no message, after the dialog is
        // hidden.
        if (Utils.checkValidJSON(res)) {
            switch (apiId) {
                case ApiIds.ID_HOTSPOTS_RECENT:
                    Gson gson = new Gson();
                    RecentHotsPotModel recentHotsPotModel = gson.fromJson(res, RecentHotsPotModel.class);
                    if (recentHotsPotModel.isError()) {
                        restClient.showErrorDialog(recentHotsPotModel.getMessage());
                    } else {
                        List<RecentHotsPotModel.DataBean> hotsPotModels = recentHotsPotModel.getData();
                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        // An empty list leaves earlier markers on the map, because clearItems runs
                        // only in the non-empty branch.
                        if (hotsPotModels.size() == 0) {
                            llNoNearByMsg.setVisibility(View.VISIBLE);
                        } else {
                            // Old items are removed first, so a repeated response replaces the
                            // markers instead of adding to them.
                            mClusterManager.clearItems();
                            for (int i = 0; i < hotsPotModels.size(); i++) {
                                double lat = Double.parseDouble(hotsPotModels.get(i).getLatitude());
                                double lng = Double.parseDouble(hotsPotModels.get(i).getLongitude());
                                mClusterManager.addItem(new MyItem(lat, lng));
                                // Each point also widens the bounds builder, which is built into
                                // the box the camera is fitted to.
                                builder.include(new LatLng(lat, lng));

                            }
                            // addItem does not redraw by itself, so cluster() runs once after the
                            // loop to render all items together.
                            mClusterManager.cluster();
                            try {
                                // The 50 is padding in pixels around the bounds; with a single
                                // hotspot the bounds shrink to one point.
                                mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
                            } catch (IllegalStateException ex) {
                                // map not laid out yet; camera is left where it is
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * @param apiId        is the id for which api hit it
     * @param responseCode is the response code(Number) from server
     * @param response     is the Object response from server<br>
     */
    @Override
    public void onFailResponse(int apiId, int responseCode, Object response) {
        restClient.hideProgDialog();
        restClient.showFailresponse("Error in Recent Hotspot", responseCode, response);
    }

    /**
     * @param apiId     is the id for which api hit it
     * @param exception is the Exception object in case of any exception
     */
    @Override
    public void onRestError(int apiId, Exception exception) {
        restClient.hideProgDialog();
        // An unknown host or a closed connection counts as lost connectivity and shows the
        // localized internet message instead of the exception text; getResources needs an attached
        // fragment, hence the activity check.
        if (exception instanceof UnknownHostException || exception instanceof ConnectionClosedException) {
            if (getActivity() != null) {
                restClient.showErrorDialog(getResources().getString(R.string.text_validation_internetmsg));
            }
        } else {
            restClient.showExcption("Error in Recent Hotspot", exception);
        }
    }

    @Override
    public void networkNotAvailable() {
        restClient.hideProgDialog();
        restClient.netNotAvail();
    }


}
