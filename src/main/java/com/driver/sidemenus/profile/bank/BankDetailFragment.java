/*
 * Shows and edits the driver's bank details. The four fields are pre-filled from the user detail
 * stored in preferences, and the update button checks each input before sending them to the
 * server. The values sent are parked in the button's tag, so that on a successful reply they can
 * be copied onto the stored user detail and saved back to preferences. Failure replies, network
 * errors and the no-network case each hide the progress dialog and show a message.
 */
package com.driver.sidemenus.profile.bank;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torveNex.CustomEditText;
import com.driver.Perfrences.AppPrefs;
import com.driver.R;
import com.driver.Rest.ApiIds;
import com.driver.Rest.ApiHitListener;
import com.driver.Rest.RestClient;
import com.driver.model.Drivermodal;
import com.driver.model.UpdateBankDetailResponseModal;
import com.driver.utilities.Utils;
import com.google.gson.Gson;
import com.koushikdutta.async.http.ConnectionClosedException;

import java.net.UnknownHostException;

public class BankDetailFragment extends Fragment implements View.OnClickListener,ApiHitListener {
    private View view;
    RestClient restClient;
    TextView tv_update_bankdetail;

    CustomEditText tv_ac_holder_name,tv_bank_name,tv_bsbnumber,tv_ac_no;
    /**
     * Holds the stored user detail loaded in setDatas; the success handler updates and saves this
     * same object.
     */
    Drivermodal.UserDetail modal;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and refilled from preferences on every onCreateView, so recreating
        // the tab shows the latest saved values.
        view  = inflater.inflate(R.layout.fragment_bankdetail,container,false);
        init();
        return view;
    }

    private void init() {
       restClient = new RestClient(getActivity(),this);
        tv_update_bankdetail = view.findViewById(R.id.tv_update_bankdetail);
        tv_ac_holder_name = view.findViewById(R.id.tv_ac_holder_name);
        tv_bank_name = view.findViewById(R.id.tv_bank_name);
        tv_bsbnumber = view.findViewById(R.id.tv_bsbnumber);
        tv_ac_no = view.findViewById(R.id.tv_ac_no);
        tv_update_bankdetail.setOnClickListener(this);
        setDatas();
    }

    private void setDatas() {
        modal = AppPrefs.getuserDetail(getActivity());
        if(modal != null){
            // Each field is filled only when its stored value passes the check; otherwise the
            // field keeps its current content.
            if(Utils.checkValidString(modal.getAccount_name())){
                tv_ac_holder_name.setText(modal.getAccount_name());
            }
            if(Utils.checkValidString(modal.getBank_name())){
                tv_bank_name.setText(modal.getBank_name());
            }
            if(Utils.checkValidString(modal.getBsb_no())){
                tv_bsbnumber.setText(modal.getBsb_no());
            }
            if(Utils.checkValidString(modal.getBank_account_no())){
                tv_ac_no.setText(modal.getBank_account_no());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_update_bankdetail:
                callUpdateBankDetail();
                break;
        }
    }

    private void callUpdateBankDetail() {
        String bankName = tv_bank_name.getText().toString().trim();
        String hoderName = tv_ac_holder_name.getText().toString().trim();
        String bsbnumber = tv_bsbnumber.getText().toString().trim();
        String acNo = tv_ac_no.getText().toString().trim();

        // Fields are checked in the order bank name, holder name, BSB, account number; only the
        // first one that fails is reported, and no request is sent.
        if (!Utils.checkValidString(bankName)) {
            restClient.showErrorDialog(getString(R.string.text_validation_bankname));
        }
        else if (!Utils.checkValidString(hoderName)) {
            restClient.showErrorDialog(getString(R.string.text_validation_account_holder_name));
        }
        else if (!Utils.checkValidString(bsbnumber)) {
            restClient.showErrorDialog(getString(R.string.text_validation_bsb_number));
        }
        else if (!Utils.checkValidString(acNo)) {
            restClient.showErrorDialog(getString(R.string.text_validation_account_number));
        }
        else{
            // The request carries a new detail that holds only the four bank fields, not the full
            // stored profile.
            Drivermodal.UserDetail drivermodal = new Drivermodal.UserDetail();
            drivermodal.setBank_name(bankName);
            drivermodal.setAccount_name(hoderName);
            drivermodal.setBsb_no(bsbnumber);
            drivermodal.setBank_account_no(acNo);
            Utils.hideKeyboard(getActivity());

            // The tag carries the sent values to onSuccessResponse; a second send before the reply
            // replaces them with the newer values.
            tv_update_bankdetail.setTag(drivermodal);
            restClient.showProgDialog("Wait...");
            restClient.updateBankDetail(drivermodal);
        }

    }

    @Override
    public void onSuccessResponse(int apiId, Object response) {
        restClient.hideProgDialog();
        String res = (String)response;
        // A body that is not valid JSON is shown as a failure with code 200, even though the
        // request itself reached the success callback.
        if(Utils.checkValidJSON(res)){
            switch (apiId){
                case ApiIds.ID_UPDATE_BANK_DETAIL:
                    Gson gson = new Gson();
                    UpdateBankDetailResponseModal updateBankDetailResponseModal;
                    updateBankDetailResponseModal = gson.fromJson(res,UpdateBankDetailResponseModal.class);
                    if(updateBankDetailResponseModal.isError()){
                        restClient.showErrorDialog(updateBankDetailResponseModal.getMessage());
                    }
                    else{
                        restClient.showToast(updateBankDetailResponseModal.getMessage());
                        Drivermodal.UserDetail sendModal = (Drivermodal.UserDetail)tv_update_bankdetail.getTag();

                        // Only the four bank fields change on the stored detail, so the rest of
                        // the saved profile is kept when it is written back.
                        modal.setBank_name(sendModal.getBank_name());
                        modal.setBank_account_no(sendModal.getBank_account_no());
                        modal.setBsb_no(sendModal.getBsb_no());
                        modal.setAccount_name(sendModal.getAccount_name());
                        AppPrefs.saveUserdetail(getActivity(), modal);
                    }
                    break;
            }
        }
        else{
            restClient.showFailresponse("Error", 200, response);
        }

    }

    @Override
    public void onFailResponse(int apiId, int responseCode, Object response) {
        restClient.hideProgDialog();
        restClient.showFailresponse("Error", responseCode, response);
    }

    @Override
    public void onRestError(int apiId, Exception ex) {
        restClient.hideProgDialog();
        // Host lookup failures and closed connections get the localised no-internet message; other
        // exceptions go to the generic exception display.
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
        restClient.netNotAvail();
    }
}
