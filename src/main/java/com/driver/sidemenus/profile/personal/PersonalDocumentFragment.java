/*
 * Shows the driver's licence and authorisation documents and lets the driver edit and resubmit
 * them from inside ActLandingScreen. onCreateView binds the views, fills them from the user detail
 * cached in AppPrefs, sets the host's drawer lock from whether personal docs are uploaded, and
 * asks the host to refetch the docs while the swipe spinner runs. A photo pick goes through
 * DialogChoosePicture: the dialog is parked as a tag on the update button until onActivityResult
 * reads it back, and the converted file path is tagged on the matching ImageView.
 * callUpdatePersonalDoc validates the fields and sends them through RestClient. The ApiHitListener
 * callbacks stop the spinners and, on a parsed success, save the returned docs, redraw the views
 * and reset the drawer lock.
 */
package com.driver.sidemenus.profile.personal;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torveNex.CustomTextview;
import com.driver.Rest.ApiIds;
import com.driver.Rest.ApiUrls;
import com.driver.Dialogs.SelectionDialog;
import com.driver.MyApplication;
import com.driver.Perfrences.AppPrefs;
import com.driver.R;
import com.driver.Rest.ApiHitListener;
import com.driver.Rest.RestClient;
import com.driver.activities.ActLandingScreen;
import com.driver.model.Drivermodal;
import com.driver.utilities.DialogChoosePicture;
import com.driver.utilities.Utils;
import com.google.gson.Gson;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.async.http.ConnectionClosedException;
import com.koushikdutta.ion.Ion;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InvalidObjectException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PersonalDocumentFragment extends Fragment implements View.OnClickListener , ApiHitListener, TextView.OnEditorActionListener {
    /**
     * These colours start as black and are replaced from colour resources in init(). Because they
     * are static, every instance of this fragment shares the last loaded values.
     */
    public static int COLOR_STATUS_PENDING_OR_REEJECT = Color.BLACK;
    public static int COLOR_STATUS_ACTIVE = Color.BLACK;
    public static int COLOR_STATUS_INREVIEW = Color.BLACK;
    private View view;
    MyApplication myApplication;
    RestClient restClient;
    Drivermodal.UserDetail modal;
    ImageView iv_licence_image,iv_authorisation_image;
    EditText et_licence_number,et_authorisation_number;
    TextView tv_licence_expirydate,tv_licence_type,tv_update_personal_doc_btn;
    LinearLayout ll_add_licence_photo,ll_add_authorisation_photo;
    CustomTextview tv_licence_add_photo,tv_licence_status,tv_authorisation_add_photo,tv_authorisation_status;
    SwipeRefreshLayout swipe_refresh_layout;
    /**
     * When true, a successful update calls onBackPressed on the host if the host's
     * checkAllValidDataFill() returns false.
     */
    boolean openAuto = false;

    public void setOpenAuto(boolean openAuto) {
        this.openAuto = openAuto;
    }

    public boolean isOpenAuto() {
        return openAuto;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        myApplication = (MyApplication) getActivity().getApplication();
        view=inflater.inflate(R.layout.fragment_personal_document,container,false);
        // The order matters: init() creates restClient and binds the views that setData() writes
        // to, and getDocs() needs swipe_refresh_layout to exist.
        init();
        setData();
        setupDrawerLock();
        getDocs();
        return view;
    }

//    ************************************* setupDrawerLock  ************************************************//
    private void setupDrawerLock() {
        // The host activity must be ActLandingScreen, or this cast throws. The lock flag passed is
        // simply the result of checkPersonalDocUploaded(): false while personal docs are missing,
        // true once they are uploaded.
        if (!((ActLandingScreen) getActivity()).checkPersonalDocUploaded())
        {
            ((ActLandingScreen) getActivity()).setDrawerLock(false);
        }else
        {
            ((ActLandingScreen) getActivity()).setDrawerLock(true);

        }
    }

    /**
     * get docs again... for refreshing the docs status
     */
    private void getDocs() {
        // The spinner started here is stopped by each of the four listener callbacks, so it clears
        // on success, HTTP failure, exception or no network.
        swipe_refresh_layout.setRefreshing(true);
        ((ActLandingScreen) getActivity()).getPersonalDocs();
    }

    @Override
    public void onDestroyView() {
        // Leaving this screen always sets the drawer lock to true, whatever the document state
        // was.
        super.onDestroyView();
        ((ActLandingScreen) getActivity()).setDrawerLock(true);

    }
    /*********************************** initialize all the variable ***************************************/

    private void init() {
        // This fragment is passed as the listener, so every call made through restClient reports
        // back to onSuccessResponse, onFailResponse, onRestError or networkNotAvailable below.
        restClient=new RestClient(getActivity(),this);
        // The static status colours are overwritten with the themed resource colours each time a
        // view is created.
        COLOR_STATUS_PENDING_OR_REEJECT = getResources().getColor(R.color.color_status_pending_or_reject);
        COLOR_STATUS_ACTIVE = getResources().getColor(R.color.color_status_active);
        COLOR_STATUS_INREVIEW = getResources().getColor(R.color.color_status_inreview);
        swipe_refresh_layout = view.findViewById(R.id.swipe_refresh_layout);
        // Pull-to-refresh reruns the same fetch as the first load.
        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDocs();
            }
        });
        tv_licence_add_photo=view.findViewById(R.id.tv_licence_add_photo);
        tv_licence_status=view.findViewById(R.id.tv_licence_status);
        ll_add_licence_photo=view.findViewById(R.id.ll_add_licence_photo);
        iv_licence_image =view.findViewById(R.id.iv_licence_image);
        et_licence_number=view.findViewById(R.id.et_licence_number);
        // Both edit texts route their keyboard actions to onEditorAction: Next on the licence
        // number opens the expiry picker, and Done on the authorisation number submits the form.
        et_licence_number.setOnEditorActionListener(this);
        tv_licence_expirydate =view.findViewById(R.id.tv_licence_expirydate);
        tv_licence_type=view.findViewById(R.id.tv_licence_type);
        tv_authorisation_add_photo=view.findViewById(R.id.tv_authorisation_add_photo);
        tv_authorisation_status=view.findViewById(R.id.tv_authorisation_status);
        ll_add_authorisation_photo=view.findViewById(R.id.ll_add_authorisation_photo);
        iv_authorisation_image =view.findViewById(R.id.iv_authorisation_image);
        et_authorisation_number=view.findViewById(R.id.et_authorisation_number);
        et_authorisation_number.setOnEditorActionListener(this);
        tv_update_personal_doc_btn =view.findViewById(R.id.tv_update_personal_doc_btn);

        ll_add_licence_photo.setOnClickListener(this);
        ll_add_authorisation_photo.setOnClickListener(this);
        tv_licence_type.setOnClickListener(this);
        tv_licence_expirydate.setOnClickListener(this);
        tv_update_personal_doc_btn.setOnClickListener(this);
    }
    /****************************** set saved personal document data to the views ****************************************************************************************/
    private void setData() {

        // modal is reloaded from preferences on every redraw. The click handlers read its user id,
        // and handlePersonalDocSuccess changes it and saves it back.
        modal = AppPrefs.getuserDetail(getActivity());
        Drivermodal.PersonDocs personDocs=modal.getDocs();
        // With no stored docs, every view keeps its layout default and no status text or colour is
        // set.
        if (personDocs!=null)
        {
//            licence doc
            if (Utils.checkValidString(personDocs.getLicense_no()))
            {
                et_licence_number.setText(personDocs.getLicense_no());
            }
            if (Utils.checkValidString(personDocs.getExpiry_date()))
            {
                tv_licence_expirydate.setText(personDocs.getExpiry_date());
            }
            if (Utils.checkValidString(personDocs.getLicense_type()))
            {
                tv_licence_type.setText(personDocs.getLicense_type());
            }
//            Authorisation Document
            if (Utils.checkValidString(personDocs.getIdentification_number()))
            {
                et_authorisation_number.setText(personDocs.getIdentification_number());
            }

            // NO_IMAGE is loaded when no copy was uploaded, so Ion always gets a URL. Any load
            // that yields no bitmap falls back to the launcher icon.
            String licence_url=ApiUrls.NO_IMAGE;

            if (Utils.checkValidString(personDocs.getUpload_license_copy()))
            {
                licence_url =personDocs.getUpload_license_copy();
                restClient.printLog("licence_url="+licence_url);
            }
            // Ion loads the image asynchronously and ignores the exception argument. Only a null
            // bitmap decides the fallback.
            Ion.with(getActivity())
                    .load(licence_url)
                    .asBitmap()
                    .setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception e, Bitmap result)
                        {
                            if (result!=null)
                            {
                                iv_licence_image.setImageBitmap(result);
                            }else
                            {
                                iv_licence_image.setImageResource(R.mipmap.ic_launcher);
                            }
                        }
                    });

            String authorisation_url=ApiUrls.NO_IMAGE;

            if (Utils.checkValidString(personDocs.getIdentification_image()))
            {
                authorisation_url =personDocs.getIdentification_image();
                restClient.printLog("authorisation_url="+authorisation_url);
            }
            Ion.with(getActivity())
                    .load(authorisation_url)
                    .asBitmap()
                    .setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception e, Bitmap result)
                        {
                            if (result!=null)
                            {
                                iv_authorisation_image.setImageBitmap(result);
                            }else
                            {
                                iv_authorisation_image.setImageResource(R.mipmap.ic_launcher);
                            }
                        }
                    });

