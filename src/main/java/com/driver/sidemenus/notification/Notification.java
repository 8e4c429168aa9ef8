/*
 * Shows the driver's general notifications in a pull-to-refresh list loaded from the server.
 * onCreateView runs init, which creates the RestClient and gives the adapter the shared list, and
 * then fetches at once; a pull fetches again. Every ApiHitListener callback first hides the
 * progress dialog and stops the spinner. A good response replaces the list contents, while an
 * error flag, invalid JSON, an HTTP failure or an exception shows a RestClient dialog.
 */
package com.driver.sidemenus.notification;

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
import com.driver.Rest.ApiIds;
import com.driver.Rest.ApiHitListener;
import com.driver.Rest.RestClient;
import com.driver.model.NotificationResponseModal;
import com.driver.sidemenus.notification.adapters.NotificationAdapter;
import com.driver.utilities.Utils;
import com.google.gson.Gson;
import com.koushikdutta.async.http.ConnectionClosedException;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class Notification extends Fragment implements ApiHitListener{

    private View view;
    RestClient restClient;
    ListView lv_notification;
    TextView tv_no_pomotion;
    NotificationAdapter adapter;
    private SwipeRefreshLayout swipe_refresh_layout;
    /**
     * init passes this list to the adapter by reference, so notifyData edits it in place rather
     * than assigning a new list.
     */
    List<NotificationResponseModal.NotificationData> list = new ArrayList<>();
    /**
     * Does nothing until init has created the adapter. A null or empty argument still clears the
     * old rows, which leaves the empty view showing.
     */
    public void notifyData(List<NotificationResponseModal.NotificationData> notifications) {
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
        view = inflater.inflate(R.layout.fragment_notification, container, false);
        init();
        // init must come first, because getNotifications uses the restClient it creates.
        getNotifications();
        return view;
    }

    public void setRefreshing(boolean refreshing) {
        if (swipe_refresh_layout != null) {
            swipe_refresh_layout.setRefreshing(refreshing);
        }
    }

    private void init(){
        swipe_refresh_layout = view.findViewById(R.id.swipe_refresh_layout);
        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getNotifications();
            }
        });
        restClient = new RestClient(getActivity(), this);
        lv_notification = view.findViewById(R.id.lv_notification);
        tv_no_pomotion = view.findViewById(R.id.tv_no_pomotion);
        // tv_no_pomotion replaces the list whenever the list has no rows, including before the
        // first response.
        lv_notification.setEmptyView(tv_no_pomotion);
        adapter =new NotificationAdapter(getActivity(),list);
        lv_notification.setAdapter(adapter);
    }


    @Override
    public void onSuccessResponse(int apiId, Object response) {
        restClient.hideProgDialog();
        setRefreshing(false);
        // The body is expected as a String; another type fails the cast.
        String res = (String) response;
        switch (apiId) {
            case ApiIds.ID_GET_NOTIFICATION:
                // notify below checks attachment and visibility before touching the list, so a
                // late response cannot change a detached screen.
                if (Utils.checkValidJSON(res)) {
                    Gson gson = new Gson();
                    NotificationResponseModal notificationResponse = gson.fromJson(res, NotificationResponseModal.class);
                    if (notificationResponse.isError()) {
                        restClient.showErrorDialog(notificationResponse.getMessage());
                    } else {
                        notify(notificationResponse);
                    }
                } else {
                    // Invalid JSON on an otherwise successful reply is reported as a failure with
                    // code 200.
                    restClient.showFailresponse("Error", 200, response);
                }
        }
    }

    private void notify(NotificationResponseModal notificationResponse) {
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
        // Looking up the internet message needs an attached activity. Every other exception goes
        // to showExcption.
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
     * Works only after onCreateView, since restClient is created in init. The spinner is turned on
     * here, and each of the four callbacks turns it off.
     */
    public  void getNotifications(){
        setRefreshing(true);
        restClient.getNotifications();
    }


}
