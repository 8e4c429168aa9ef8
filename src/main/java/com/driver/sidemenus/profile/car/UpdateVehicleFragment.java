/*
 * Edits one existing vehicle record for the signed-in driver. The form is filled from
 * carDetailOld, and each picker writes its choice both as text and as an object stored in a view
 * tag. callUpdateCar later reads those tags back. Network results come back through the
 * ApiHitListener callbacks, which branch on the api id: the model list fills vehicleMakesModal, a
 * detail refresh redraws the form, and a successful update closes the screen and passes the
 * returned list to the listener. setCarDetailOld must run before the view is created, because
 * setData, pull-to-refresh and the update all read that record.
 */
package com.driver.sidemenus.profile.car;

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

import com.driver.Rest.ApiIds;
import com.driver.Rest.ApiUrls;
import com.driver.Dialogs.SelectionDialog;
import com.driver.MyApplication;
import com.driver.Perfrences.AppPrefs;
import com.driver.R;
import com.driver.Rest.ApiHitListener;
import com.driver.Rest.RestClient;
import com.driver.model.Drivermodal;
import com.driver.model.DriversVehicleResponse;
import com.driver.model.VehicleMakesModal;
import com.driver.model.VehicleModalResponse;
import com.driver.model.VehicleTypeModal;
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

/**
 * A fragment that is its own click, editor-action and REST-result listener, so every registered
 * view and every request in this screen reports back to the methods below.
 */
public class UpdateVehicleFragment extends Fragment implements View.OnClickListener, ApiHitListener, TextView.OnEditorActionListener {

    /**
     * The inflated root view; it is assigned in onCreateView before init runs its lookups on it.
     */
    private View view;
    MyApplication myApplication;
    RestClient restClient;
    /**
     * Holds the models of the currently chosen make. The ID_VEHICAL_MODAL_LIST response replaces
     * its contents, and choosing a new make empties it. While it is empty, the model picker shows
     * an error instead of a dialog.
     */
    ArrayList<VehicleModalResponse.Modal> vehicleMakesModal = new ArrayList<VehicleModalResponse.Modal>();
    SwipeRefreshLayout swipe_refresh_layout;
    /**
     * The signed-in user's details, loaded in init; its user id is appended to every photo file
     * name built in capturePhoto and onActivityResult.
     */
    Drivermodal.UserDetail modal;
    /**
     * The record being edited. setData reads it to fill the form, a detail refresh updates it in
     * place, and callUpdateCar reads its id, its existing photo URLs and their approval states.
     */
    DriversVehicleResponse.CarData carDetailOld;

    TextView tv_setting_capacity, tv_vehical_type;
    LinearLayout ll_vehicle_type, ll_setting_capacity;

    TextView tv_expiry_date, tv_partner_autho, tv_safety_add_photo, tv_vehicle_add_photo, tv_car_photo_status, tv_insurance_status,
            tv_safty_photo_status, tv_manufactured_year, tv_car_make, tv_car_modal, tv_car_cancelbtn, tv_car_update_btn, tv_insurance_add_photo,
            tv_safety_expiry_date;

    EditText et_car_registration_number, et_car_color, et_safty_number;

    /**
     * These status colours start as black and are replaced from colour resources in init. Being
     * static, the values are shared by every instance of this fragment.
     */
    public static int COLOR_STATUS_PENDING_OR_REEJECT = Color.BLACK;
    public static int COLOR_STATUS_ACTIVE = Color.BLACK;
    public static int COLOR_STATUS_INREVIEW = Color.BLACK;

    /**
     * Receives the car list returned by a successful update; it is read through
     * getUpdateCarListner in onSuccessResponse, and a null listener is skipped.
     */
    UpdateCarListner updateCarListner;

    /**
     * Must be called before the fragment's view is created. onCreateView calls setData right away,
     * and with a null record the form stays blank.
     */
    public void setCarDetailOld(DriversVehicleResponse.CarData carDetailOld) {
        this.carDetailOld = carDetailOld;
    }

    public void setUpdateCarListner(UpdateCarListner updateCarListner) {
        this.updateCarListner = updateCarListner;
    }

    /**
     * Callback that hands the server's car list back to whoever opened this screen, after the
     * fragment has already asked the activity to go back.
     */
    public interface UpdateCarListner {
        public void updateCar(ArrayList<DriversVehicleResponse.CarData> driversCarDatas);
    }

    public UpdateCarListner getUpdateCarListner() {
        return updateCarListner;
    }

    /**
     * Clickable rows. The three photo rows open the picture chooser; the authorization row opens
     * the yes/no picker.
     */
    LinearLayout ll_add_car_photo, ll_add_insurance_photo, ll_add_safty_photo, ll_partner_is_authorized;