//            *-------- setting status and name for licence docs --------*

            if (Utils.checkValidString(personDocs.getUpload_license_copy() ))
            {
                if (personDocs.getUpload_license_copy_approve().equals(getString(R.string.text_status_not_approve)) || personDocs.getUpload_license_copy_approve().equals(getString(R.string.text_status_rejected))) {
                    tv_licence_status.setTextColor(COLOR_STATUS_PENDING_OR_REEJECT);
                    tv_licence_status.setText(R.string.text_rejected);
                    tv_licence_add_photo.setText(R.string.text_change_photo);
                    ll_add_licence_photo.setVisibility(View.VISIBLE);
                } else if (personDocs.getUpload_license_copy_approve().equals(getString(R.string.text_status_pending))) {
                    tv_licence_status.setTextColor(COLOR_STATUS_INREVIEW);
                    tv_licence_status.setText(R.string.text_in_review);
                    tv_licence_add_photo.setText(R.string.text_change_photo);
                    ll_add_licence_photo.setVisibility(View.VISIBLE);
                } else {
                    tv_licence_status.setTextColor(COLOR_STATUS_ACTIVE);
                    tv_licence_status.setText(R.string.text_active);
                    tv_licence_add_photo.setText(R.string.text_change_photo);
                    ll_add_licence_photo.setVisibility(View.VISIBLE);
                }

            }else
            {
                tv_licence_status.setTextColor(COLOR_STATUS_PENDING_OR_REEJECT);
                tv_licence_status.setText(R.string.text_pending);
                tv_licence_add_photo.setText(R.string.text_add_photo);
                ll_add_licence_photo.setVisibility(View.VISIBLE);
            }

