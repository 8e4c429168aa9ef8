/*
 * Collects a driver's new vehicle details and submits them to the server as one car record: three
 * document photos, registration, make, model, color, year, inspection data, insurance data and
 * partner authorization. Picker and dialog callbacks store each choice as a view tag (make and
 * model objects, date Calendars, image file paths, a Y/N code), and callSaveCar reads those tags
 * back, so the tags as well as the visible text decide what is sent. Choosing a make starts a
 * model-list request, and the response fills the shared model list that the model picker reads.
 * Photo capture leaves its picture dialog on the save button's tag so that onActivityResult can
 * finish the image. After a successful add, the drawer lock is recomputed, the screen may pop
 * itself, and an optional listener receives the server's car list.
 */
package com.driver.sidemenus.profile.car;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.driver.model.DriversVehicleResponse;
import com.driver.model.VehicleMakesModal;
import com.driver.model.VehicleModalResponse;
import com.driver.utilities.DialogChoosePicture;
import com.driver.utilities.Utils;
import com.google.gson.Gson;
import com.koushikdutta.async.http.ConnectionClosedException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InvalidObjectException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AddNewVehicleFragment extends Fragment implements View.OnClickListener, ApiHitListener, TextView.OnEditorActionListener {
    private View view;
    TextView tv_car_make,tv_car_modal,tv_manufactured_year,tv_setting_capacity,tv_expiry_date,tv_safety_expiry_date,tv_partner_autho;
    ImageView iv_car_image,iv_saftey_image,iv_view_info,iv_insurance_image;
    EditText et_car_registration_number,et_car_color,et_safty_number;
    LinearLayout ll_add_car_photo,ll_add_safty_photo,ll_add_insurance_photo,ll_partner_is_authorized;
    TextView tv_car_photo_status,tv_safty_photo_status,tv_insurance_status;
    TextView tv_car_save_btn;
    RestClient restClient;
    MyApplication myApplication;
    Drivermodal.UserDetail modal;
    /**
     * Models for the currently chosen make. onSuccessResponse fills it, choosing a new make clears
     * it, and showVehicleMakesModals reads it, so it stays empty until the model request for the
     * current make succeeds.
     */
    ArrayList<VehicleModalResponse.Modal> vehicleMakesModal = new ArrayList<>();
    /**
     * When true, a successful save does not pop the screen at once; it goes back only if the
     * landing activity's checkAllValidDataFill returns false (see onSuccessResponse).
     */
    boolean openAuto=false;
    public void setOpenAuto(boolean openAuto){
        this.openAuto=openAuto;
    }
    public boolean isOpenAuto(){
        return openAuto;
    }
    /**
     * Receives the server's car list after a successful add; when it is null, the add completes
     * without notifying anyone.
     */
    AddNewCarListner addNewCarListner;

    public AddNewCarListner getAddNewCarListner() {
        return addNewCarListner;
    }

    public void setAddNewCarListner(AddNewCarListner addNewCarListner) {
        this.addNewCarListner = addNewCarListner;
    }

    public AddNewVehicleFragment() {
        // Required empty public constructor
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast requires the application object to be a MyApplication, and the fragment must
        // already be attached to an activity.
        this.myApplication = (MyApplication) getActivity().getApplication();
        view = inflater.inflate(R.layout.fragment_add_new_vehicle, container, false);
        init();
        setupDrawerLock();
        // Starts fetching the make list each time the view is created. showVehicleMakes reads
        // makes from the "vehical_make" preference value, not from this call, so its picker shows
        // an error until that value holds a valid list.
        this.myApplication.callGetVehicalMakeList();
        return view;
    }
    /**
     * Locks the navigation drawer when checkVehicleCount returns true for the stored user and
     * unlocks it otherwise. With no stored user the lock state is left as it was, and a host that
     * is not an ActLandingScreen would make the cast throw.
     */
    private void setupDrawerLock() {
        final Drivermodal.UserDetail userDetail = AppPrefs.getuserDetail(getActivity());
        if (userDetail != null) {
            if (!((ActLandingScreen) getActivity()).checkVehicleCount(userDetail)) {
                ((ActLandingScreen) getActivity()).setDrawerLock(false);
            } else {
                ((ActLandingScreen) getActivity()).setDrawerLock(true);
            }
        }
    }

    /**
     * Caches the stored user detail in modal; its user id names the photo files, so capturePhoto
     * and onActivityResult depend on a stored user. It then binds every view and routes clicks and
     * IME actions to this fragment.
     */
    private void init() {
        modal = AppPrefs.getuserDetail(getActivity());
        restClient = new RestClient(getActivity(), this);

        tv_car_photo_status = view.findViewById(R.id.tv_car_photo_status);
        ll_add_car_photo = view.findViewById(R.id.ll_add_car_photo);
        et_car_registration_number = view.findViewById(R.id.et_car_registration_number);
        et_car_color = view.findViewById(R.id.et_car_color);
        tv_car_make = view.findViewById(R.id.tv_car_make);
        tv_car_modal = view.findViewById(R.id.tv_car_modal);
        iv_car_image = view.findViewById(R.id.iv_car_image);

        tv_safty_photo_status = view.findViewById(R.id.tv_safty_photo_status);
        ll_add_safty_photo = view.findViewById(R.id.ll_add_safty_photo);
        et_safty_number = view.findViewById(R.id.et_safty_number);
        tv_safety_expiry_date = view.findViewById(R.id.tv_safety_expiry_date);
        tv_manufactured_year = view.findViewById(R.id.tv_manufactured_year);
        tv_setting_capacity = view.findViewById(R.id.tv_setting_capacity);
        iv_saftey_image = view.findViewById(R.id.iv_saftey_image);
        iv_view_info = view.findViewById(R.id.iv_view_info);

        tv_insurance_status = view.findViewById(R.id.tv_insurance_status);
        ll_add_insurance_photo = view.findViewById(R.id.ll_add_insurance_photo);
        tv_expiry_date = view.findViewById(R.id.tv_expiry_date);
        tv_partner_autho = view.findViewById(R.id.tv_partner_autho);
        ll_partner_is_authorized = view.findViewById(R.id.ll_partner_is_authorized);
        iv_insurance_image = view.findViewById(R.id.iv_insurance_image);
        tv_car_save_btn = view.findViewById(R.id.tv_car_save_btn);

        // Only these three edit texts get editor listeners; their Next action jumps straight to
        // the following picker instead of the next focusable field (see onEditorAction).
        et_car_registration_number.setOnEditorActionListener(this);
        et_car_color.setOnEditorActionListener(this);
        et_safty_number.setOnEditorActionListener(this);

        iv_view_info.setOnClickListener(this);
        ll_add_car_photo.setOnClickListener(this);
        ll_add_safty_photo.setOnClickListener(this);
        ll_add_insurance_photo.setOnClickListener(this);
        tv_car_save_btn.setOnClickListener(this);
        tv_car_make.setOnClickListener(this);
        tv_car_modal.setOnClickListener(this);
        tv_manufactured_year.setOnClickListener(this);
        tv_setting_capacity.setOnClickListener(this);
        tv_expiry_date.setOnClickListener(this);
        tv_safety_expiry_date.setOnClickListener(this);
        ll_partner_is_authorized.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Routes every registered click by view id; all three photo rows share capturePhoto, which
        // tells them apart by id again.
        switch (v.getId()) {
            case R.id.ll_add_car_photo:
                capturePhoto(v);
                break;
            case R.id.ll_add_safty_photo:
                capturePhoto(v);
                break;
            case R.id.ll_add_insurance_photo:
                capturePhoto(v);
                break;
            case R.id.tv_car_save_btn:
                callSaveCar();
                break;
            case R.id.tv_car_make:
                showVehicleMakes();
                break;
            case R.id.tv_car_modal:
                showVehicleMakesModals();
                break;
            case R.id.iv_view_info:
                // Hides the keyboard before leaving for the browser so that it is not still shown
                // on return.
                Utils.hideKeyboard(getActivity());
                restClient.openBrowser(ApiUrls.SERVER + "info/");
                break;
            case R.id.tv_manufactured_year:
                showManuFaturesYears();
                break;
            case R.id.tv_setting_capacity:
                showSettingCapacities();
                break;
            // Both expiry fields share one picker; the clicked view decides which text is filled
            // and holds its own last chosen Calendar.
            case R.id.tv_safety_expiry_date:
            case R.id.tv_expiry_date:
                showDatePicker(v);
                break;
            case R.id.ll_partner_is_authorized:
                showYesNoOption();
                break;
            default:
                break;
        }
    }
    /**
     * Shows a progress dialog, then requests the models for the given make id; onSuccessResponse
     * with ID_VEHICAL_MODAL_LIST hides the dialog and refills vehicleMakesModal.
     */
    private void getCarModals(String makeId) {
        this.restClient.showProgDialog("wait...");
        this.restClient.getVehicalModalsList(makeId);
    }

    private void showYesNoOption() {
        // Ignores the tap if the fragment has no activity or is not visible, since the dialog
        // needs a live activity.
        if (getActivity() == null || !isVisible()) {
            return;
        }
        Utils.hideKeyboard(getActivity());
        String[] yesNoOptions = getResources().getStringArray(R.array.yes_no_option);
        ArrayList<String> yesNoOptionList = new ArrayList<>();
        for (String option : yesNoOptions) {
            yesNoOptionList.add(option);
        }
        // The list is never null here, so the error dialog appears only when the yes_no_option
        // array is empty.
        if (yesNoOptionList != null && yesNoOptionList.size() > 0) {
            new SelectionDialog<>(getActivity(), getString(R.string.selection_select_option), yesNoOptionList, new SelectionDialog.SelectionDialogListner() {
                @Override
                public void itemSelected(Dialog dialog, int pos, Object object) {
                    dialog.dismiss();
                    tv_partner_autho.setText((String) object);
                    // The first option (pos 0) is tagged "Y" and every other position "N".
                    // callSaveCar checks only that the visible text is present and then sends this
                    // tag as is_authorized.
                    if(pos==0){
                        tv_partner_autho.setTag("Y");
                    }else {
                        tv_partner_autho.setTag("N");
                    }
                }
            }).show();
        } else {
            restClient.showErrorDialog(getString(R.string.text_no_option_found));
        }

    }

    /**
     * Offers the setting_capacity strings and tags the chosen one by position: pos 0 gives "F",
     * pos 1 gives "S", and pos 2 or higher gives "M". With a three-entry array the codes run F, S,
     * M; a fourth entry would also get "M".
     */
    private void showSettingCapacities() {
        if (getActivity() == null || !isVisible()) {
            return;
        }
        Utils.hideKeyboard(getActivity());
        String[] capacities = getResources().getStringArray(R.array.setting_capacity);
        ArrayList<String> capacityList = new ArrayList<>();
        for (String capacity : capacities) {
            capacityList.add(capacity);
        }
        if (capacityList != null && capacityList.size() > 0) {
            new SelectionDialog<>(getActivity(), getString(R.string.selection_select_capacity), capacityList, new SelectionDialog.SelectionDialogListner() {
                @Override
                public void itemSelected(Dialog dialog, int pos, Object object) {
                    dialog.dismiss();
                    tv_setting_capacity.setText((String) object);
                    if(pos==0){
                        tv_setting_capacity.setTag("F");
                    }else if(pos==1){
                        tv_setting_capacity.setTag("S");
                    }else {
                        tv_setting_capacity.setTag("M");
                    }
                }
            }).show();
        } else {
            restClient.showErrorDialog(getString(R.string.text_no_capacity_found));
        }

    }
    /**
     * Opens a date dialog seeded with the Calendar last chosen for the clicked view, which is kept
     * in that view's tag, or with today if nothing has been chosen yet.
     */
    private void showDatePicker(final View clickedView) {
        final Calendar now = Calendar.getInstance();

        // The tag of a date view is only ever set to a Calendar by the callback below, so the cast
        // holds for the two expiry views.
        final Calendar previosCalendar = clickedView.getTag() != null ? (Calendar) clickedView.getTag() : null;

        int year = (previosCalendar == null) ? now.get(Calendar.YEAR) : previosCalendar.get(Calendar.YEAR);
        int month = (previosCalendar == null) ? now.get(Calendar.MONTH) : previosCalendar.get(Calendar.MONTH);
        int dayOfMonth = (previosCalendar == null) ? now.get(Calendar.DAY_OF_MONTH) : previosCalendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.DatePickerTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // A fresh Calendar keeps the current time of day and changes only year, month and
                // day; it becomes the view's tag so that reopening the picker starts from this
                // choice.
                Calendar now = Calendar.getInstance();
                now.set(Calendar.YEAR, year);
                now.set(Calendar.MONTH, month);
                now.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                clickedView.setTag(now);

                Date date = now.getTime();
                // Format the date
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

                // The month index from the picker is zero-based, and the formatter adds one; month
                // index 2 with day 5 prints as "-03-05", and this text is what callSaveCar sends.
                switch (clickedView.getId()) {

                    case R.id.tv_safety_expiry_date:
                        tv_safety_expiry_date.setText(df.format(date));

                        break;
                    case R.id.tv_expiry_date:
                        tv_expiry_date.setText(df.format(date));

                        break;
                    default:
                        break;
                }

            }
        }, year, month, dayOfMonth);

        switch (clickedView.getId()) {

            case R.id.tv_safety_expiry_date:
            case R.id.tv_expiry_date:
                //only future date should be selected
                datePickerDialog.getDatePicker().setMinDate(now.getTimeInMillis());
                break;
            default:
                break;
        }

        Utils.hideKeyboard(getActivity());
        datePickerDialog.show();
    }

    /**
     * Builds the photo file name from a prefix chosen by the clicked view plus the user id (for
     * example "car_" followed by the id); any unlisted id keeps the "picture_" prefix.
     */
    public void capturePhoto(View view) {
        Utils.hideKeyboard(getActivity());
        String name = "picture_";
        switch (view.getId()) {
            case R.id.ll_add_car_photo:
                name = "car_";
                break;
            case R.id.ll_add_safty_photo:
                name = "saftey_";
                break;
            case R.id.ll_add_vin_photo:
                name = "vin_";
                break;
            case R.id.ll_add_insurance_photo:
                name = "insurance_";
                break;
            default:
                break;
        }
        Bundle bundle = new Bundle();
        // The view id travels in the dialog's extra bundle so that onActivityResult knows which
        // image view and file prefix the returned picture belongs to.
        bundle.putInt("viewId", view.getId());
        DialogChoosePicture dialogChoosePicture = new DialogChoosePicture(getActivity(), DialogChoosePicture.CHOOSE_IMAGE, name + modal.getUserid(), this, bundle);
        // Parks the dialog on the save button's tag, because onActivityResult arrives later and
        // has no other handle to it. A new capture replaces the dialog, so only the most recent
        // request is completed.
        tv_car_save_btn.setTag(R.string.dialogkey, dialogChoosePicture);
        dialogChoosePicture.showDialog();
    }

    /**
     * Offers the current year and the 16 before it, 17 entries newest first; if the current year
     * is Y, the list runs from Y down to Y-16.
     */
    public void showManuFaturesYears() {

        Utils.hideKeyboard(getActivity());

        ArrayList<String> years = new ArrayList<>();
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = currentYear; i > currentYear - 17; i--) {
            years.add(String.valueOf(i));
        }
        new SelectionDialog<>(getActivity(), getString(R.string.selection_select_year), years, new SelectionDialog.SelectionDialogListner() {
            @Override
            public void itemSelected(Dialog dialog, int pos, Object object) {
                dialog.dismiss();
                // Only the text is set; callSaveCar sends this text as the year.
                tv_manufactured_year.setText((String) object);
            }
        }).show();
    }

    /**
     * Parses the stored make JSON on every open. An invalid string, an error flag, or a null or
     * empty data list all lead to the same "no make found" error dialog.
     */
    public void showVehicleMakes() {
        Utils.hideKeyboard(getActivity());
        String vehicleMakes = AppPrefs.getStringKeyvaluePrefs(getActivity(), "vehical_make");
        if (Utils.checkValidString(vehicleMakes)) {
            Gson gson = new Gson();
            VehicleMakesModal makeList = gson.fromJson(vehicleMakes, VehicleMakesModal.class);
            if (!makeList.isError() && makeList.getData() != null && makeList.getData().size() > 0) {
                new SelectionDialog<>(getActivity(), getString(R.string.selection_select_make), makeList.getData(), new SelectionDialog.SelectionDialogListner() {
                    @Override
                    public void itemSelected(Dialog dialog, int pos, Object object) {
                        dialog.dismiss();
                        // Picking a make stores the make object as the tag, which callSaveCar uses
                        // for the make id. It also clears the model text, tag and list before
                        // requesting models, so no model from the previous make can stay selected.
                        VehicleMakesModal.MakeModal makeModal = (VehicleMakesModal.MakeModal) object;
                        tv_car_make.setText(makeModal.getMake());
                        tv_car_make.setTag(makeModal);
                        vehicleMakesModal.clear();
                        tv_car_modal.setText("");
                        tv_car_modal.setTag(null);
                        getCarModals(makeModal.getId());

                    }
                }).show();
            } else {
                restClient.showErrorDialog(getString(R.string.text_nomake_found));
            }
        } else {
            restClient.showErrorDialog(getString(R.string.text_nomake_found));
        }
    }

    /**
     * Refuses to open until a make is shown. An empty model list, because the request has not
     * returned, failed or found nothing, shows the "no modal for make" error instead.
     */
    public void showVehicleMakesModals() {
        String make = tv_car_make.getText().toString();
        if (!Utils.checkValidString(make)) {
            restClient.showErrorDialog(getString(R.string.text_validation_select_make));
            return;
        }
        Utils.hideKeyboard(getActivity());
        if (vehicleMakesModal != null && vehicleMakesModal.size() > 0) {
            new SelectionDialog<>(getActivity(), getString(R.string.selection_select_modal), vehicleMakesModal, new SelectionDialog.SelectionDialogListner() {
                @Override
                public void itemSelected(Dialog dialog, int pos, Object object) {
                    dialog.dismiss();
                    // Text and tag are set together; callSaveCar checks the text and then reads
                    // the id from this tag.
                    VehicleModalResponse.Modal carModal = (VehicleModalResponse.Modal) object;
                    tv_car_modal.setText(carModal.getName());
                    tv_car_modal.setTag(carModal);


                }
            }).show();
        } else {
            restClient.showErrorDialog(getString(R.string.text_no_modal_for_make));
        }

    }

    /**
     * Handles only RESULT_OK. The dimension resources give pixel sizes: one for the square preview
     * bitmap and a width and height for the converted upload file.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            int profilePicSize = (int) getResources().getDimension(R.dimen.profile_pic_size);
            int converted_imagesize = (int) getResources().getDimension(R.dimen.converted_imagesize);
            int converted_imagesize_height = (int) getResources().getDimension(R.dimen.converted_imagesize_height);
            DialogChoosePicture dialogChoosePicture = (DialogChoosePicture) tv_car_save_btn.getTag(R.string.dialogkey);
            if (dialogChoosePicture != null) {
                // gallery pick: take the image uri from the result
                if (requestCode == DialogChoosePicture.GALLERY) {
                    if (data != null) {
                        dialogChoosePicture.setImgUri(data.getData());
                    }
                }
                try {
                    // The square preview shown on screen and the converted file saved to disk are
                    // made separately. The converted file's path becomes the image view's
                    // imagepathkey tag, which callSaveCar requires before sending.
                    Bitmap bitmap = dialogChoosePicture.getBitmap(profilePicSize, profilePicSize, true);
                    if (bitmap != null) {
                        Bundle bundle = dialogChoosePicture.getExtraData();
                        if (bundle != null) {
                            int viewId = bundle.getInt("viewId");
                            switch (viewId) {
                                case R.id.ll_add_car_photo:
                                    // The prefix plus user id given here matches the one
                                    // capturePhoto built for the same view.
                                    dialogChoosePicture.convertFileandSave(converted_imagesize, converted_imagesize_height, "car_" + modal.getUserid());
                                    iv_car_image.setImageBitmap(bitmap);
                                    iv_car_image.setTag(R.string.imagepathkey, dialogChoosePicture.getFileconvertedPath());
                                    break;
                                case R.id.ll_add_safty_photo:
                                    dialogChoosePicture.convertFileandSave(converted_imagesize, converted_imagesize_height, "saftey_" + modal.getUserid());
                                    iv_saftey_image.setImageBitmap(bitmap);
                                    iv_saftey_image.setTag(R.string.imagepathkey, dialogChoosePicture.getFileconvertedPath());
                                    break;
                                case R.id.ll_add_insurance_photo:
                                    dialogChoosePicture.convertFileandSave(converted_imagesize, converted_imagesize_height, "insurance_" + modal.getUserid());
                                    iv_insurance_image.setImageBitmap(bitmap);
                                    iv_insurance_image.setTag(R.string.imagepathkey, dialogChoosePicture.getFileconvertedPath());
                                    break;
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
                } catch (Exception e) {
                    e.printStackTrace();
                    restClient.showToast(getString(R.string.text_error_exp));
                }

            }
        }
    }

    @Override
    public void onSuccessResponse(int apiId, Object response) {
        restClient.hideProgDialog();
        // The response is cast to String, so a non-String body would fail here. Non-JSON text is
        // reported as a failure with code 200.
        String res = (String) response;
        if (Utils.checkValidJSON(res)) {
            // 38: vehicle models list, 40: add new car
            if (apiId == ApiIds.ID_VEHICAL_MODAL_LIST) {
                Gson gson = new Gson();
                VehicleModalResponse modalResponse = gson.fromJson(res, VehicleModalResponse.class);
                // The list is cleared before the error flag is checked, so an error response or an
                // empty list leaves the model picker empty.
                vehicleMakesModal.clear();
                if (!modalResponse.isError()) {
                    ArrayList<VehicleModalResponse.Modal> list = modalResponse.getData();
                    if (list != null && list.size() > 0) {
                        vehicleMakesModal.addAll(list);
                    }

                }
            } else if (apiId == ApiIds.ID_ADD_NEW_VEHICLE) {
                Gson gson = new Gson();
                DriversVehicleResponse driversVehicleResponse = gson.fromJson(res, DriversVehicleResponse.class);
                if (driversVehicleResponse.isError()) {
                    restClient.showErrorDialog(driversVehicleResponse.getMessage());
                } else {
                    // The new server car list is captured before navigation, because the listener
                    // below still receives it after the screen has been popped.
                    ArrayList<DriversVehicleResponse.CarData> list = driversVehicleResponse.getData();
                    // Recomputes the drawer lock, since the vehicle count that decides it may have
                    // changed with this add.
                    setupDrawerLock();
                    // Outside auto-open mode the screen pops immediately; the listener is notified
                    // afterwards in both modes.
                    if(!isOpenAuto()){
                        getActivity().onBackPressed();
                    }
                    if (getAddNewCarListner() != null) {
                        getAddNewCarListner().addNewCar(list);
                    }
                    // In auto-open mode the screen stays open unless checkAllValidDataFill returns
                    // false; in that case the lock is recomputed once more before going back.
                    if(isOpenAuto()&&!((ActLandingScreen) getActivity()).checkAllValidDataFill()){
                        setupDrawerLock();
                        getActivity().onBackPressed();
                    }
                }
            }
        } else {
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
        // Unknown-host and closed-connection errors are shown as an internet message, and only
        // while an activity is attached, because getResources needs one. Other exceptions go to
        // the generic exception display.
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
        restClient.netNotAvail();
    }

    /**
     * Validates fields in on-screen order: car photo, registration, make, model, color, year,
     * inspection photo, inspection number, inspection expiry, insurance photo, insurance expiry,
     * then partner authorization. It stops at the first missing value with that field's own error
     * dialog, and only when all are present does it show progress and send the record.
     */
    private void callSaveCar() {
        DriversVehicleResponse.CarData newCar = new DriversVehicleResponse.CarData();

        String car_image = (String) iv_car_image.getTag(R.string.imagepathkey);
        if (!Utils.checkValidString(car_image)) {
            restClient.showErrorDialog(getString(R.string.text_validation_vehicle_photo));
            return;
        }
        newCar.setTaxi_image(car_image);

        String car_reg_no = et_car_registration_number.getText().toString();
        String car_make = tv_car_make.getText().toString();
        String car_modal = tv_car_modal.getText().toString();
        String car_color = et_car_color.getText().toString();
        if (!Utils.checkValidString(car_reg_no)) {
            restClient.showErrorDialog(getString(R.string.text_validation_registration_no));
            return;
        }
        newCar.setLicense_plate_no(car_reg_no);
        if (!Utils.checkValidString(car_make)) {
            restClient.showErrorDialog(getString(R.string.text_validation_select_make));
            return;
        }
        // The make tag is set together with the make text, so non-empty text means the tag holds a
        // MakeModal here.
        VehicleMakesModal.MakeModal makeModal = (VehicleMakesModal.MakeModal) tv_car_make.getTag();
        newCar.setMake(makeModal.getId());

        if (!Utils.checkValidString(car_modal)) {
            restClient.showErrorDialog(getString(R.string.text_validation_select_modal));
            return;
        }
        // This local variable shadows the modal field that holds the user detail; it is the chosen
        // model object, set together with the model text.
        VehicleModalResponse.Modal modal = (VehicleModalResponse.Modal) tv_car_modal.getTag();
        newCar.setModel(modal.getId());
        if (!Utils.checkValidString(car_color)) {
            restClient.showErrorDialog(getString(R.string.text_validation_color));
            return;
        }

        newCar.setTaxi_color(car_color);
        String manu_year = tv_manufactured_year.getText().toString();
        if (!Utils.checkValidString(manu_year)) {
            restClient.showErrorDialog(getString(R.string.text_validation_manu_year));
            return;
        }
        newCar.setYear(manu_year);
        String saftey_image = (String) iv_saftey_image.getTag(R.string.imagepathkey);
        if (!Utils.checkValidString(saftey_image)) {
            restClient.showErrorDialog(getString(R.string.text_validation_safety_photo));
            return;
        }
        newCar.setVehicle_inspection_report(saftey_image);
        String safty_no = et_safty_number.getText().toString();
        String safty_expiry_date = tv_safety_expiry_date.getText().toString();
        if (!Utils.checkValidString(safty_no)) {
            restClient.showErrorDialog(getString(R.string.text_validation_safety_number));
            return;
        }
        newCar.setVehicle_inspection_report_no(safty_no);
        if (!Utils.checkValidString(safty_expiry_date)) {
            restClient.showErrorDialog(getString(R.string.text_validation_safety_exp_date));
            return;
        }

        newCar.setVehicle_inspection_expiry_date(safty_expiry_date);

        String insurance_image = (String) iv_insurance_image.getTag(R.string.imagepathkey);
        if (!Utils.checkValidString(insurance_image)) {
            restClient.showErrorDialog(getString(R.string.text_validation_insurance_photo));
            return;
        }
        newCar.setVehicle_insurance(insurance_image);
        String expiry_date = tv_expiry_date.getText().toString();
        String partner_autho = tv_partner_autho.getText().toString();

        if (!Utils.checkValidString(expiry_date)) {
            restClient.showErrorDialog(getString(R.string.text_validation_expiry_date));
            return;
        }
        newCar.setVehicle_insurance_expiry_date(expiry_date);
        if (!Utils.checkValidString(partner_autho)) {
            restClient.showErrorDialog(getString(R.string.text_validation_parter_authorized));
            return;
        }

        // Sends the "Y" or "N" code from showYesNoOption rather than the displayed option text.
        newCar.setIs_authorized((String) tv_partner_autho.getTag());
        Utils.hideKeyboard(getActivity());
        restClient.showProgDialog("Wait...");
        restClient.addNewCar(newCar);

    }
    /**
     * The Next action on registration opens the make picker, on color the year picker, and on
     * inspection number the inspection expiry picker. Returning true consumes the action; any
     * other action or view returns false so the default editor handling runs.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (v.getId()) {
            case R.id.et_car_registration_number:
                if (EditorInfo.IME_ACTION_NEXT == actionId) {
                    et_car_registration_number.clearFocus();
                    tv_car_make.performClick();
                    return true;
                }
                break;
            case R.id.et_car_color:
                if (EditorInfo.IME_ACTION_NEXT == actionId) {
                    et_car_color.clearFocus();
                    tv_manufactured_year.performClick();
                    return true;
                }
                break;
            case R.id.et_safty_number:
                if (EditorInfo.IME_ACTION_NEXT == actionId) {
                    et_safty_number.clearFocus();
                    tv_safety_expiry_date.performClick();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;

    }

    /**
     * Implemented by whoever adds this fragment to receive the server's updated car list after a
     * successful add.
     */
    public interface AddNewCarListner {
        public void addNewCar(ArrayList<DriversVehicleResponse.CarData> carList);
    }
}
