/*
 * Shows the driver's incentive notifications in a pull-to-refresh list, fetched in the stored
 * driver's language. onCreateView runs init, which builds the RestClient and binds the adapter to
 * the list field, and then starts the first fetch; pulling down fetches again. Results come back
 * through the ApiHitListener callbacks, and each one first hides the progress dialog and stops the
 * refresh spinner. A good response is parsed with Gson and copied into the shared list. An error
 * flag, invalid JSON, an HTTP failure or an exception each end in a dialog from the RestClient.
 */
package com.driver.sidemenus.incentivenotification;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.driver.Perfrences.AppPrefs;
import com.driver.R;
import com.driver.Rest.ApiIds;
import com.driver.Rest.ApiHitListener;
import com.driver.Rest.RestClient;
import com.driver.model.Drivermodal;
import com.driver.model.IncentiveNotificationResponseModal;
import com.driver.sidemenus.incentivenotification.adapters.IncentiveNotificationAdapter;
import com.driver.utilities.Utils;
import com.google.gson.Gson;
import com.koushikdutta.async.http.ConnectionClosedException;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class IncentiveNotification extends Fragment implements ApiHitListener{

    private View view;
    RestClient restClient;
    ListView lv_notification;
    TextView tv_no_item;
    IncentiveNotificationAdapter adapter;
    private SwipeRefreshLayout swipe_refresh_layout;
    /**
     * This list is shared by reference with the adapter, so it is changed in place and never
     * reassigned. A new list object would leave the adapter showing the old one.
     */
    List<IncentiveNotificationResponseModal.NotificationData> list = new ArrayList<>();

    /**
     * Copies the given items into the shared list and redraws it. Before init has built the
     * adapter, the call does nothing. A null or empty argument clears the list, which lets the
     * list view show its empty view.
     */
    public void notifyData(List<IncentiveNotificationResponseModal.NotificationData> notifications) {
        if(adapter!=null){
            list.clear();
            if(notifications!=null&&notifications.size()>0){
                list.addAll(notifications);
            }
            adapter.notifyDataSetChanged();
        }

    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_incentive_notification, container, false);
        init();
        getIncentiveNotifications();
        return view;
    }

    /**
     * The null check covers calls made before init has found the layout.
     */
    public void setRefreshing(boolean refreshing) {
        if (swipe_refresh_layout != null) {
            swipe_refresh_layout.setRefreshing(refreshing);
        }
    }

    private   void init(){
        swipe_refresh_layout = view.findViewById(R.id.swipe_refresh_layout);
        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getIncentiveNotifications();
            }
        });
        restClient = new RestClient(getActivity(), this);
        lv_notification = view.findViewById(R.id.lv_notification);
        tv_no_item = view.findViewById(R.id.tv_no_item);
        // tv_no_item takes the list's place whenever the adapter reports zero rows, including
        // before the first response arrives.
        lv_notification.setEmptyView(tv_no_item);
        adapter = new IncentiveNotificationAdapter(getActivity(),list);
        lv_notification.setAdapter(adapter);

    }



    @Override
    public void onSuccessResponse(int apiId, Object response) {
        restClient.hideProgDialog();
        setRefreshing(false);
        // The body is expected as a String; any other type throws a ClassCastException here.
        String res = (String) response;
        switch (apiId) {
            case ApiIds.ID_GET_INCENTIVE_NOTIFICATION:
                // A response that arrives after the fragment has left its activity is dropped.
                if(getActivity()!=null) {
                    if (Utils.checkValidJSON(res)) {
                        Gson gson = new Gson();
                        IncentiveNotificationResponseModal notificationResponse = gson.fromJson(res, IncentiveNotificationResponseModal.class);
                        if (notificationResponse.isError()) {
                            restClient.showErrorDialog(notificationResponse.getMessage());
                        } else {
                            notify(notificationResponse);
                        }
                    } else {
                        // Text that is not valid JSON is reported as a failure even though the
                        // request itself succeeded, hence the fixed code 200.
                        restClient.showFailresponse("Error", 200, response);
                    }
                }
        }
    }

    private void notify(IncentiveNotificationResponseModal notificationResponse) {
        // Data is applied only while the fragment is attached and visible. A response that reaches
        // a hidden fragment is discarded.
        if (getActivity() != null && isVisible()) {
            notifyData(notificationResponse.getData());
        }
    }

    @Override
    public void onFailResponse(int apiId, int responseCode, Object response) {
        restClient.hideProgDialog();
        setRefreshing(false);
        restClient.showFailresponse("Error", responseCode, response);
    }

    @Override
    public void onRestError(int apiId, Exception ex) {
        restClient.hideProgDialog();
        setRefreshing(false);
        // An unreachable host or a closed connection is shown as the internet message, which needs
        // an attached activity to look up. Any other exception goes to showExcption.
        if (ex instanceof UnknownHostException || ex instanceof ConnectionClosedException) {
            if (getActivity() != null) {
                restClient.showErrorDialog(getResources().getString(R.string.text_validation_internetmsg));
            }
        } else {
            restClient.showExcption("Error", ex);
        }
    }

    @Override
    public void networkNotAvailable() {
        restClient.hideProgDialog();
        setRefreshing(false);
        restClient.netNotAvail();
    }

    /**
     * Needs restClient from init, so it only works after onCreateView. The request is keyed by the
     * stored driver's language.
     */
    public  void getIncentiveNotifications(){
        // This is skipped while the fragment is detached, because reading the stored driver needs
        // the activity as its context.
        if(getActivity()!=null) {
            setRefreshing(true);
            Drivermodal.UserDetail drivermodal = AppPrefs.getuserDetail(getActivity());
            restClient.getIncentiveNotifications(drivermodal.getLanguage());
        }
    }


}