//            *-------- setting status and name for Authorisation docs --------*

            if (Utils.checkValidString(personDocs.getIdentification_image() ))
            {
                if (personDocs.getIdentification_image_approve().equals(getString(R.string.text_status_not_approve)) || personDocs.getIdentification_image_approve().equals(getString(R.string.text_status_rejected))) {
                    tv_authorisation_status.setTextColor(COLOR_STATUS_PENDING_OR_REEJECT);
                    tv_authorisation_status.setText(R.string.text_rejected);
                    tv_authorisation_add_photo.setText(R.string.text_change_photo);
                    ll_add_authorisation_photo.setVisibility(View.VISIBLE);
                } else if (personDocs.getIdentification_image_approve().equals(getString(R.string.text_status_pending))) {
                    tv_authorisation_status.setTextColor(COLOR_STATUS_INREVIEW);
                    tv_authorisation_status.setText(R.string.text_in_review);
                    tv_authorisation_add_photo.setText(R.string.text_change_photo);
                    ll_add_authorisation_photo.setVisibility(View.VISIBLE);
                } else {
                    tv_authorisation_status.setTextColor(COLOR_STATUS_ACTIVE);
                    tv_authorisation_status.setText(R.string.text_active);
                    tv_authorisation_add_photo.setText(R.string.text_change_photo);
                    ll_add_authorisation_photo.setVisibility(View.VISIBLE);
                }

            }else
            {
                tv_authorisation_status.setTextColor(COLOR_STATUS_PENDING_OR_REEJECT);
                tv_authorisation_status.setText(R.string.text_pending);
                tv_authorisation_add_photo.setText(R.string.text_add_photo);
                ll_add_authorisation_photo.setVisibility(View.VISIBLE);
            }
        }

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The viewId in the bundle comes back through getExtraData() in onActivityResult and
            // tells it which image view the picked photo belongs to.
            case R.id.ll_add_licence_photo: {
                Bundle bundle = new Bundle();
                bundle.putInt("viewId", R.id.ll_add_licence_photo);
                DialogChoosePicture dialogChoosePicture = new DialogChoosePicture(getActivity(), DialogChoosePicture.CHOOSE_IMAGE, "licence_" + modal.getUserid(), PersonalDocumentFragment.this, bundle);
                // The dialog is stored as a tag on the update button so onActivityResult can find
                // it later. Opening a second picker replaces the first.
                tv_update_personal_doc_btn.setTag(R.string.dialogkey, dialogChoosePicture);
                dialogChoosePicture.showDialog();
                break;
            }
            case R.id.tv_licence_expirydate: {
                showDatePicker(v);
                break;
            }
            case R.id.tv_licence_type: {
                showLicenceTypes();
                break;
            }

            // This mirrors the licence case, but with the authorisation view id and file prefix.
            case R.id.ll_add_authorisation_photo: {
                Bundle bundle = new Bundle();
                bundle.putInt("viewId", R.id.ll_add_authorisation_photo);
                DialogChoosePicture dialogChoosePicture = new DialogChoosePicture(getActivity(), DialogChoosePicture.CHOOSE_IMAGE, "authorisation_" + modal.getUserid(), PersonalDocumentFragment.this, bundle);
                tv_update_personal_doc_btn.setTag(R.string.dialogkey, dialogChoosePicture);
                dialogChoosePicture.showDialog();
                break;
            }


            // The update button only calls callUpdatePersonalDoc; that method does all the
            // validation.
            case R.id.tv_update_personal_doc_btn: {
                callUpdatePersonalDoc();
                break;
            }
            default:
                break;
        }
    }

    /**
     * date picker dialog for selecting the licence expiry date
     */
    private void showDatePicker(final View clickedView) {
        Utils.hideKeyboard(getActivity());
        Calendar now = Calendar.getInstance();
        Calendar previousSelectedCal = null;
        if (clickedView.getTag() != null) {
            previousSelectedCal = (Calendar) clickedView.getTag();
        }

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.DatePickerTheme, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based, like Calendar.MONTH, so the value is copied
                // unchanged. Month index 0 formats as "01" under yyyy-MM-dd.
                Calendar now = Calendar.getInstance();
                now.set(Calendar.YEAR, year);
                now.set(Calendar.MONTH, month);
                now.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                clickedView.setTag(now);
                final Date date = now.getTime();
                // The yyyy-MM-dd text written to the label is exactly what callUpdatePersonalDoc
                // sends as the expiry date.
                final SimpleDateFormat df = new SimpleDateFormat(
                        "yyyy-MM-dd");
                switch (clickedView.getId()) {

                    case R.id.tv_licence_expirydate: {
                        tv_licence_expirydate.setText(df.format(date));
                        break;
                    }

                }
            }
        }, previousSelectedCal == null ? now.get(Calendar.YEAR) : previousSelectedCal.get(Calendar.YEAR),
                previousSelectedCal == null ? now.get(Calendar.MONTH) : previousSelectedCal.get(Calendar.MONTH),
                previousSelectedCal == null ? now.get(Calendar.DAY_OF_MONTH) : previousSelectedCal.get(Calendar.DAY_OF_MONTH));

        // The expiry date and tv_clearence_vailtill cannot go earlier than the current moment.
        // tv_clearence_obtainend_date instead cannot go later than it.
        switch (clickedView.getId()) {

            case R.id.tv_licence_expirydate:
            case R.id.tv_clearence_vailtill: {
                datePickerDialog.getDatePicker().setMinDate(now.getTimeInMillis());
                break;
            }
            case R.id.tv_clearence_obtainend_date: {
                datePickerDialog.getDatePicker().setMaxDate(now.getTimeInMillis());
                break;
            }

        }
        datePickerDialog.show();
    }
    /********************************************* select licence type *********************************************************************/

    private void showLicenceTypes() {
        // This runs only while the fragment is attached and visible, because it needs the activity
        // for resources and the dialog.
        if (this.getActivity() != null && this.isVisible()) {

            String[] licenceTypes = getResources().getStringArray(R.array.licence_types);
            ArrayList<String> licenceTypesArrayList = new ArrayList<String>();
            for (String licencetype : licenceTypes) {
                licenceTypesArrayList.add(licencetype);
            }
            // The list is never null here. The size check catches an empty licence_types array,
            // which shows an error dialog instead.
            if (licenceTypesArrayList != null && licenceTypesArrayList.size() > 0) {
                SelectionDialog<String> dialog = new SelectionDialog<String>(this.getActivity(), getString(R.string.selection_select_licencetype), licenceTypesArrayList, new SelectionDialog.SelectionDialogListner() {

                    @Override
                    public void itemSelected(Dialog dialog, int pos, Object object) {
                        dialog.dismiss();
                        String licenceType = (String) object;
                        // Position 0 counts as no selection: it clears the tag and the text, so a
                        // later update fails with the licence type message.
                        if (pos == 0) {
                            tv_licence_type.setTag(null);
                            tv_licence_type.setText("");
                        } else {
                            tv_licence_type.setTag(licenceType);
                            tv_licence_type.setText(licenceType);
                        }

                    }
                });
                dialog.show();
            } else {
                restClient.showErrorDialog(getString(R.string.text_no_licence_type_found));

            }
        }
    }


    /**************************************************** get root responce from all choose image dialog ****************************/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed picks are ignored, and any earlier picked photo and its path tag
        // stay as they were.
        if (resultCode == Activity.RESULT_OK) {
            int profilepicsize = (int) getResources().getDimension(R.dimen.profile_pic_size);
            int converted_imagesize = (int) getResources().getDimension(R.dimen.converted_imagesize);
            int converted_imagesize_height = (int) getResources().getDimension(R.dimen.converted_imagesize_height);
            // If no picker was opened from this view there is no tag, and the result is dropped.
            DialogChoosePicture dialogChoosePicture = (DialogChoosePicture) tv_update_personal_doc_btn.getTag(R.string.dialogkey);
            if (dialogChoosePicture != null) {
//					 this option for library
                if (requestCode == DialogChoosePicture.GALLERY && data != null) {
                    dialogChoosePicture.setImgUri(data.getData());
                }

                try {
                    // The bitmap decoded at the square profile_pic_size is only the on-screen
                    // preview. convertFileandSave writes the resized copy whose path is tagged on
                    // the ImageView and later uploaded.
                    Bitmap bitmap = dialogChoosePicture.getBitmap(profilepicsize, profilepicsize, true);
                    if (bitmap != null) {
                        Bundle bundle = dialogChoosePicture.getExtraData();
                        if (bundle != null) {
                            // The viewId chosen in onClick picks the target. An unknown id leaves
                            // both images and tags untouched.
                            int viewId = bundle.getInt("viewId");
                            switch (viewId) {

                                case R.id.ll_add_licence_photo: {
                                    dialogChoosePicture.convertFileandSave(converted_imagesize, converted_imagesize_height, "license_" + modal.getUserid());
                                    iv_licence_image.setImageBitmap(bitmap);
                                    iv_licence_image.setTag(R.string.imagepathkey, dialogChoosePicture.getFileconvertedPath());
                                    break;
                                }
                                case R.id.ll_add_authorisation_photo: {
                                    dialogChoosePicture.convertFileandSave(converted_imagesize, converted_imagesize_height, "authorisation_" + modal.getUserid());
                                    iv_authorisation_image.setImageBitmap(bitmap);
                                    iv_authorisation_image.setTag(R.string.imagepathkey, dialogChoosePicture.getFileconvertedPath());
                                    break;
                                }

                                default:
                                    break;
                            }

                        }

                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    restClient.showToast(getString(R.string.text_error_file_not_found));
                } catch (InvalidObjectException e) {
                    e.printStackTrace();
                    restClient.showToast(getString(R.string.text_error_img_dimension_not_found));
                } catch (IOException e) {
                    e.printStackTrace();
                    restClient.showToast(getString(R.string.text_error_ioexp));
                }catch (Exception e) {
                    e.printStackTrace();
                    restClient.showToast(getString(R.string.text_error_exp));
                }

            }
        }
    }


    @Override
    public void onSuccessResponse(int apiId, Object responce)
    {
        // Every response path first closes the progress dialog and the refresh spinner.
        restClient.hideProgDialog();
        swipe_refresh_layout.setRefreshing(false);
        // The response is treated as a String. Text that fails checkValidJSON is reported through
        // showFailresponse with code 200.
        String res=(String)responce;
        if (Utils.checkValidJSON(res))
        {
            // 34: update personal documents
            if (apiId==ApiIds.ID_UPDATE_PERSONAL_DOC)
            {
                Gson gson=new Gson();
                // Both API ids parse into Drivermodal. An error flag shows the server message, and
                // a missing data object shows a fixed parse message.
                Drivermodal driverModal=gson.fromJson(res,Drivermodal.class);
                if (driverModal.isError())
                {
                    restClient.showErrorDialog(driverModal.getMessage());
                }else
                {
                    Drivermodal.UserDetail userDetail=driverModal.getData();
                    if (userDetail==null)
                    {
                        restClient.showErrorDialog("user modal not parsed");
                    }else
                    {
                        restClient.showToast(driverModal.getMessage());
                        handlePersonalDocSuccess(userDetail.getDocs());
                        // Clearing the path tags after a successful upload means a later update
                        // sends no image unless a new photo is picked.
                        iv_licence_image.setTag(R.string.imagepathkey, null);
                        iv_authorisation_image.setTag(R.string.imagepathkey, null);
                        // In auto-open mode the screen closes itself after a successful save when
                        // checkAllValidDataFill() returns false.
                        if (isOpenAuto())
                        {
                            if (!((ActLandingScreen)getActivity()).checkAllValidDataFill()) {
                                getActivity().onBackPressed();
                            }
                        }


                    }
                }
            } else if (apiId==ApiIds.ID_GET_PERSONAL_DOC)
            {
                // 35: get personal documents
                Gson gson=new Gson();
                // A fetch result is handled like an update result, but with no toast and no
                // clearing of the image path tags.
                Drivermodal driverModal=gson.fromJson(res,Drivermodal.class);
                if (driverModal.isError())
                {
                    restClient.showErrorDialog(driverModal.getMessage());
                }else
                {
                    Drivermodal.UserDetail userDetail=driverModal.getData();
                    if (userDetail==null)
                    {
                        restClient.showErrorDialog("user modal not parsed");
                    }else
                    {
                        handlePersonalDocSuccess(userDetail.getDocs());


                    }
                }
            }
        }else
        {
            restClient.showFailresponse("Error",200,responce);
        }

    }

    /**
     * The save must come before setData(), because setData() reloads modal from AppPrefs and would
     * otherwise redraw the old docs.
     */
    private void handlePersonalDocSuccess(Drivermodal.PersonDocs personDocs) {
        modal.setDocs(personDocs);
        AppPrefs.saveUserdetail(getActivity(), modal);
        setData();
        setupDrawerLock();
    }


    @Override
    public void onFailResponse(int apiId, int responcecode, Object responce)
    {
        restClient.hideProgDialog();
        swipe_refresh_layout.setRefreshing(false);
        restClient.showFailresponse("Error",responcecode,responce);
    }

    @Override
    public void onRestError(int apiId, Exception ex)
    {
        restClient.hideProgDialog();
        swipe_refresh_layout.setRefreshing(false);

        // Unknown-host and closed-connection errors show the internet message, but only while
        // still attached. Any other exception goes to showExcption.
        if (ex instanceof UnknownHostException || ex instanceof ConnectionClosedException)
        {
            if (getActivity() != null)
            {
                restClient.showErrorDialog(getResources().getString(R.string.text_validation_internetmsg));
            }
        }else
        {
            restClient.showExcption("Error",ex);
        }

    }

    @Override
    public void networkNotAvailable() {
        restClient.hideProgDialog();
        swipe_refresh_layout.setRefreshing(false);
        restClient.netNotAvail();
    }


    /**
     * Each check shows its own dialog and returns on the first failure, so nothing is sent unless
     * every field passes. newDocs holds only the values taken from the form, plus photo paths
     * picked since the last successful update.
     */
    private void callUpdatePersonalDoc()
    {
        // A stored user detail without a docs object is checked as one with empty docs, so every
        // photo is then required.
        Drivermodal.PersonDocs oldDocs=modal.getDocs()!=null?modal.getDocs():new Drivermodal.PersonDocs();
        Drivermodal.PersonDocs newDocs=new Drivermodal.PersonDocs();

        // This is the converted file path set in onActivityResult, or null if no photo was picked
        // since the last success.
        String license_image=(String)iv_licence_image.getTag(R.string.imagepathkey);
        String lice_no=et_licence_number.getText().toString();
        String expiryTill=tv_licence_expirydate.getText().toString();
        String lic_type=tv_licence_type.getText().toString();

        // A photo is required when no copy is stored, or when the stored copy's approval is
        // not-approved or rejected. Otherwise the existing copy can stay and no image is sent.
        if (!Utils.checkValidString(oldDocs.getUpload_license_copy()) && !Utils.checkValidString(license_image))
        {
            restClient.showErrorDialog(getString(R.string.text_validation_licence_photo));
            return;
        }else if (Utils.checkValidString(oldDocs.getUpload_license_copy()) && (oldDocs.getUpload_license_copy_approve().equals(getString(R.string.text_status_not_approve)) || oldDocs.getUpload_license_copy_approve().equals(getString(R.string.text_status_rejected)))  && !Utils.checkValidString(license_image))
        {
                restClient.showErrorDialog(getString(R.string.text_validation_change_licence_photo));
                return;
        }
        if (Utils.checkValidString(license_image))
        {
            newDocs.setUpload_license_copy(license_image);
        }

        // The number, expiry date and type are checked in that order. An empty label, including a
        // type cleared by choosing position 0, stops the update.
        if (!Utils.checkValidString(lice_no))
        {
            restClient.showErrorDialog(getString(R.string.text_validation_licence_number));
            return;
        }
        newDocs.setLicense_no(lice_no);

        if (!Utils.checkValidString(expiryTill))
        {
            restClient.showErrorDialog(getString(R.string.text_validation_licence_exp_date));
            return;
        }
        newDocs.setExpiry_date(expiryTill);

        if (!Utils.checkValidString(lic_type))
        {
            restClient.showErrorDialog(getString(R.string.text_validation_licence_type));
            return;
        }
        newDocs.setLicense_type(lic_type);

        String autho_no=et_authorisation_number.getText().toString();
        String authorisation_image=(String)iv_authorisation_image.getTag(R.string.imagepathkey);

        // The authorisation photo follows the same rule as the licence photo, checked against the
        // stored identification image and its approval value.
        if (!Utils.checkValidString(oldDocs.getIdentification_image()) && !Utils.checkValidString(authorisation_image))
        {
            restClient.showErrorDialog(getString(R.string.text_validation_authorisation_photo));
            return;
        }else if (Utils.checkValidString(oldDocs.getIdentification_image()) && (oldDocs.getIdentification_image_approve().equals(getString(R.string.text_status_not_approve)) || oldDocs.getIdentification_image_approve().equals(getString(R.string.text_status_rejected)))  && !Utils.checkValidString(authorisation_image))
        {
            restClient.showErrorDialog(getString(R.string.text_validation_change_authorisation_photo));
            return;
        }

        if (Utils.checkValidString(authorisation_image))
        {
            newDocs.setIdentification_image(authorisation_image);
        }

        if (!Utils.checkValidString(autho_no))
        {
            restClient.showErrorDialog(getString(R.string.text_validation_authorisation_number));
            return;
        }
        newDocs.setIdentification_number(autho_no);


        // The keyboard is hidden and a progress dialog shown before sending. The answer comes back
        // through onSuccessResponse with ID_UPDATE_PERSONAL_DOC or through the failure callbacks.
        Utils.hideKeyboard(getActivity());
        restClient.showProgDialog("Wait...");
        restClient.updatePersonalDocs(newDocs);

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // The method returns true only when it acted on the key. Any other action or view returns
        // false so the default editor handling runs.
        boolean handled = true;

        switch (v.getId())
        {
            case R.id.et_licence_number:
            {
                if (EditorInfo.IME_ACTION_NEXT == actionId)
                {
                    et_licence_number.clearFocus();
                    // performClick goes through onClick, so this opens the same expiry date picker
                    // as a tap.
                    tv_licence_expirydate.performClick();
                    return handled;
                }
                break;
            }

            case R.id.et_authorisation_number: {
                if (EditorInfo.IME_ACTION_DONE == actionId)
                {
                    et_authorisation_number.clearFocus();
                    // Done on the last field submits the form exactly as a tap on the update
                    // button would.
                    tv_update_personal_doc_btn.performClick();
                    return handled;
                }
                break;
            }
            default:
                break;
        }

        return false;
    }

}
