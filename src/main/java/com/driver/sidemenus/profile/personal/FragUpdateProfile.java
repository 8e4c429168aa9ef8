/*
 * Shows the signed-in driver's stored profile (email, phone, names, country, state, photo and its
 * approval status), lets the driver pick a new photo, country and state, and sends the edited
 * profile to the server. onCreateView finds the views in init, fills them from preferences in
 * setData, sets the drawer lock and asks the application for countries. Country and state choices
 * are parsed from JSON text stored in preferences under "countries" and "cities". The chosen items
 * and the new photo path ride on view tags that callUpdateProfile reads back. Server replies
 * arrive through the ApiHitListener callbacks, and a successful update is saved, the drawer lock
 * recomputed and the screen left by a back press.
 */
package com.driver.sidemenus.profile.personal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.driver.model.CityListmodal;
import com.driver.model.Drivermodal;
import com.driver.utilities.DialogChoosePicture;
import com.driver.utilities.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.async.http.ConnectionClosedException;
import com.koushikdutta.ion.Ion;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InvalidObjectException;
import java.net.UnknownHostException;

public class FragUpdateProfile extends Fragment implements View.OnClickListener, ApiHitListener, TextView.OnEditorActionListener
{

    /**
     * Root of the inflated layout; init looks up every child view through it, so it must be
     * assigned before init runs.
     */
    private View view;
    ImageView iv_profilepic;
    CustomTextview phone, lastname, firstname, email, city, et_country;

    LinearLayout updateprofile;
    RestClient restClient;
    /**
     * Profile loaded from preferences by setData. onClick, callUpdateProfile, checkEmpty,
     * onSuccessResponse and onActivityResult all read it, so they rely on setData having found a
     * stored profile; when none is stored setData returns early and this stays null.
     */
    Drivermodal.UserDetail modal;
    MyApplication myApplication;
    ProgressBar pb_iamge;
    /**
     * The three status colours start as black and are replaced from colour resources in init.
     * Being static, they are shared by every instance and hold whatever was loaded last.
     */
    public static int COLOR_STATUS_PENDING_OR_REEJECT = Color.BLACK;
    public static int COLOR_STATUS_ACTIVE = Color.BLACK;
    public static int COLOR_STATUS_INREVIEW = Color.BLACK;

    TextView tv_profilepic_status;
    boolean openAuto;

    public void setOpenAuto(boolean openAuto)
    {
        this.openAuto = openAuto;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // init must come before setData, because setData writes into the views that init looks up.
        myApplication = MyApplication.getInstance();
        view = inflater.inflate(R.layout.fragment_update_profile, container, false);
        init();
        setData();
        setupDrawerLock();
        myApplication.callGetCountries();
        return view;
    }

    /**
     * Refreshes the fields and the drawer lock from the stored profile, but only while the
     * fragment is attached and visible. Otherwise the views are left as they are until the next
     * onCreateView fills them again.
     */
    public void notifyProfileChange()
    {
        if (getActivity() != null & this.isVisible())
        {
            setData();
            setupDrawerLock();
        }
    }

    /**
     * Reads the profile from preferences again rather than using the field, so it reflects
     * whatever was saved last. It passes false to setDrawerLock when checkProfilePicUpdated
     * returns false and true otherwise, and it casts the activity, so the fragment must be hosted
     * by ActLandingScreen.
     */
    public void setupDrawerLock()
    {
        Drivermodal.UserDetail modal = AppPrefs.getuserDetail(getActivity());
        if (!((ActLandingScreen) getActivity()).checkProfilePicUpdated(modal))
        {
            ((ActLandingScreen) getActivity()).setDrawerLock(false);
        } else
        {
            ((ActLandingScreen) getActivity()).setDrawerLock(true);
        }
    }