    /**
     * Previews of the three photos. After a new picture is chosen, each one also carries the saved
     * file's path under R.string.imagepathkey, and callUpdateCar reads that path back.
     */
    ImageView iv_car_image, iv_saftey_image, iv_view_info, iv_insurance_image;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters: init must find the views before setData writes into them, and both
        // need the activity, so this runs in onCreateView rather than in the constructor.
        myApplication = (MyApplication) getActivity().getApplication();
        view = inflater.inflate(R.layout.fragment_update_vehicle, container, false);
        init();
        setData();
        // Asks the application object to fetch the make list. showVehicleMakes itself reads makes
        // from the "vehical_make" preference and not from any result of this call.
        myApplication.callGetVehicalMakeList();
        return view;
    }

    /**
     * Looks up every form view, reads the stored user details, creates the REST client bound to
     * this fragment, and registers the listeners. Only the views registered here ever reach
     * onClick or onEditorAction.
     */
    private void init() {
        // Read once here; capturePhoto and onActivityResult read modal.getUserid() later, so this
        // must run before any photo is picked.
        modal = AppPrefs.getuserDetail(getActivity());
        restClient = new RestClient(getActivity(), this);

        // Resolves the three status colours from resources, overwriting the static black defaults
        // before setData uses them to colour the status labels.
        COLOR_STATUS_PENDING_OR_REEJECT = getResources().getColor(R.color.color_status_pending_or_reject);
        COLOR_STATUS_ACTIVE = getResources().getColor(R.color.color_status_active);
        COLOR_STATUS_INREVIEW = getResources().getColor(R.color.color_status_inreview);

        swipe_refresh_layout = view.findViewById(R.id.swipe_refresh_layout);
        // Pull-to-refresh reloads this record from the server. The spinner is switched off in
        // every REST callback, whether the call succeeds, fails, errors or has no network.
        swipe_refresh_layout.setOnRefreshListener(new android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getVehicleDetail();
            }
        });

        tv_vehicle_add_photo = view.findViewById(R.id.tv_vehicle_add_photo);
        tv_car_photo_status = view.findViewById(R.id.tv_car_photo_status);
        ll_add_car_photo = view.findViewById(R.id.ll_add_car_photo);
        et_car_registration_number = view.findViewById(R.id.et_car_registration_number);
        et_car_color = view.findViewById(R.id.et_car_color);

        tv_car_make = view.findViewById(R.id.tv_car_make);
        tv_car_modal = view.findViewById(R.id.tv_car_modal);
        iv_car_image = view.findViewById(R.id.iv_car_image);

        ll_vehicle_type = view.findViewById(R.id.ll_vehicle_type);
        ll_setting_capacity = view.findViewById(R.id.ll_setting_capacity);

        tv_safety_add_photo = view.findViewById(R.id.tv_safety_add_photo);
        tv_safty_photo_status = view.findViewById(R.id.tv_safty_photo_status);
        ll_add_safty_photo = view.findViewById(R.id.ll_add_safty_photo);
        et_safty_number = view.findViewById(R.id.et_safty_number);
        tv_safety_expiry_date = view.findViewById(R.id.tv_safety_expiry_date);

        tv_manufactured_year = view.findViewById(R.id.tv_manufactured_year);

        tv_setting_capacity = view.findViewById(R.id.tv_setting_capacity);
        tv_vehical_type = view.findViewById(R.id.tv_vehical_type);

        iv_saftey_image = view.findViewById(R.id.iv_saftey_image);
        iv_view_info = view.findViewById(R.id.iv_view_info);

        tv_insurance_add_photo = view.findViewById(R.id.tv_insurance_add_photo);
        tv_insurance_status = view.findViewById(R.id.tv_insurance_status);
        ll_add_insurance_photo = view.findViewById(R.id.ll_add_insurance_photo);
        tv_expiry_date = view.findViewById(R.id.tv_expiry_date);

        tv_partner_autho = view.findViewById(R.id.tv_partner_autho);
        ll_partner_is_authorized = view.findViewById(R.id.ll_partner_is_authorized);
        iv_insurance_image = view.findViewById(R.id.iv_insurance_image);
        tv_car_update_btn = view.findViewById(R.id.tv_car_update_btn);
        tv_car_cancelbtn = view.findViewById(R.id.tv_car_cancelbtn);

        // Pressing Next in these three text fields hands focus to the following picker; see
        // onEditorAction.
        et_car_registration_number.setOnEditorActionListener(this);
        et_car_color.setOnEditorActionListener(this);
        et_safty_number.setOnEditorActionListener(this);
        iv_view_info.setOnClickListener(this);
        ll_add_car_photo.setOnClickListener(this);
        ll_add_safty_photo.setOnClickListener(this);
        ll_add_insurance_photo.setOnClickListener(this);
        tv_car_update_btn.setOnClickListener(this);
        tv_car_cancelbtn.setOnClickListener(this);
        tv_car_make.setOnClickListener(this);
        tv_car_modal.setOnClickListener(this);
        tv_manufactured_year.setOnClickListener(this);
        tv_expiry_date.setOnClickListener(this);
        tv_safety_expiry_date.setOnClickListener(this);
        ll_partner_is_authorized.setOnClickListener(this);


    }

    /**
     * Shows the refresh spinner and requests the record by its id. The ID_GET_VEHICLE_DETAIL
     * branch of onSuccessResponse merges the reply into carDetailOld and calls setData again.
     */
    private void getVehicleDetail() {
        swipe_refresh_layout.setRefreshing(true);
        restClient.getVehicleDetail(carDetailOld.getId());
    }

    /**
     * Copies carDetailOld into the form. A field with a valid string is shown; anything else is
     * blanked, so a refresh can clear stale values. Where later code needs an id or a date rather
     * than text, the matching object is also stored in the view's tag. Nothing happens when the
     * record is null.
     */
    private void setData() {
        if (carDetailOld != null) {
            if (Utils.checkValidString(carDetailOld.getLicense_plate_no())) {
                et_car_registration_number.setText(carDetailOld.getLicense_plate_no());
            } else {
                et_car_registration_number.setText("");
            }
            if (Utils.checkValidString(carDetailOld.getTaxi_color())) {
                et_car_color.setText(carDetailOld.getTaxi_color());
            } else {
                et_car_color.setText("");
            }
            if (Utils.checkValidString(carDetailOld.getVehicle_inspection_report_no())) {
                et_safty_number.setText(carDetailOld.getVehicle_inspection_report_no());
            } else {
                et_safty_number.setText("");
            }
            if (Utils.checkValidString(carDetailOld.getVehicle_inspection_expiry_date())) {
                tv_safety_expiry_date.setText(carDetailOld.getVehicle_inspection_expiry_date());
                // The tag holds a Calendar parsed from the stored year-month-day text, so
                // showDatePicker opens on this date instead of today.
                tv_safety_expiry_date.setTag(Utils.getCalendraObjectFromY_M_D(carDetailOld.getVehicle_inspection_expiry_date()));
            } else {
                tv_safety_expiry_date.setText("");
            }

            if (Utils.checkValidString(carDetailOld.getYear())) {
                tv_manufactured_year.setText(carDetailOld.getYear());
            } else {
                tv_manufactured_year.setText("");
            }

            if (Utils.checkValidString(carDetailOld.getVehicle_insurance_expiry_date())) {
                tv_expiry_date.setText(carDetailOld.getVehicle_insurance_expiry_date());
                tv_expiry_date.setTag(Utils.getCalendraObjectFromY_M_D(carDetailOld.getVehicle_insurance_expiry_date()));
            } else {
                tv_expiry_date.setText("");
            }

            // Only the exact value "Y" is shown as Yes; any other non-empty value is shown as No.
            // The raw server value stays in the tag, and callUpdateCar sends the tag, not the
            // displayed word.
            if (Utils.checkValidString(carDetailOld.getIs_authorized())) {
                final String autho = carDetailOld.getIs_authorized();
                String authoName = "No";
                if (autho.equals("Y")) {
                    authoName = "Yes";
                }

                tv_partner_autho.setText(authoName);
                tv_partner_autho.setTag(autho);
            } else {
                tv_partner_autho.setText("");
                tv_partner_autho.setTag(null);
            }

            // Rebuilds a MakeModal from the stored id and name so callUpdateCar can read the make
            // id without the user re-picking it. It also starts loading that make's models, so the
            // model picker has entries right away.
            if (Utils.checkValidString(carDetailOld.getMakename())) {
                tv_car_make.setText(carDetailOld.getMakename());
                final VehicleMakesModal.MakeModal makeModal = new VehicleMakesModal.MakeModal();
                makeModal.setId(carDetailOld.getMake());
                makeModal.setMake(carDetailOld.getMakename());
                tv_car_make.setTag(makeModal);
                getCarModals(makeModal.getId());
            } else {
                tv_car_make.setText("");
                tv_car_make.setTag(null);
            }

            if (Utils.checkValidString(carDetailOld.getModel_name())) {
                tv_car_modal.setText(carDetailOld.getModel_name());
                // Mirrors the make handling: the tag carries the model id that callUpdateCar
                // sends.
                final VehicleModalResponse.Modal carModal = new VehicleModalResponse.Modal();
                carModal.setId(carDetailOld.getModel());
                carModal.setName(carDetailOld.getModel_name());
                tv_car_modal.setTag(carModal);
            } else {
                tv_car_modal.setText("");
                tv_car_modal.setTag(null);
            }

            // The vehicle type and capacity rows appear only when the record has a type name.
            // Neither row has a click listener here, so they are display-only on this screen.
            if (Utils.checkValidString(carDetailOld.getVehicletypename())) {
                tv_vehical_type.setText(carDetailOld.getVehicletypename());
                final VehicleTypeModal.TypeModal typeModal = new VehicleTypeModal.TypeModal();
                typeModal.setId(carDetailOld.getVehicle_type());
                typeModal.setName(carDetailOld.getVehicletypename());
                tv_vehical_type.setTag(typeModal);
                ll_vehicle_type.setVisibility(View.VISIBLE);
                ll_setting_capacity.setVisibility(View.VISIBLE);

                // Formats the capacity count for display: "0" becomes "0 Passenger", "1" becomes
                // "1 Passenger", and "4" becomes "1-4 Passengers". The tag keeps that same
                // formatted text.
                if (Utils.checkValidString(carDetailOld.getSeating_capacity())) {
                    String capacity = carDetailOld.getSeating_capacity();
                    if (capacity.equals("0") || capacity.equals("1")) {
                        capacity = capacity + " Passenger";
                    } else {
                        capacity = "1-" + capacity + " Passengers";
                    }

                    tv_setting_capacity.setText(capacity);
                    tv_setting_capacity.setTag(capacity);

                } else {
                    tv_setting_capacity.setText("");
                    tv_setting_capacity.setTag(null);
                }

            } else {
                tv_vehical_type.setText("");
                tv_vehical_type.setTag(null);
                ll_vehicle_type.setVisibility(View.GONE);
                ll_setting_capacity.setVisibility(View.GONE);
                tv_setting_capacity.setText("");
                tv_setting_capacity.setTag(null);
            }


            // A missing photo URL falls back to ApiUrls.NO_IMAGE, so each of the three loads below
            // always has a URL to request.
            String car_image_url = ApiUrls.NO_IMAGE;
            if (Utils.checkValidString(carDetailOld.getTaxi_image())) {
                car_image_url = carDetailOld.getTaxi_image();
            }
            String saftey_image_url = ApiUrls.NO_IMAGE;
            if (Utils.checkValidString(carDetailOld.getVehicle_inspection_report())) {
                saftey_image_url = carDetailOld.getVehicle_inspection_report();
            }
            String insurance_image_url = ApiUrls.NO_IMAGE;
            if (Utils.checkValidString(carDetailOld.getVehicle_insurance())) {
                insurance_image_url = carDetailOld.getVehicle_insurance();
            }
            // Ion loads the bitmap asynchronously. When the callback gets no bitmap, for example
            // after a failed download, the launcher icon is shown instead.
            Ion.with(getActivity()).load(car_image_url)
                    .asBitmap()
                    .setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception ex, Bitmap result) {
                            if (result != null) {
                                iv_car_image.setImageBitmap(result);
                            } else {
                                iv_car_image.setImageResource(R.mipmap.ic_launcher);
                            }
                        }
                    });
            Ion.with(getActivity()).load(saftey_image_url)
                    .asBitmap()
                    .setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception ex, Bitmap result) {
                            if (result != null) {
                                iv_saftey_image.setImageBitmap(result);
                            } else {
                                iv_saftey_image.setImageResource(R.mipmap.ic_launcher);
                            }
                        }
                    });
            Ion.with(getActivity()).load(insurance_image_url)
                    .asBitmap()
                    .setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception ex, Bitmap result) {
                            if (result != null) {
                                iv_insurance_image.setImageBitmap(result);
                            } else {
                                iv_insurance_image.setImageResource(R.mipmap.ic_launcher);
                            }
                        }
                    });

            // Photo status: with a photo present, an approval value equal to the decline string
            // shows Rejected, one equal to the pending string shows In review, and any other value
            // shows Active. With no photo, the label shows Pending in the reject colour and the
            // button reads add photo. The add row is visible in every case.
            if (Utils.checkValidString(carDetailOld.getTaxi_image())) {
                if (carDetailOld.getTaxi_image_approve().equals(getString(R.string.text_status_decline))) {
                    tv_car_photo_status.setTextColor(COLOR_STATUS_PENDING_OR_REEJECT);
                    tv_car_photo_status.setText(R.string.text_rejected);
                    ll_add_car_photo.setVisibility(View.VISIBLE);
                    tv_vehicle_add_photo.setText(R.string.text_change_photo);
                } else if (carDetailOld.getTaxi_image_approve().equals(getString(R.string.text_status_pending))) {
                    tv_car_photo_status.setTextColor(COLOR_STATUS_INREVIEW);
                    tv_car_photo_status.setText(R.string.text_in_review);
                    ll_add_car_photo.setVisibility(View.VISIBLE);
                    tv_vehicle_add_photo.setText(R.string.text_change_photo);
                } else {
                    tv_car_photo_status.setTextColor(COLOR_STATUS_ACTIVE);
                    tv_car_photo_status.setText(R.string.text_active);
                    ll_add_car_photo.setVisibility(View.VISIBLE);
                    tv_vehicle_add_photo.setText(R.string.text_change_photo);
                }
            } else {
                tv_car_photo_status.setTextColor(COLOR_STATUS_PENDING_OR_REEJECT);
                tv_car_photo_status.setText(R.string.text_pending);
                ll_add_car_photo.setVisibility(View.VISIBLE);
                tv_vehicle_add_photo.setText(R.string.text_add_photo);
            }

            // Same status rules as the car photo, applied to the safety inspection report and its
            // approval field.
            if (Utils.checkValidString(carDetailOld.getVehicle_inspection_report())) {
                if (carDetailOld.getVehicle_inspection_report_approve().equals(getString(R.string.text_status_decline))) {
                    tv_safty_photo_status.setTextColor(COLOR_STATUS_PENDING_OR_REEJECT);
                    tv_safty_photo_status.setText(R.string.text_rejected);
                    ll_add_safty_photo.setVisibility(View.VISIBLE);
                    tv_safety_add_photo.setText(R.string.text_change_photo);
                } else if (carDetailOld.getVehicle_inspection_report_approve().equals(getString(R.string.text_status_pending))) {
                    tv_safty_photo_status.setTextColor(COLOR_STATUS_INREVIEW);
                    tv_safty_photo_status.setText(R.string.text_in_review);
                    ll_add_safty_photo.setVisibility(View.VISIBLE);
                    tv_safety_add_photo.setText(R.string.text_change_photo);
                } else {
                    tv_safty_photo_status.setTextColor(COLOR_STATUS_ACTIVE);
                    tv_safty_photo_status.setText(R.string.text_active);
                    ll_add_safty_photo.setVisibility(View.VISIBLE);
                    tv_safety_add_photo.setText(R.string.text_change_photo);

                }
            } else {
                tv_safty_photo_status.setTextColor(COLOR_STATUS_PENDING_OR_REEJECT);
                tv_safty_photo_status.setText(R.string.text_pending);
                ll_add_safty_photo.setVisibility(View.VISIBLE);
                tv_safety_add_photo.setText(R.string.text_add_photo);


            }

            // Same status rules again for the insurance document, using getVehicle_ins_approve for
            // the approval state.
            if (Utils.checkValidString(carDetailOld.getVehicle_insurance())) {
                if (carDetailOld.getVehicle_ins_approve().equals(getString(R.string.text_status_decline))) {
                    tv_insurance_add_photo.setText(R.string.text_change_photo);
                    tv_insurance_status.setTextColor(COLOR_STATUS_PENDING_OR_REEJECT);
                    tv_insurance_status.setText(R.string.text_rejected);
                    ll_add_insurance_photo.setVisibility(View.VISIBLE);
                } else if ((carDetailOld.getVehicle_ins_approve().equals(getString(R.string.text_status_pending)))) {
                    tv_insurance_add_photo.setText(R.string.text_change_photo);
                    tv_insurance_status.setTextColor(COLOR_STATUS_INREVIEW);
                    tv_insurance_status.setText(R.string.text_in_review);
                    ll_add_insurance_photo.setVisibility(View.VISIBLE);
                } else {
                    tv_insurance_add_photo.setText(R.string.text_change_photo);
                    tv_insurance_status.setTextColor(COLOR_STATUS_ACTIVE);
                    tv_insurance_status.setText(R.string.text_active);
                    ll_add_insurance_photo.setVisibility(View.VISIBLE);
                }
            } else {
                tv_insurance_add_photo.setText(R.string.text_add_photo);
                tv_insurance_status.setTextColor(COLOR_STATUS_PENDING_OR_REEJECT);
                tv_insurance_status.setText(R.string.text_pending);
                ll_add_insurance_photo.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Routes clicks by view id. The three photo rows share capturePhoto, which tells them apart by
     * id, and the two expiry fields share showDatePicker.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_add_car_photo:
            case R.id.ll_add_safty_photo:
            case R.id.ll_add_insurance_photo:
                capturePhoto(v);
                break;
            case R.id.tv_car_make:
                showVehicleMakes();
                break;
            case R.id.tv_car_modal:
                showVehicleMakesModals();
                break;
            case R.id.iv_view_info:
                Utils.hideKeyboard(getActivity());
                // Hides the keyboard before leaving the screen, then opens the "app/" path under
                // ApiUrls.SERVER through the REST client.
                restClient.openBrowser(ApiUrls.SERVER + "app/");
                break;
            case R.id.tv_manufactured_year:
                showManuFaturesYears();
                break;
            case R.id.tv_safety_expiry_date:
            case R.id.tv_expiry_date:
                showDatePicker(v);
                break;
            case R.id.ll_partner_is_authorized:
                showYesNoOption();
                break;
            case R.id.tv_car_update_btn:
                callUpdateCar();
                break;
            case R.id.tv_car_cancelbtn:
                Utils.hideKeyboard(getActivity());
                // Cancel simply goes back; nothing picked on the form is kept or sent.
                getActivity().onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Shows a progress dialog and requests the models of one make. onSuccessResponse hides the
     * dialog and refills vehicleMakesModal from the reply.
     */
    private void getCarModals(String makeId) {
        restClient.showProgDialog("wait...");
        restClient.getVehicalModalsList(makeId);
    }

    /**
     * Does nothing when the fragment is detached or hidden. The choice is stored as "Y" for the
     * first entry of the yes_no_option array and "N" for any other position, so that array's order
     * decides the meaning.
     */
    private void showYesNoOption() {
        if (getActivity() != null && isVisible()) {
            Utils.hideKeyboard(getActivity());
            String[] yesNoOptions = getResources().getStringArray(R.array.yes_no_option);
            ArrayList<String> yesNoOptionList = new ArrayList<String>();
            for (String option : yesNoOptions) {
                yesNoOptionList.add(option);
            }
            // The list was just built, so it is never null; only an empty resource array reaches
            // the error branch.
            if (yesNoOptionList != null && yesNoOptionList.size() > 0) {
                new SelectionDialog<String>(getActivity(), getString(R.string.selection_select_option), yesNoOptionList, new SelectionDialog.SelectionDialogListner() {
                    @Override
                    public void itemSelected(Dialog dialog, int pos, Object object) {
                        dialog.dismiss();
                        tv_partner_autho.setText((String) object);
                        if (pos == 0) {
                            tv_partner_autho.setTag("Y");
                        } else {
                            tv_partner_autho.setTag("N");
                        }
                    }
                }).show();
            } else {
                restClient.showErrorDialog(getString(R.string.text_no_option_found));
            }
        }
    }

    /**
     * Offers the setting_capacity array and tags the choice by position: 0 becomes "F", 1 becomes
     * "S", and anything later becomes "M". The text shown is the array entry itself.
     */
    private void showSettingCapacities() {
        if (getActivity() != null && isVisible()) {
            Utils.hideKeyboard(getActivity());
            String[] capacities = getResources().getStringArray(R.array.setting_capacity);
            ArrayList<String> capacityList = new ArrayList<String>();
            for (String capacity : capacities) {
                capacityList.add(capacity);
            }
            if (capacityList != null && capacityList.size() > 0) {
                new SelectionDialog<String>(getActivity(), getString(R.string.selection_select_capacity), capacityList, new SelectionDialog.SelectionDialogListner() {
                    @Override
                    public void itemSelected(Dialog dialog, int pos, Object object) {
                        dialog.dismiss();
                        tv_setting_capacity.setText((String) object);
                        if (pos == 0) {
                            tv_setting_capacity.setTag("F");
                        } else if (pos == 1) {
                            tv_setting_capacity.setTag("S");
                        } else {
                            tv_setting_capacity.setTag("M");
                        }
                    }
                }).show();
            } else {
                restClient.showErrorDialog(getString(R.string.text_no_capacity_found));
            }
        }
    }

    /**
     * Opens on the date already in the clicked view's tag when there is one, otherwise on today.
     * Picking a date stores a fresh Calendar back in the tag, so reopening the picker starts from
     * the last choice.
     */
    private void showDatePicker(final View clickedView) {
        Utils.hideKeyboard(getActivity());
        Calendar now = Calendar.getInstance();
        Calendar previosCalendar = null;
        if (clickedView.getTag() != null) {
            previosCalendar = (Calendar) clickedView.getTag();
        }
        int year = previosCalendar == null ? now.get(Calendar.YEAR) : previosCalendar.get(Calendar.YEAR);
        int month = previosCalendar == null ? now.get(Calendar.MONTH) : previosCalendar.get(Calendar.MONTH);
        int dayOfMonth = previosCalendar == null ? now.get(Calendar.DAY_OF_MONTH) : previosCalendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.DatePickerTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Only year, month and day are replaced, so the stored Calendar keeps the current
                // time of day. The picker's month is zero-based like Calendar.MONTH, so it passes
                // through unchanged, and the "MM" pattern prints month 0 as 01.
                Calendar now = Calendar.getInstance();
                now.set(Calendar.YEAR, year);
                now.set(Calendar.MONTH, month);
                now.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                clickedView.setTag(now);
                Date date = now.getTime();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                // The date goes into whichever of the two fields opened the dialog, as yyyy-MM-dd;
                // callUpdateCar sends this text unchanged.
                switch (clickedView.getId()) {
                    case R.id.tv_safety_expiry_date:
                        tv_safety_expiry_date.setText(df.format(date));
                        break;
                    case R.id.tv_expiry_date:
                        tv_expiry_date.setText(df.format(date));
                        break;
                }
            }
        }, year, month, dayOfMonth);
        // Expiry dates cannot lie in the past
        switch (clickedView.getId()) {
            case R.id.tv_safety_expiry_date:
            case R.id.tv_expiry_date:
                // The minimum is the outer now, taken when the dialog was built, so any day before
                // today is disabled.
                datePickerDialog.getDatePicker().setMinDate(now.getTimeInMillis());
                break;
        }
        datePickerDialog.show();
    }

    /**
     * Picks a file-name prefix from the clicked row, defaulting to "picture_", and appends the
     * user id. The clicked view id goes into a Bundle that the chooser returns through
     * getExtraData, and the chooser is parked in the update button's tag under R.string.dialogkey
     * so onActivityResult can find it again.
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

        }
        Bundle bundle = new Bundle();
        bundle.putInt("viewId", view.getId());
        final DialogChoosePicture dialogChoosePicture = new DialogChoosePicture(getActivity(), DialogChoosePicture.CHOOSE_IMAGE, name + modal.getUserid(), this, bundle);
        tv_car_update_btn.setTag(R.string.dialogkey, dialogChoosePicture);
        dialogChoosePicture.showDialog();
    }

    /**
     * Lists 17 years, newest first: for a current year Y the loop runs from Y down to Y-16, and
     * the first value excluded is Y-17. The chosen year is only stored as text.
     */
    public void showManuFaturesYears() {
        Utils.hideKeyboard(getActivity());
        ArrayList<String> years = new ArrayList<String>();
        final int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = currentYear; i > currentYear - 17; i--) {
            years.add(String.valueOf(i));
        }
        new SelectionDialog<String>(getActivity(), getString(R.string.selection_select_year), years, new SelectionDialog.SelectionDialogListner() {
            @Override
            public void itemSelected(Dialog dialog, int pos, Object object) {
                dialog.dismiss();
                tv_manufactured_year.setText((String) object);
            }
        }).show();
    }

    /**
     * Reads the make list as JSON from the "vehical_make" preference. A missing value, an error
     * flag or an empty list all show the same no-make error.
     */
    public void showVehicleMakes() {
        Utils.hideKeyboard(getActivity());
        String vehicleMakes = AppPrefs.getStringKeyvaluePrefs(getActivity(), "vehical_make");
        if (Utils.checkValidString(vehicleMakes)) {
            Gson gson = new Gson();
            VehicleMakesModal makeList = gson.fromJson(vehicleMakes, VehicleMakesModal.class);
            if (!makeList.isError() && makeList.getData() != null && makeList.getData().size() > 0) {
                new SelectionDialog<VehicleMakesModal.MakeModal>(getActivity(), getString(R.string.selection_select_make), makeList.getData(), new SelectionDialog.SelectionDialogListner() {
                    @Override
                    public void itemSelected(Dialog dialog, int pos, Object object) {
                        dialog.dismiss();
                        VehicleMakesModal.MakeModal makeModal = (VehicleMakesModal.MakeModal) object;
                        tv_car_make.setText(makeModal.getMake());
                        tv_car_make.setTag(makeModal);
                        // Choosing a make clears the old model list and the model field before the
                        // new request, so a model of the previous make cannot be offered or sent
                        // while the new list loads.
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
     * The make check is on the field's text, so a make must be shown before any model can be
     * picked. An empty model list, whether not loaded yet or empty from the server, shows an error
     * instead of the dialog.
     */
    public void showVehicleMakesModals() {
        Utils.hideKeyboard(getActivity());
        String make = tv_car_make.getText().toString();
        if (!Utils.checkValidString(make)) {
            restClient.showErrorDialog(getString(R.string.text_validation_select_make));
        } else {
            if (vehicleMakesModal != null && vehicleMakesModal.size() > 0) {
                new SelectionDialog<VehicleModalResponse.Modal>(getActivity(), getString(R.string.selection_select_modal), vehicleMakesModal, new SelectionDialog.SelectionDialogListner() {
                    @Override
                    public void itemSelected(Dialog dialog, int pos, Object object) {
                        dialog.dismiss();
                        VehicleModalResponse.Modal carModal = (VehicleModalResponse.Modal) object;
                        tv_car_modal.setText(carModal.getName());
                        tv_car_modal.setTag(carModal);
                    }
                }).show();
            } else {
                // Resolving a string resource needs the fragment to be attached, hence the
                // activity check before building the message.
                if (getActivity() != null) {
                    restClient.showErrorDialog(getString(R.string.text_no_modal_for_make));
                }
            }
        }
    }


    /**
     * Handles the picture chooser's result; cancelled results are ignored. The chooser object
     * comes back from the update button's tag, which capturePhoto set, so nothing happens when no
     * chooser was opened.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Three sizes from dimension resources: a square preview of profile_pic_size, and a
            // converted file of converted_imagesize by converted_imagesize_height.
            int imageSize = (int) getResources().getDimension(R.dimen.profile_pic_size);
            int converted_imagesize = (int) getResources().getDimension(R.dimen.converted_imagesize);
            int converted_imagesize_height = (int) getResources().getDimension(R.dimen.converted_imagesize_height);

            DialogChoosePicture dialogChoosePicture = (DialogChoosePicture) tv_car_update_btn.getTag(R.string.dialogkey);
            if (dialogChoosePicture != null) {
                // For request code GALLERY the Uri returned in the Intent is handed to the dialog.
                // For any other code the dialog reads from the image source it already holds.
                if (requestCode == DialogChoosePicture.GALLERY && data != null) {
                    dialogChoosePicture.setImgUri(data.getData());
                }
                try {
                    // A null bitmap leaves the form unchanged. Otherwise the saved extras name the
                    // row that started the pick, and that row's image is converted and saved under
                    // its prefix plus the user id. The preview is updated, and the saved path is
                    // put into the image tag that callUpdateCar reads.
                    final Bitmap bitmap = dialogChoosePicture.getBitmap(imageSize, imageSize, true);
                    if (bitmap != null) {
                        final Bundle bundle = dialogChoosePicture.getExtraData();
                        if (bundle != null) {
                            int viewId = bundle.getInt("viewId");
                            switch (viewId) {

                                case R.id.ll_add_car_photo:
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

    /**
     * Every reply first hides the progress dialog and the refresh spinner, whichever request it
     * answers. The body is taken as a String and must pass the JSON check before any branch parses
     * it.
     */
    @Override
    public void onSuccessResponse(int apiId, Object response) {
        restClient.hideProgDialog();
        swipe_refresh_layout.setRefreshing(false);
        String res = (String) response;
        if (Utils.checkValidJSON(res)) {
            if (apiId == ApiIds.ID_VEHICAL_MODAL_LIST) {
                Gson gson = new Gson();
                VehicleModalResponse modalResponse = gson.fromJson(res, VehicleModalResponse.class);
                // The list is cleared before the error flag is checked, so an error reply leaves
                // no models and the model picker reports that none were found.
                vehicleMakesModal.clear();
                if (!modalResponse.isError()) {
                    ArrayList<VehicleModalResponse.Modal> list = modalResponse.getData();
                    if (list != null && list.size() > 0) {
                        vehicleMakesModal.addAll(list);
                    }
                }
            } else if (apiId == ApiIds.ID_UPDATE_VEHICLES) {
                // Results that arrive after the fragment has detached are dropped, because both
                // branches below need the activity.
                if (getActivity() != null) {
                    Gson gson = new Gson();
                    DriversVehicleResponse driversVehicleResponse = gson.fromJson(res, DriversVehicleResponse.class);
                    if (driversVehicleResponse.isError()) {
                        restClient.showErrorDialog(driversVehicleResponse.getMessage());
                    } else {
                        ArrayList<DriversVehicleResponse.CarData> list = driversVehicleResponse.getData();
                        // The screen is closed before the listener is told, so the listener
                        // receives the new list while this fragment is already being removed.
                        getActivity().onBackPressed();
                        if (getUpdateCarListner() != null) {
                            getUpdateCarListner().updateCar(list);
                        }
                    }
                }
            } else if (apiId == ApiIds.ID_GET_VEHICLE_DETAIL) {
                if (getActivity() != null) {
                    Gson gson = new Gson();
                    DriversVehicleResponse driversVehicleResponse = gson.fromJson(res, DriversVehicleResponse.class);
                    if (driversVehicleResponse.isError()) {
                        restClient.showErrorDialog(driversVehicleResponse.getMessage());
                    } else {
                        ArrayList<DriversVehicleResponse.CarData> list = driversVehicleResponse.getData();
                        if (list != null && list.size() > 0) {
                            DriversVehicleResponse.CarData carData = list.get(0);
                            // Only the first returned car is used. It is merged through
                            // updateDataFrom into the same carDetailOld object, which is never
                            // replaced, and then setData redraws every field from it.
                            carDetailOld.updateDataFrom(carData);
                            setData();
                        }
                    }
                }
            }
        } else {
            // A reply that is not valid JSON is reported as a failure, with status 200 passed in
            // as its code.
            restClient.showFailresponse("Error", 200, response);
        }
    }

    /**
     * A non-success HTTP reply: stop both progress indicators, then show the server's code and
     * body.
     */
    @Override
    public void onFailResponse(int apiId, int responseCode, Object response) {
        restClient.hideProgDialog();
        swipe_refresh_layout.setRefreshing(false);
        restClient.showFailresponse("Error", responseCode, response);
    }

    /**
     * Unknown-host and closed-connection errors get the plain internet-connection message, but
     * only while the fragment is attached. Every other exception is shown through showExcption.
     */
    @Override
    public void onRestError(int apiId, Exception ex) {
        restClient.hideProgDialog();
        swipe_refresh_layout.setRefreshing(false);
        if (ex instanceof UnknownHostException || ex instanceof ConnectionClosedException) {
            if (getActivity() != null) {
                restClient.showErrorDialog(getResources().getString(R.string.text_validation_internetmsg));
            }
        } else {
            restClient.showExcption("Error", ex);
        }
    }

    /**
     * Called instead of a request when there is no network; it clears the same two progress
     * indicators as the other callbacks.
     */
    @Override
    public void networkNotAvailable() {
        restClient.hideProgDialog();
        swipe_refresh_layout.setRefreshing(false);
        restClient.netNotAvail();
    }


    /**
     * Validates the form in a fixed order: car photo, registration, make, model, colour, year,
     * safety photo, safety number, safety expiry, insurance photo, insurance expiry,
     * authorization. The first failure shows its message and stops. Only when every check passes
     * is newCar sent with the record's id.
     */
    private void callUpdateCar() {
        DriversVehicleResponse.CarData newCar = new DriversVehicleResponse.CarData();

        String car_image = (String) iv_car_image.getTag(R.string.imagepathkey);
        // A car photo is required when the record has none and no new file has been picked.
        if (!Utils.checkValidString(carDetailOld.getTaxi_image()) && !Utils.checkValidString(car_image)) {
            restClient.showErrorDialog(getString(R.string.text_validation_vehicle_photo));
        } else {
            // A photo is also required when the existing one was declined and no replacement has
            // been picked. For example, an existing photo whose approval equals the decline
            // string, with no new path in the tag, shows the photo error.
            if (Utils.checkValidString(carDetailOld.getTaxi_image()) && carDetailOld.getTaxi_image_approve().equals(getString(R.string.text_status_decline)) && !Utils.checkValidString(car_image)) {
                restClient.showErrorDialog(getString(R.string.text_validation_vehicle_photo));
            } else {
                // A photo path is sent only when a new file was picked; otherwise the field stays
                // unset and the existing photo is left as it is.
                if (Utils.checkValidString(car_image))
                    newCar.setTaxi_image(car_image);
                String car_reg_no = et_car_registration_number.getText().toString();
                String car_make = tv_car_make.getText().toString();
                String car_modal = tv_car_modal.getText().toString();
                String car_color = et_car_color.getText().toString();
                if (!Utils.checkValidString(car_reg_no)) {
                    restClient.showErrorDialog(getString(R.string.text_validation_registration_no));
                } else {
                    newCar.setLicense_plate_no(car_reg_no);
                    if (!Utils.checkValidString(car_make)) {
                        restClient.showErrorDialog(getString(R.string.text_validation_select_make));
                    } else {
                        // The make and model ids come from the tags set by setData or by the
                        // pickers, not from the displayed text.
                        VehicleMakesModal.MakeModal makeModal = (VehicleMakesModal.MakeModal) tv_car_make.getTag();
                        newCar.setMake(makeModal.getId());
                        if (!Utils.checkValidString(car_modal)) {
                            restClient.showErrorDialog(getString(R.string.text_validation_select_modal));
                        } else {
                            VehicleModalResponse.Modal modal = (VehicleModalResponse.Modal) tv_car_modal.getTag();
                            newCar.setModel(modal.getId());
                            if (!Utils.checkValidString(car_color)) {
                                restClient.showErrorDialog(getString(R.string.text_validation_color));
                            } else {
                                newCar.setTaxi_color(car_color);
                                String manu_year = tv_manufactured_year.getText().toString();
                                if (!Utils.checkValidString(manu_year)) {
                                    restClient.showErrorDialog(getString(R.string.text_validation_manu_year));
                                } else {
                                    newCar.setYear(manu_year);
                                    String saftey_image = (String) iv_saftey_image.getTag(R.string.imagepathkey);
                                    // The safety report follows the same two photo rules as the
                                    // car photo, using its own approval field.
                                    if (!Utils.checkValidString(carDetailOld.getVehicle_inspection_report()) && !Utils.checkValidString(saftey_image)) {
                                        restClient.showErrorDialog(getString(R.string.text_validation_safety_photo));
                                    } else {
                                        if (Utils.checkValidString(carDetailOld.getVehicle_inspection_report()) && carDetailOld.getVehicle_inspection_report_approve().equals(getString(R.string.text_status_decline)) && !Utils.checkValidString(saftey_image)) {
                                            restClient.showErrorDialog(getString(R.string.text_validation_safety_photo));
                                        } else {

                                            if (Utils.checkValidString(saftey_image))
                                                newCar.setVehicle_inspection_report(saftey_image);
                                            String safty_no = et_safty_number.getText().toString();
                                            String safty_expiry_date = tv_safety_expiry_date.getText().toString();
                                            if (!Utils.checkValidString(safty_no)) {
                                                restClient.showErrorDialog(getString(R.string.text_validation_safety_number));
                                            } else {
                                                newCar.setVehicle_inspection_report_no(safty_no);
                                                if (!Utils.checkValidString(safty_expiry_date)) {
                                                    restClient.showErrorDialog(getString(R.string.text_validation_safety_exp_date));
                                                } else {
                                                    newCar.setVehicle_inspection_expiry_date(safty_expiry_date);
                                                    String insurance_image = (String) iv_insurance_image.getTag(R.string.imagepathkey);
                                                    // The insurance document follows the same two rules,
                                                    // using getVehicle_ins_approve.
                                                    if (!Utils.checkValidString(carDetailOld.getVehicle_insurance()) && !Utils.checkValidString(insurance_image)) {
                                                        restClient.showErrorDialog(getString(R.string.text_validation_insurance_photo));
                                                    } else {
                                                        if (Utils.checkValidString(carDetailOld.getVehicle_insurance()) && carDetailOld.getVehicle_ins_approve().equals(getString(R.string.text_status_decline)) && !Utils.checkValidString(insurance_image)) {
                                                            restClient.showErrorDialog(getString(R.string.text_validation_insurance_photo));
                                                        } else {

                                                            if (Utils.checkValidString(insurance_image))
                                                                newCar.setVehicle_insurance(insurance_image);

                                                            String expiry_date = tv_expiry_date.getText().toString();
                                                            String partner_autho = tv_partner_autho.getText().toString();
                                                            if (!Utils.checkValidString(expiry_date)) {
                                                                restClient.showErrorDialog(getString(R.string.text_validation_expiry_date));
                                                            } else {
                                                                newCar.setVehicle_insurance_expiry_date(expiry_date);
                                                                if (!Utils.checkValidString(partner_autho)) {
                                                                    restClient.showErrorDialog(getString(R.string.text_validation_parter_authorized));
                                                                } else {
                                                                    // Sends the tag, which is "Y" or "N" from the picker
                                                                    // or the raw server value from setData, rather than
                                                                    // the displayed Yes/No word.
                                                                    newCar.setIs_authorized((String) tv_partner_autho.getTag());
                                                                    // The id of the record being edited tells the server
                                                                    // which vehicle to update; the reply is handled in
                                                                    // the ID_UPDATE_VEHICLES branch.
                                                                    newCar.setId(carDetailOld.getId());
                                                                    Utils.hideKeyboard(getActivity());
                                                                    restClient.showProgDialog("Wait...");
                                                                    restClient.updateCar(newCar);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Pressing Next in the registration, colour or safety-number field clears that field's focus
     * and opens the next picker by simulating a click: make, year and safety expiry date
     * respectively. It returns true only in those three cases, so every other action falls through
     * with false and keeps its default behaviour.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = true;
        switch (v.getId()) {
            case R.id.et_car_registration_number:
                if (EditorInfo.IME_ACTION_NEXT == actionId) {
                    et_car_registration_number.clearFocus();
                    tv_car_make.performClick();
                    return handled;
                }
                break;
            case R.id.et_car_color:
                if (EditorInfo.IME_ACTION_NEXT == actionId) {
                    et_car_color.clearFocus();
                    tv_manufactured_year.performClick();
                    return handled;
                }
                break;
            case R.id.et_safty_number:
                if (EditorInfo.IME_ACTION_NEXT == actionId) {
                    et_safty_number.clearFocus();
                    tv_safety_expiry_date.performClick();
                    return handled;
                }
                break;

        }
        return false;
    }

}
