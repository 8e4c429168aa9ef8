/*
 * Changes the driver's password from three fields and keeps the stored copy of it up to date. A
 * tap on the button runs checkEmpty and then checkValid, and each stops at the first problem and
 * shows one error dialog. Only if both pass does it hide the keyboard, put the request on the
 * button's tag and call changePasswordDriver. The RestClient reports back to this fragment through
 * the ApiHitListener methods. On success they copy the new password into the saved user detail and
 * close the screen; on failure they show an error.
 */
package com.driver.sidemenus.profile.personal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torveNex.CustomEditText;
import com.torveNex.CustomTextview;
import com.driver.Perfrences.AppPrefs;
import com.driver.R;
import com.driver.Rest.ApiIds;
import com.driver.Rest.ApiHitListener;
import com.driver.Rest.RestClient;
import com.driver.model.Drivermodal;
import com.driver.model.Drivermodal.UserDetail;
import com.driver.utilities.Utils;
import com.google.gson.Gson;
import com.koushikdutta.async.http.ConnectionClosedException;

import java.net.UnknownHostException;

public class FragChangePassword extends Fragment implements View.OnClickListener, ApiHitListener {
    private View view;
    RestClient restClient;
    private CustomEditText oldpass, newpass, cnfrm_new_password;
    private CustomTextview chngepass;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike CarListFragment, the view is inflated again on every call, so the fields start
        // empty each time the screen is shown.
        view = inflater.inflate(R.layout.fragment_change_password, container, false);
        init();
        return view;
    }

    private void init() {
        oldpass = view.findViewById(R.id.old_password);
        newpass = view.findViewById(R.id.new_password);
        cnfrm_new_password = view.findViewById(R.id.cnfrm_new_password);

        chngepass = view.findViewById(R.id.change_password);
        chngepass.setOnClickListener(this);
        // Passing this as the listener sends every result of the request back to the four
        // callbacks below.
        restClient = new RestClient(getActivity(), this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.change_password:
                callChangePassword();
                break;
            default:
                break;
        }
    }

    private void callChangePassword() {
        UserDetail drivermodal = new UserDetail();
        drivermodal.setNewpassword(newpass.getText().toString());
        drivermodal.setOldpassword(oldpass.getText().toString());
        // Emptiness is checked first, so an empty field gets its own message rather than the
        // generic length message.
        if (checkEmpty(drivermodal)) {
            if (checkValid(drivermodal)) {
                Utils.hideKeyboard(getActivity());
                // The tag keeps the request so onSuccessResponse can read the new password once
                // the server accepts it.
                chngepass.setTag(drivermodal);
                restClient.showProgDialog("Wait...");
                restClient.changePasswordDriver(drivermodal);
            }
        }
    }

    private boolean checkValid(UserDetail drivermodal) {
        boolean valid = false;
        // Both the old and the new password need at least 6 characters: "abc12" is 5 long and
        // fails, while "abc123" passes.
        if (drivermodal.getOldpassword().length() < 6) {
            restClient.showErrorDialog(getString(R.string.text_validation_valid_password));
        } else if (drivermodal.getNewpassword().length() < 6) {
            restClient.showErrorDialog(getString(R.string.text_validation_valid_password));
        } else {
            String cnfrmPassword = cnfrm_new_password.getText().toString();
            // The confirmation must match the new password exactly, including case.
            if (!drivermodal.getNewpassword().equals(cnfrmPassword)) {
                restClient.showErrorDialog(getString(R.string.text_validation_invalid_confirm_password));
            } else {
                valid = true;
            }
        }
        return valid;
    }

    /**
     * The old, new and confirm fields are checked in that order, and each must pass
     * Utils.checkValidString; the first one that fails picks the message.
     */
    private boolean checkEmpty(UserDetail drivermodal) {
        boolean flag = false;
        if (!Utils.checkValidString(drivermodal.getOldpassword())) {
            restClient.showErrorDialog(getString(R.string.text_validation_old_password));
        } else if (!Utils.checkValidString(drivermodal.getNewpassword())) {
            restClient.showErrorDialog(getString(R.string.text_validation_newpassword));
        } else {
            String cnfrmPassword = cnfrm_new_password.getText().toString();
            if (!Utils.checkValidString(cnfrmPassword)) {
                restClient.showErrorDialog(getString(R.string.text_validation_confirm_password));
            } else {
                flag = true;
            }
        }
        return flag;
    }

    @Override
    public void onSuccessResponse(int apiId, Object response) {
        restClient.hideProgDialog();
        String res = (String) response;
        // A reply that is not JSON is reported as a failure with code 200, because the HTTP call
        // itself did succeed.
        if (Utils.checkValidJSON(res)) {
            switch (apiId) {
                case ApiIds.ID_CHANGE:
                    Gson gson = new Gson();
                    Drivermodal drivermodal = gson.fromJson(res, Drivermodal.class);
                    // The server can return a normal response that reports an error; its message
                    // is shown as-is and nothing is saved.
                    if (drivermodal.isError()) {
                        restClient.showErrorDialog(drivermodal.getMessage());
                    } else {
                        UserDetail sendModal = (UserDetail) chngepass.getTag();
                        // The password stored in AppPrefs is replaced with the one just sent, so
                        // the saved user detail matches the server.
                        UserDetail userDetail = AppPrefs.getuserDetail(getActivity());
                        userDetail.setPassword(sendModal.getNewpassword());
                        userDetail.setLanguage("1");
                        AppPrefs.saveUserdetail(getActivity(), userDetail);
                        restClient.showToast(drivermodal.getMessage());
                        // Going back removes this screen only after the new password has been
                        // saved and the toast shown.
                        getActivity().onBackPressed();
                    }
                    break;
            }
        } else {
            restClient.showFailresponse("Error in Change Password", 200, response);
        }

    }

    @Override
    public void onFailResponse(int apiId, int responseCode, Object response) {
        restClient.hideProgDialog();
        restClient.showFailresponse("Error in Change Password", responseCode, response);

    }

    @Override
    public void onRestError(int apiId, Exception e) {
        restClient.hideProgDialog();
        // Unknown-host and closed-connection errors get the internet message; the getActivity()
        // check skips the dialog if the fragment is no longer attached.
        if (e instanceof UnknownHostException || e instanceof ConnectionClosedException) {
            if (getActivity() != null) {
                restClient.showErrorDialog(getResources().getString(R.string.text_validation_internetmsg));
            }
        } else {
            restClient.showExcption("Error in Change Password", e);
        }

    }

    @Override
    public void networkNotAvailable() {
        // Every callback hides the progress dialog first, because showProgDialog was called before
        // each request.
        restClient.hideProgDialog();
        restClient.netNotAvail();

    }

}