    private void init()
    {
        // This fragment is passed as the listener, so every reply to a request made here comes
        // back to onSuccessResponse, onFailResponse, onRestError or networkNotAvailable.
        restClient = new RestClient(getActivity(), this);

        COLOR_STATUS_PENDING_OR_REEJECT = getResources().getColor(R.color.color_status_pending_or_reject);
        COLOR_STATUS_ACTIVE = getResources().getColor(R.color.color_status_active);
        COLOR_STATUS_INREVIEW = getResources().getColor(R.color.color_status_inreview);
        tv_profilepic_status = view.findViewById(R.id.tv_profilepic_status);

        email = view.findViewById(R.id.et_email);
        et_country = view.findViewById(R.id.et_country);
        city = view.findViewById(R.id.et_city);
        phone = view.findViewById(R.id.et_mobilenumber);
        firstname = view.findViewById(R.id.et_firstname);
        lastname = view.findViewById(R.id.et_lastname);
        // Only the last-name field listens for editor actions; onEditorAction uses it to move on
        // to the country picker.
        lastname.setOnEditorActionListener(this);
        iv_profilepic = view.findViewById(R.id.iv_profilepic);
        pb_iamge = view.findViewById(R.id.pb_iamge);
        updateprofile = view.findViewById(R.id.ll_updateprofile);
        updateprofile.setOnClickListener(this);

        // The country and state fields work as buttons that open selection dialogs; setData
        // removes these listeners once both values are stored.
        et_country.setOnClickListener(this);
        city.setOnClickListener(this);

        iv_profilepic.setOnClickListener(this);
    }

