/*
 * Shows the signed-in driver's saved profile (email, city, country, name, phone with dialing code
 * and average rating) read from AppPrefs, and links to the edit profile, change password and
 * personal document screens. onCreateView wires the views and fills them through init and setData,
 * then asks RestClient for the average rating. The reply comes back through onSuccessResponse,
 * which writes the rating into the saved user detail and updates the bar. notifyData re-reads
 * prefs into the fields, but only while the fragment is attached and visible.
 */
package com.driver.sidemenus.profile.personal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.torveNex.CustomTextview;
import com.driver.Perfrences.AppPrefs;
import com.driver.R;
import com.driver.Rest.ApiIds;
import com.driver.Rest.ApiHitListener;
import com.driver.Rest.RestClient;
import com.driver.activities.ActLandingScreen;
import com.driver.model.AvgRatingModalrest;
import com.driver.model.CityListmodal;
import com.driver.model.Drivermodal;
import com.driver.utilities.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class PersonalDetailFragment extends Fragment implements View.OnClickListener, ApiHitListener {
  private View view;
  CustomTextview edit_profile, change_password, tv_personladocument, tv_email, tv_country, tv_city, tv_phone, tv_name;
  Drivermodal.UserDetail modal;
  RatingBar avg_rating;
  RestClient restClient;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    view = inflater.inflate(R.layout.fragment_personaldetail, container, false);
    // init must run before getAvgRatingBar because restClient is only created at the end of init.
    init();
    getAvgRatingBar();
    return view;
  }

  private void getAvgRatingBar() {
    restClient.avgrating();
  }

  private void init() {
    edit_profile = view.findViewById(R.id.tv_editprofile);
    change_password = view.findViewById(R.id.tv_changepassword);
    tv_personladocument = view.findViewById(R.id.tv_personladocument);
    tv_name = view.findViewById(R.id.tv_name);
    tv_email = view.findViewById(R.id.tv_email);
    tv_country = view.findViewById(R.id.tv_country);
    tv_city = view.findViewById(R.id.tv_city);
    tv_phone = view.findViewById(R.id.tv_phone);
    avg_rating = view.findViewById(R.id.avg_rating);
    edit_profile.setOnClickListener(this);
    change_password.setOnClickListener(this);
    tv_personladocument.setOnClickListener(this);
    setData();
    // Created after setData and read by getAvgRatingBar, so moving the avgrating call ahead of
    // init would use a null client.
    restClient = new RestClient(getActivity(), this);
  }

  public void setData() {
    modal = AppPrefs.getuserDetail(getActivity());
    tv_email.setText(modal.getEmail());
    CityListmodal.Citymodal citymodal = null;

    // City text is set only when the suburb id is a valid string, and the tag keeps the id
    // alongside the shown name.
    if (Utils.checkValidString(modal.getSuburb())) {
      citymodal = new CityListmodal.Citymodal();
      citymodal.setId(modal.getSuburb());
      citymodal.setName(modal.getSuburbname());
      tv_city.setText(citymodal.getName());
      tv_city.setTag(citymodal);
    }

    // A country id of "0" counts as unset, so the country view keeps its layout text.
    if (Utils.checkValidString(modal.getCountry()) && !modal.getCountry().equals("0")) {
      CityListmodal.Citymodal countryModal = new CityListmodal.Citymodal();
      countryModal.setId(modal.getCountry());
      countryModal.setName(modal.getCountryname());
      countryModal.setCountry_mobile_code(modal.getCountry_mobile_code());
      tv_country.setText(countryModal.getName());
      tv_country.setTag(countryModal);
    }
    if (citymodal != null) {
      tv_city.setText(citymodal.getName());
      tv_city.setTag(citymodal);
    }
    tv_name.setText(modal.getFirstname());
    // The dialing code is glued straight onto the number with no separator, e.g. code "+1" and
    // phone "5550100" show as "+15550100". A missing code leaves just the phone.
    String mobile_code = "";
    if (Utils.checkValidString(modal.getCountry_mobile_code())) {
      mobile_code = modal.getCountry_mobile_code();
    }

    tv_phone.setText(mobile_code +modal.getPhone());
    // The rating goes to text and is parsed back to a float for the bar, only when that text
    // passes checkValidString.
    if(Utils.checkValidString(String.valueOf(modal.getAvg_rating())))
    avg_rating.setRating(Float.parseFloat(String.valueOf(modal.getAvg_rating())));

  }

  @Override
  public void onClick(View v) {
    // Each option adds a new screen through the host's drawer menu, so the cast requires the host
    // activity to be ActLandingScreen.
    switch (v.getId()) {
      case R.id.tv_editprofile:
        ((ActLandingScreen) getActivity()).addFragmentOnDrawerMenu(new FragUpdateProfile(), false, true,0);
        break;
      case R.id.tv_changepassword:
        ((ActLandingScreen) getActivity()).addFragmentOnDrawerMenu(new FragChangePassword(), false, true,0);
        break;
      case R.id.tv_personladocument:
        ((ActLandingScreen) getActivity()).addFragmentOnDrawerMenu(new PersonalDocumentFragment(), false, true,0);
        break;
    }
  }

  @Override
  public void onSuccessResponse(int apiId, Object response) {
    // Only the average-rating reply is handled; any other id is ignored.
    if (apiId == ApiIds.ID_AVG_RATE) {
      String res = (String) response;
      if (Utils.checkValidJSON(res)) {
        AvgRatingModalrest avgRatingResponse = null;
        try {
          // Malformed JSON leaves avgRatingResponse null, so nothing is saved and the bar keeps its
          // rating.
          avgRatingResponse = new Gson().fromJson(res, AvgRatingModalrest.class);
        } catch (JsonSyntaxException e) {
        }
        // The reply can arrive after the fragment is detached, and AppPrefs needs the activity as
        // context, hence the getActivity check.
        if (avgRatingResponse != null && Utils.checkValidString(String.valueOf(avgRatingResponse.getData())) && getActivity() != null) {
          // Re-reads the stored detail instead of reusing the modal field, so the copy written
          // back matches what prefs currently hold.
          Drivermodal.UserDetail savedDetail = AppPrefs.getuserDetail(getActivity());
          savedDetail.setAvg_rating(avgRatingResponse.getData());
          savedDetail.setLanguage("1");
          AppPrefs.saveUserdetail(getActivity(), savedDetail);
          avg_rating.setRating(avgRatingResponse.getData());

        }
      }
    }

  }

  /**
   * Failures, errors and a missing network are ignored, leaving the bar at the rating loaded from
   * prefs.
   */
  @Override
  public void onFailResponse(int apiId, int responseCode, Object response) {

  }

  @Override
  public void onRestError(int apiId, Exception ex) {

  }

  @Override
  public void networkNotAvailable() {

  }

  /**
   * Fields are refreshed from prefs only when attached and visible; otherwise the call does
   * nothing.
   */
  public void notifyData() {
    if (getActivity() != null && isVisible()) {
      setData();
    }
  }
}