    /**
     * Fills every field from the stored profile and builds Citymodal tags for the stored country
     * and state. It starts the photo download and sets the approval label, and finally requests
     * states for the stored country.
     */
    private void setData()
    {
        modal = AppPrefs.getuserDetail(getActivity());
        if (modal == null)
            return;

        email.setText(modal.getEmail());

        CityListmodal.Citymodal cityModal = null, countryModal = null;

        // The state field shows the name while its tag holds a Citymodal with the id, which
        // callUpdateProfile later sends in place of the text.
        if (Utils.checkValidString(modal.getSuburb()))
        {
            cityModal = new CityListmodal.Citymodal();
            cityModal.setId(modal.getSuburb());
            cityModal.setName(modal.getSuburbname());
            city.setText(cityModal.getName());
            city.setTag(cityModal);
        }
        // A country id of "0" is handled like a missing one, leaving the field empty and untagged,
        // so the driver must choose a country.
        if (Utils.checkValidString(modal.getCountry()) && !modal.getCountry().equals("0"))
        {
            countryModal = new CityListmodal.Citymodal();
            countryModal.setId(modal.getCountry());
            countryModal.setName(modal.getCountryname());
            countryModal.setCountry_mobile_code(modal.getCountry_mobile_code());
            countryModal.setCountry_code(modal.getCountry_code());

            et_country.setText(countryModal.getName());
            et_country.setTag(countryModal);
        }
        // once both country and state are known they can no longer be changed
        if (cityModal != null && countryModal != null)
        {
            et_country.setOnClickListener(null);
            city.setOnClickListener(null);
        }
        // The phone shown is the mobile code with the number appended, for example code "91" and
        // number "98765" give "9198765". callUpdateProfile sends this whole text as the phone.
        String myNumber = "";
        if (Utils.checkValidString(modal.getCountry_mobile_code()))
        {
            myNumber = modal.getCountry_mobile_code();
        }
        myNumber = myNumber + modal.getPhone();
        phone.setText(myNumber);
        firstname.setText(modal.getFirstname());
        lastname.setText(modal.getLastname());

        // Falls back to ApiUrls.NO_IMAGE when the profile has no image, so a load is always
        // started and the progress bar is always hidden again by the callback.
        String url = ApiUrls.NO_IMAGE;
        if (Utils.checkValidString(modal.getImage()))
        {
            url = modal.getImage();
        }

        pb_iamge.setVisibility(View.VISIBLE);
        Ion.with(getActivity())
                .load(url).asBitmap().setCallback(new FutureCallback<Bitmap>()
        {
            @Override
            public void onCompleted(Exception e, Bitmap result)
            {
                pb_iamge.setVisibility(View.GONE);
                // Uses getActivity(), so a load that finishes after the driver has left the screen
                // sets only the icon, on a view no longer shown.
                if (result != null && getActivity() != null)
                {
                    int size = getActivity().getResources().getDimensionPixelSize(R.dimen.profile_pic_size);
                    result = Utils.getCircleimg(result, size);
                    iv_profilepic.setImageBitmap(result);
                } else
                {
                    iv_profilepic.setImageResource(R.mipmap.roooz_icon_circle);
                }

            }
        });

        // With an image stored, a not-approved or rejected status shows the rejected text, pending
        // shows in-review, and any other value shows active. With no image, the label reads
        // pending. checkEmpty uses the same status strings to decide whether a new photo is
        // required.
        if (Utils.checkValidString(modal.getImage()))
        {
            if (modal.getImage_approve().equals(getString(R.string.text_status_not_approve)) || modal.getImage_approve().equals(getString(R.string.text_status_rejected)))
            {
                tv_profilepic_status.setTextColor(COLOR_STATUS_PENDING_OR_REEJECT);
                tv_profilepic_status.setText(R.string.text_rejected);
            } else if (modal.getImage_approve().equals(getString(R.string.text_status_pending)))
            {
                tv_profilepic_status.setTextColor(COLOR_STATUS_INREVIEW);
                tv_profilepic_status.setText(R.string.text_in_review);
            } else
            {
                tv_profilepic_status.setTextColor(COLOR_STATUS_ACTIVE);
                tv_profilepic_status.setText(R.string.text_active);
            }
        } else
        {
            tv_profilepic_status.setTextColor(COLOR_STATUS_PENDING_OR_REEJECT);
            tv_profilepic_status.setText(R.string.text_pending);
        }
        // Requests the state list for the stored country, as a new country choice in showCountries
        // does.
        if (countryModal != null)
        {
            getStates(countryModal.getId());
        }

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_profilepic:
                Utils.hideKeyboard(getActivity());
                // The dialog is kept on the photo view under dialogkey so onActivityResult can
                // find it after the picker returns. It is named from the user id, so modal must
                // already be loaded.
                DialogChoosePicture dialogChoosePicture = new DialogChoosePicture(getActivity(), DialogChoosePicture.CHOOSE_IMAGE, "profile_" + modal.getUserid(), this);
                iv_profilepic.setTag(R.string.dialogkey, dialogChoosePicture);
                dialogChoosePicture.showDialog();
                break;
            case R.id.ll_updateprofile:
                callUpdateProfile();
                break;
            case R.id.et_country:
                showCountries();
                break;
            case R.id.et_city:
                showCities();
                break;
        }
    }

    /**
     * The progress dialog shown here is hidden by whichever listener callback answers the request.
     */
    private void getStates(String countryId)
    {
        restClient.showProgDialog("wait...");
        restClient.getStates(countryId);
    }

    /**
     * Parses the stored country JSON on each call. Missing text, an error flag, a null list or an
     * empty list all end in the same "no country found" message.
     */
    public void showCountries()
    {
        Utils.hideKeyboard(getActivity());
        String response = AppPrefs.getStringKeyvaluePrefs(getActivity(), "countries");
        if (Utils.checkValidString(response))
        {
            Gson gson = new Gson();
            final CityListmodal countryList = gson.fromJson(response, CityListmodal.class);
            if (countryList.isError() || countryList.getData() == null || countryList.getData().size() <= 0)
            {
                restClient.showErrorDialog(getString(R.string.text_no_country_found));
            } else
            {
                new SelectionDialog<>(getActivity(), getString(R.string.selection_select_country), countryList.getData(), new SelectionDialog.SelectionDialogListner()
                {
                    @Override
                    public void itemSelected(Dialog d, int pos, Object obj)
                    {
                        d.dismiss();
                        CityListmodal.Citymodal modal = (CityListmodal.Citymodal) obj;
                        et_country.setText(modal.getName());
                        et_country.setTag(modal);
                        // a new country invalidates the chosen state
                        city.setText("");
                        city.setTag(null);
                        getStates(modal.getId());
                    }
                }).show();
            }
        } else
        {
            restClient.showErrorDialog(getString(R.string.text_no_country_found));
        }
    }

    /**
     * Requires a country tag first, since the state list depends on the chosen country; without
     * one the driver is told to pick a country.
     */
    public void showCities()
    {
        Utils.hideKeyboard(getActivity());
        if (et_country.getTag() == null)
        {
            restClient.showErrorDialog(getString(R.string.text_validation_country));
        } else
        {
            String response = AppPrefs.getStringKeyvaluePrefs(getActivity(), "cities");
            if (Utils.checkValidString(response))
            {
                Gson gson = new Gson();
                final CityListmodal cityModal = gson.fromJson(response, CityListmodal.class);
                // As in showCountries, missing text, an error flag or an empty list all show the
                // same "no state found" message.
                if (cityModal.isError() || cityModal.getData() == null || cityModal.getData().size() <= 0)
                {
                    restClient.showErrorDialog(getString(R.string.text_no_city_found));
                } else
                {
                    new SelectionDialog<>(getActivity(), getString(R.string.selection_select_state), cityModal.getData(), new SelectionDialog.SelectionDialogListner()
                    {
                        @Override
                        public void itemSelected(Dialog d, int pos, Object obj)
                        {
                            d.dismiss();
                            CityListmodal.Citymodal modal = (CityListmodal.Citymodal) obj;
                            city.setText(modal.getName());
                            city.setTag(modal);
                        }
                    }).show();
                }
            } else
            {
                restClient.showErrorDialog(getString(R.string.text_no_city_found));
            }
        }
    }

    /**
     * Country and state are first copied as display text, only so checkEmpty can tell whether they
     * are filled. After validation they are replaced by the ids from the view tags, and an empty
     * string is sent where a field has no tag.
     */
    private void callUpdateProfile()
    {
        Drivermodal.UserDetail drivermodal = new Drivermodal.UserDetail();
        drivermodal.setEmail(email.getText().toString());
        drivermodal.setPhone(phone.getText().toString());
        drivermodal.setFirstname(firstname.getText().toString());
        drivermodal.setLastname(lastname.getText().toString());

        drivermodal.setCountry(et_country.getText().toString());
        drivermodal.setSuburb(city.getText().toString());

        // A path exists only after onActivityResult has saved a converted photo, so without a new
        // pick no path is sent.
        if (iv_profilepic.getTag(R.string.imagepathkey) != null)
        {
            drivermodal.setNewprofilepicpath((String) iv_profilepic.getTag(R.string.imagepathkey));
        }
        // checkValid runs only when checkEmpty passes, so the driver sees at most one error dialog
        // per tap.
        if (checkEmpty(drivermodal) && checkValid(drivermodal))
        {
            Utils.hideKeyboard(getActivity());
            drivermodal.setLanguage(modal.getLanguage());
            if (city.getTag() != null)
            {
                CityListmodal.Citymodal selectedState = (CityListmodal.Citymodal) city.getTag();
                drivermodal.setSuburb(selectedState.getId());
            } else
            {
                drivermodal.setSuburb("");
            }
            if (et_country.getTag() != null)
            {
                CityListmodal.Citymodal selectedCountry = (CityListmodal.Citymodal) et_country.getTag();
                drivermodal.setCountry(selectedCountry.getId());
                drivermodal.setCountry_mobile_code(selectedCountry.getCountry_mobile_code());
                drivermodal.setCountry_code(selectedCountry.getCountry_code());
            } else
            {
                drivermodal.setCountry("");
                drivermodal.setCountry_mobile_code("");
                drivermodal.setCountry_code("");
            }

            updateprofile.setTag(drivermodal);
            restClient.showProgDialog("Wait...");
            restClient.updateProfileDriver(drivermodal);
        }
    }

    /**
     * Matches the email against Android's Patterns.EMAIL_ADDRESS; on a mismatch it shows one
     * dialog and returns false.
     */
    private boolean checkValid(Drivermodal.UserDetail drivermodal)
    {
        boolean valid = true;
        if (!Patterns.EMAIL_ADDRESS.matcher(drivermodal.getEmail()).matches())
        {
            valid = false;
            restClient.showErrorDialog(getString(R.string.text_validation_valid_email));
        }
        return valid;
    }

    /**
     * Photo rules come first: a stored photo that is not approved or rejected must be replaced,
     * and a driver with no photo must pick one. A pending or active photo needs nothing new. Then
     * email, first name, last name, country and state are checked in that order, and only the
     * first empty one is reported.
     */
    private boolean checkEmpty(Drivermodal.UserDetail drivermodal)
    {
        boolean ok = false;

        if (Utils.checkValidString(modal.getImage()))
        {
            if (modal.getImage_approve().equals(getString(R.string.text_status_not_approve)) || modal.getImage_approve().equals(getString(R.string.text_status_rejected)))
            {
                if (!Utils.checkValidString(drivermodal.getNewprofilepicpath()))
                {
                    restClient.showErrorDialog(getString(R.string.text_validation_profile_pic));
                    return ok;
                }
            }
        } else
        {
            if (!Utils.checkValidString(drivermodal.getNewprofilepicpath()))
            {
                restClient.showErrorDialog(getString(R.string.text_validation_no_profile_pic));
                return ok;
            }
        }
        if (!Utils.checkValidString(drivermodal.getEmail()))
        {
            restClient.showErrorDialog(getString(R.string.text_validation_email));
        } else if (!Utils.checkValidString(drivermodal.getFirstname()))
        {
            restClient.showErrorDialog(getString(R.string.text_validation_firstname));
        } else if (!Utils.checkValidString(drivermodal.getLastname()))
        {
            restClient.showErrorDialog(getString(R.string.text_validation_lastname));
        } else if (!Utils.checkValidString(drivermodal.getCountry()))
        {
            restClient.showErrorDialog(getString(R.string.text_validation_country));
        } else if (!Utils.checkValidString(drivermodal.getSuburb()))
        {
            restClient.showErrorDialog(getString(R.string.text_validation_state));
        } else
        {
            ok = true;
        }

        return ok;
    }

    /**
     * The progress dialog is hidden for any api code before the reply is cast to String; only the
     * profile-update id is handled.
     */
    @Override
    public void onSuccessResponse(int apiCode, Object response)
    {
        restClient.hideProgDialog();
        String res = (String) response;
        switch (apiCode)
        {
            // update profile
            case ApiIds.ID_UPDATEPROFILE:
                if (Utils.checkValidJSON(res))
                {
                    Gson gson = new Gson();
                    Drivermodal userModal = null;
                    // A parse failure is swallowed here and leaves userModal null, which the check
                    // below reports.
                    try
                    {
                        userModal = gson.fromJson(res, Drivermodal.class);
                    } catch (JsonSyntaxException e)
                    {
                    }
                    if (userModal == null)
                    {
                        restClient.showErrorDialog("JsonSyntaxException");
                        return;
                    }
                    if (userModal.isError())
                    {
                        restClient.showErrorDialog(userModal.getMessage());
                        return;
                    } else
                    {
                        Drivermodal.UserDetail userDetail = userModal.getData();
                        if (userDetail == null)
                        {
                            restClient.showErrorDialog("user modal not parsed");
                            return;
                        } else
                        {
                            // Copies the server's values into the stored profile field by field,
                            // so fields not listed here, such as the user id, keep their loaded
                            // values.
                            modal.setFirstname(userDetail.getFirstname());
                            modal.setLastname(userDetail.getLastname());
                            modal.setEmail(userDetail.getEmail());
                            modal.setSuburb(userDetail.getSuburb());
                            modal.setSuburbname(userDetail.getSuburbname());
                            modal.setCountry(userDetail.getCountry());
                            modal.setCountryname(userDetail.getCountryname());
                            modal.setCountry_mobile_code(userDetail.getCountry_mobile_code());
                            modal.setCountry_code(userDetail.getCountry_code());
                            modal.setImage(userDetail.getImage());
                            modal.setImage_approve(userDetail.getImage_approve());
                            modal.setLanguage("1");
                            AppPrefs.saveUserdetail(myApplication, modal);
                            // A reply that arrives after the driver has left the screen is only
                            // saved: there is no drawer to lock and nothing to go back from.
                            if (getActivity() == null)
                            {
                                return;
                            }

                            // setupDrawerLock reads from preferences, so it must come after the
                            // save above for the new photo status to decide the lock.
                            setupDrawerLock();

                            restClient.showToast(userModal.getMessage());
                            getActivity().onBackPressed();
                        }
                    }
                } else
                {
                    // A reply that is not valid JSON is reported as a failure, with code 200 since
                    // the request itself succeeded.
                    restClient.showFailresponse("Error in updateprofile", 200, response);
                }
                break;
        }
    }

    @Override
    public void onFailResponse(int apiCode, int responseCode, Object response)
    {

        // Any HTTP failure hides the progress dialog and hands the code and body to RestClient to
        // display.
        restClient.hideProgDialog();
        restClient.showFailresponse("Error", responseCode, response);

    }

    @Override
    public void onRestError(int apiCode, Exception ex)
    {
        restClient.hideProgDialog();
        // An unknown host or a closed connection gives the internet message, shown only while
        // attached because getResources needs the activity. Other exceptions go to showExcption.
        if (ex instanceof UnknownHostException || ex instanceof ConnectionClosedException)
        {
            if (getActivity() != null)
            {
                restClient.showErrorDialog(getResources().getString(R.string.text_validation_internetmsg));
            }
        } else
            restClient.showExcption("Error", ex);
    }

    @Override
    public void networkNotAvailable()
    {
        // Hides the progress dialog before reporting, so a request that could not be sent does not
        // leave it spinning.
        restClient.hideProgDialog();
        restClient.netNotAvail();

    }

    /**
     * Acts only on RESULT_OK and only when a picture dialog was stored on the photo view by
     * onClick; without that tag the result is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode == Activity.RESULT_OK)
        {


            // getDimension returns a float that is truncated to whole pixels; the preview is
            // decoded as a square of the profile-picture size.
            int profilePicSize = (int) getResources().getDimension(R.dimen.profile_pic_size);

            int converted_imagesize = (int) getResources().getDimension(R.dimen.converted_imagesize);
            int converted_imagesize_height = (int) getResources().getDimension(R.dimen.converted_imagesize_height);

            DialogChoosePicture dialogChoosePicture = (DialogChoosePicture) iv_profilepic.getTag(R.string.dialogkey);
            if (dialogChoosePicture == null)
                return;
            // gallery pick
            if (requestCode == DialogChoosePicture.GALLERY)
            {
                // A gallery result carries the chosen image as a Uri, which is handed to the
                // dialog before the bitmap is read.
                if (data != null)
                {
                    dialogChoosePicture.setImgUri(data.getData());
                }
            }

            try
            {
                // When no bitmap is returned, the old photo and any previous path tag stay
                // unchanged.
                Bitmap rotatedImagebitmap = dialogChoosePicture.getBitmap(profilePicSize, profilePicSize, true);
                if (rotatedImagebitmap != null)
                {
                    // Saves a converted copy named from the user id. Its path is put under
                    // imagepathkey, where callUpdateProfile and checkEmpty find it as the new
                    // photo.
                    dialogChoosePicture.convertFileandSave(converted_imagesize, converted_imagesize_height, "Profilepic_" + modal.getUserid());
                    int size = getActivity().getResources().getDimensionPixelSize(R.dimen.profile_pic_size);
                    rotatedImagebitmap = Utils.getCircleimg(rotatedImagebitmap, size);
                    iv_profilepic.setImageBitmap(rotatedImagebitmap);
                    iv_profilepic.setTag(R.string.imagepathkey, dialogChoosePicture.getFileconvertedPath());
                }
            } catch (FileNotFoundException e)
            {
                e.printStackTrace();
                restClient.showToast(getString(R.string.text_error_file_not_found));
            } catch (InvalidObjectException e)
            {
                e.printStackTrace();
                restClient.showToast(getString(R.string.text_error_img_dimension_not_found));
            } catch (IOException e)
            {
                e.printStackTrace();
                restClient.showToast(getString(R.string.text_error_ioexp));
            } catch (Exception e)
            {
                e.printStackTrace();
                restClient.showToast(getString(R.string.text_error_exp));
            }

        }
    }

    /**
     * Next on the last-name field opens the country picker through performClick. Once setData has
     * removed the country listener, nothing opens, but the action is still reported as handled.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        boolean handled = false;
        switch (v.getId())
        {
            case R.id.et_lastname:
                if (EditorInfo.IME_ACTION_NEXT == actionId)
                {
                    lastname.clearFocus();
                    et_country.performClick();
                    handled = true;
                }
                break;
        }
        return handled;
    }
}
