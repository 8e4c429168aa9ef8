/*
 * Runs the driver's main map screen: it hosts a Google map in a child MapFragmentCustom, drives
 * the online/offline switch, and takes an accepted booking through pickup, start ride, end ride or
 * cancel. The trip state lives in AppPrefs, mainly the booking JSON under
 * "notificationdata_accept" and the started flag under "ckeckstartride", so most methods re-read
 * and re-parse it instead of keeping it in a field. Taps become RestClient calls whose answers
 * come back through onSuccessResponse, onFailResponse and onRestError, keyed by ApiIds; start and
 * end ride first pass through AddressConvertor, which answers via notifyData. Location fixes
 * arrive through userLocationChange, and a Handler re-polls the booking status
 * BOOKING_CHECK_INTERVAL milliseconds after each status answer while a booking is shown.
 */
package com.driver.mapscreen;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torveNex.CustomTextview;
import com.torveNex.MapFragmentCustom;
import com.driver.Dialogs.Booking_Dialog;
import com.driver.Dialogs.EndRideDialog;
import com.driver.Dialogs.GoOnlineDialog;
import com.driver.Dialogs.MessageDialog;
import com.driver.Dialogs.ReasonCancelDialog;
import com.driver.MyApplication;
import com.driver.OnNotifyData;
import com.driver.Perfrences.AppPrefs;
import com.driver.R;
import com.driver.Rest.ApiHitListener;
import com.driver.Rest.ApiIds;
import com.driver.Rest.RestClient;
import com.driver.activities.ActLandingScreen;
import com.driver.fcm.NotificationType;
import com.driver.fragments.Rating_frag;
import com.driver.model.AirpotResponseModal;
import com.driver.model.BookingModel;
import com.driver.model.BookingStatusmodal;
import com.driver.model.CancelAcceptedtripResponsemodal;
import com.driver.model.CancelReasonModal;
import com.driver.model.Drivermodal;
import com.driver.model.DriversVehicleResponse;
import com.driver.model.EndRideModal;
import com.driver.model.LocationModel;
import com.driver.model.OnDutyChangeResponsemodal;
import com.driver.model.RunningBookingModal;
import com.driver.services.LocationServiceListner;
import com.driver.services.Locationservice;
import com.driver.utilities.AddressConvertor;
import com.driver.utilities.DistanceMatrixModal;
import com.driver.utilities.Fontutils;
import com.driver.utilities.LatLngInterpolator;
import com.driver.utilities.MapRouteHandler;
import com.driver.utilities.Utils;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.home.switchlib.SwitchButton;
import com.koushikdutta.async.http.ConnectionClosedException;

import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;


public class FrgMapScreen extends Fragment implements OnNotifyData, View.OnClickListener, LocationServiceListner, Booking_Dialog.Booking_DialogListner, MapFragmentCustom.MapCallback, ApiHitListener {

    /**
     * Tag for the child map fragment in the FragmentManager; setUpMapIfNeeded looks it up first so
     * a recreated view reuses the existing map fragment instead of adding a second one.
     */
    private static final String TAG_MAPFRAGMENT = "mapFragment";
    /**
     * Painted by SwitchSetup on the left side of the switch track, fading in as the switch's
     * process rises toward 1.
     */
    public static final String SLIDE_TO_ONLINE = "You are offline";
    /**
     * Painted by SwitchSetup on the right side of the switch track, fading out as the switch's
     * process rises toward 1.
     */
    public static final String SLIDE_TO_OFFLINE = "You are online";
    /**
     * Initial camera target used in onMapReady, before any location fix is known.
     */
    public static final LatLng DEFAULT_LAT_LNG = new LatLng(25.573859, 77.488327);
    /**
     * Delay in milliseconds between booking status polls; each poll is queued again only from the
     * status response or failure handlers, so the loop stops when a handler returns without
     * re-queuing.
     */
    public static final long BOOKING_CHECK_INTERVAL = 15000;
    /**
     * Request code passed to startResolutionForResult when the location settings dialog is needed;
     * the result is delivered to the activity.
     */
    public static final int LOCATION_CHECK_RESOLUTION = 1000;
    /**
     * Threshold compared with Utils.distanceBtnweenLatLng between the driver and the pickup point;
     * at or below it the start-ride step is tinted blue and, in setupBgFilters, enabled.
     */
    public static final long MINIMUM_DISTANCE_FOR_START_RIDE = 1200;
    private View view;
    private GoogleMap map;
    LinearLayout ll_google_map_nav,ll_calluserlay;
    /**
     * Latest fix from the location service; start, end and cancel ride do nothing but warn while
     * it is null.
     */
    Location currentLocation;
    /**
     * Blue marks the ride step the driver can act on now, gray marks an inactive step.
     */
    PorterDuffColorFilter blue_tint_filter, gray_tint_filter;
    /**
     * Both set together in googleApiclientConnecte and needed by setUplocationcheck, which skips
     * its check until the client is connected.
     */
    LocationRequest locationRequest;
    GoogleApiClient googleApiClient;
    TextView tv_ok_btn;
    RatingBar avg_rating;
    CustomTextview tv_customername, tv_customerno, startride, endride;
    ImageView iv_start_ride_bg, iv_end_ride_bg, iv_cancel_trip, iv_currentlocation, img_sos,imvEmCall;
    SwitchButton sb_online_offline;
    RestClient restClient;
    ActLandingScreen actLandingScreen;
    private LinearLayout llStartRide;
    /**
     * One-shot guard so canceRideChangeScreen and endRideChangeScreen run once per booking even if
     * the user action and the status poll both report the end; reset to false when a booking is
     * shown or a ride starts.
     */
    boolean goToendRide = false;
    /**
     * LatLng of currentLocation, used as the camera target and as the start of drawn routes;
     * refreshed in setUpMap and setCurrentLocation.
     */
    public LatLng currentpos;
    MyApplication myApplication;
    RelativeLayout rl_notfully_verify;
    private MapFragmentCustom mapFragment;
    /**
     * Polling loop: a message with what == 1 calls checkTripStatus, whose response handler queues
     * the next message, so one queued message keeps the chain alive.
     */
    Handler bookingCheckhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                checkTripStatus();
            }
        }
    };
    /**
     * mapRouteHandler draws the route from the driver to the drop point after the ride starts;
     * PickUPRouteHandler draws the route to the pickup before that; setupMapHeading asks the
     * active one for a heading point to turn the camera.
     */
    MapRouteHandler mapRouteHandler, PickUPRouteHandler;
    /**
     * Cached user detail from AppPrefs; read by setupOnDutyButton and reloaded before start and
     * end ride calls that need the driver's language.
     */
    Drivermodal.UserDetail modal;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registers for location fixes before the view exists; onDestroyView removes the
        // registration again.
        myApplication = (MyApplication) getActivity().getApplication();
        myApplication.setLocationServiceListner(this);

        view = inflater.inflate(R.layout.fragment_mapscreen, container, false);

        // The filters are built before init because init applies gray_tint_filter to the ride step
        // images.
        blue_tint_filter = new PorterDuffColorFilter(getContext().getResources().getColor(R.color.color_light_violet), PorterDuff.Mode.SRC_ATOP);
        gray_tint_filter = new PorterDuffColorFilter(getContext().getResources().getColor(R.color.color_gray_dark), PorterDuff.Mode.SRC_ATOP);

        init();
        actLandingScreen = (ActLandingScreen) getActivity();
        // Makes this fragment receive the activity's booking dialog results through acceptBooking
        // and cancelBooking.
        actLandingScreen.setBooking_dialogListner(this);

        return view;
    }

    //check map is ready

    public boolean isMapReady() {
        // map is assigned only in onMapReady, so this is false until the child map fragment
        // delivers the map.
        return map != null;
    }


    //configure online offline button
    private void setupOnDutyButton() {
        // Checked means offline here: an on-duty value equal to text_status_onduty_yes leaves the
        // switch unchecked. The listener is removed while the state is set so the programmatic
        // change does not send a duty request, then attached again. With a null modal the switch
        // is left without a listener.
        if (modal != null) {
            sb_online_offline.setOnCheckedChangeListener(null);
            String onDuty = modal.getOnduty();
            if (onDuty.equals(getString(R.string.text_status_onduty_yes))) {
                sb_online_offline.setCheckedImmediately(false);
            } else {
                sb_online_offline.setCheckedImmediately(true);
            }
            sb_online_offline.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Going offline sends a car record whose id and vehicle type id are both
                        // text_zero.
                        DriversVehicleResponse.CarData carData = new DriversVehicleResponse.CarData();
                        carData.setId(getString(R.string.text_zero));
                        carData.setVehicletypeid(getString(R.string.text_zero));
                        changeOnDuty(getString(R.string.text_status_onduty_no), carData);
                    } else {
                        // Going online first checks battery optimisation; when the app is not
                        // exempt the system prompt opens and changeOnDutyData("N", "0") redraws
                        // the switch from the stored state instead of contacting the server.
                        if (isBatteryOptimizedNotAllow()) {
                            checkPreOnline();
                        } else {
                            changeOnDutyData("N", "0");
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns true on versions before M or when the package already ignores battery optimisations;
     * otherwise it starts the system request to ignore them and returns false, so the caller stops
     * the online flow.
     */
    public boolean isBatteryOptimizedNotAllow() {
        Intent intent = new Intent();
        String packageName = getActivity().getPackageName();
        PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        boolean isBatteryOptimizedNotAllow = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                isBatteryOptimizedNotAllow = false;
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
                startActivity(intent);
            }
        }
        return isBatteryOptimizedNotAllow;
    }

    /**
     * Shows the progress dialog first; the answer arrives in onSuccessResponse as
     * ID_CHANGE_ONDUTY, which hides it.
     */
    private void changeOnDuty(String status, DriversVehicleResponse.CarData carData) {
        restClient.showProgDialog("Wait...");
        restClient.setOnDuty(status, carData);
    }

    /**
     * The answer arrives as ID_PRE_CHECK_ONLINE and leads to the vehicle choice dialog when the
     * server allows going online.
     */
    private void checkPreOnline() {
        restClient.showProgDialog("Wait...");
        restClient.checkpreOnline();
    }


    /**
     * Writes the new duty value and car type both into the stored user detail and the cached
     * field, then rebuilds the switch from them, so the switch always ends up showing what was
     * stored. An empty or null onDuty changes nothing.
     */
    private void changeOnDutyData(String onDuty, String cartypeId) {
        if (Utils.checkValidString(onDuty)) {
            Drivermodal.UserDetail modal = AppPrefs.getuserDetail(getActivity());
            modal.setOnduty(onDuty);
            modal.setCartypeId(cartypeId);
            AppPrefs.saveUserdetail(getActivity(), modal);
            this.modal.setOnduty(onDuty);
            this.modal.setCartypeId(cartypeId);
            setupOnDutyButton();
        }
    }


    //initialize view and set click listener
    private void init() {
        // Must be loaded before setupOnDutyButton, which reads it.
        modal = AppPrefs.getuserDetail(getActivity());
        rl_notfully_verify = view.findViewById(R.id.rl_notfully_verify);
        tv_ok_btn = view.findViewById(R.id.tv_ok_btn);
        tv_ok_btn.setOnClickListener(this);
        sb_online_offline = view.findViewById(R.id.sb_online_offline);
        // SwitchSetup supplies the listener that paints the two labels and rotates the thumb.
        sb_online_offline.setSwitchDrawListner(new SwitchSetup().getSwitchDrawListner());

        sb_online_offline.setOnCheckedChangeListener(null);
        setupOnDutyButton();

        iv_start_ride_bg = view.findViewById(R.id.iv_start_ride_bg);
        iv_end_ride_bg = view.findViewById(R.id.iv_end_ride_bg);
        llStartRide = view.findViewById(R.id.llStartRide);
        ll_calluserlay = view.findViewById(R.id.ll_calluserlay);
        imvEmCall = view.findViewById(R.id.imvEmCall);



        iv_currentlocation = view.findViewById(R.id.iv_currentlocation);
        // The trip panel, the navigation button and both ride steps start hidden and gray until
        // acceptBooking shows a booking.
        llStartRide.setVisibility(View.GONE);
        ll_google_map_nav = view.findViewById(R.id.ll_google_map_nav);
        ll_google_map_nav.setVisibility(View.GONE);
        iv_start_ride_bg.setColorFilter(gray_tint_filter);
        iv_end_ride_bg.setColorFilter(gray_tint_filter);
        startride = view.findViewById(R.id.start_ride);
        endride = view.findViewById(R.id.end_ride);
        tv_customername = view.findViewById(R.id.tv_customername);
        tv_customerno = view.findViewById(R.id.tv_customerno);
        avg_rating = view.findViewById(R.id.avg_rating);
        img_sos = view.findViewById(R.id.img_sos);
        // SOS is only shown once a ride has started, by setupBgFilters or changeScreenRideStarted.
        img_sos.setVisibility(View.GONE);
        iv_cancel_trip = view.findViewById(R.id.iv_cancel_trip);

        startride.setOnClickListener(this);
        ll_google_map_nav.setOnClickListener(this);
        iv_cancel_trip.setOnClickListener(this);
        ll_calluserlay.setOnClickListener(this);
        endride.setOnClickListener(this);
        img_sos.setOnClickListener(this);
        imvEmCall.setOnClickListener(this);
        iv_currentlocation.setOnClickListener(this);


        // Every REST answer for this screen comes back to this fragment through the ApiHitListener
        // methods.
        restClient = new RestClient(getActivity(), this);
        // Without Play services the map is never requested, so map stays null and map-dependent
        // code relies on its null checks.
        if (Utils.isGooglePlayServicesAvailable(getActivity())) {
            setUpMapIfNeeded();
        }

    }


    /**
     * Builds a google.navigation URI for driving mode. Example: 12.5, 77.25 and title "Main St"
     * give "google.navigation:q=12.5,77.25(Main%20St)&mode=d"; with a null or empty title the
     * label part is left out. The intent is limited to the Google Maps package, and a toast is
     * shown when no activity can take it.
     */
    private void openGoogleMapNavigation(double to_lat, double to_long, String title) {
        String addressLabel = "";
        if (title != null) {
            addressLabel = Uri.encode(title);
        }
        String data = "google.navigation:q=" + to_lat + "," + to_long;
        if (Utils.checkValidString(addressLabel)) {
            data = data + "(" + addressLabel + ")";
        }
        Uri gmmIntentUri = Uri.parse(data + "&mode=d");

// Create an Intent from gmmIntentUri. Set the action to ACTION_VIEW
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
// Make the Intent explicit by setting the Google Maps package
        mapIntent.setPackage("com.google.android.apps.maps");

// Attempt to start an activity that can handle the Intent
        if (mapIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(mapIntent);
        } else {
            restClient.showToast("Please install a maps application");
        }
    }

    /**
     * Navigates to the destination once "ckeckstartride" holds text, otherwise to the pickup.
     * Unparsable coordinates or booking JSON are only printed, so the tap then does nothing.
     */
    private void callGoogleMapNavigation() {
        if (getActivity() != null) {
            String notificationdata = AppPrefs.getStringKeyvaluePrefs(getActivity(), "notificationdata_accept");
            try {
                BookingModel.BookingDetails bookingDetails = new Gson().fromJson(notificationdata, BookingModel.BookingDetails.class);
                if (bookingDetails != null) {
                    if (Utils.checkValidString(AppPrefs.getStringKeyvaluePrefs(getActivity(), "ckeckstartride"))) {
                        //start ride to destination
                        try {
                            double to_lat = Double.parseDouble(bookingDetails.getDestination_latitude());
                            double to_long = Double.parseDouble(bookingDetails.getDestination_longitude());
                            openGoogleMapNavigation(to_lat, to_long, bookingDetails.getDrop_to());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            double from_lat = Double.parseDouble(bookingDetails.getPickup_latitude());
                            double from_long = Double.parseDouble(bookingDetails.getPickup_longitude());
                            openGoogleMapNavigation(from_lat, from_long, bookingDetails.getPick_from());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_currentlocation:
                // Re-centres and re-orients the camera on the last fix; nothing happens until both
                // the map and a location are known.
                setUpMap();
                break;
            case R.id.iv_cancel_trip:
                callCancelRide();
                break;
            case R.id.imvEmCall:
                // The permission is only checked, not requested; without it the driver just sees a
                // toast.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    restClient.showToast(getString(R.string.text_validation_call_permission));
                    return;
                }
                // The emergency number comes from a string resource rather than from the booking.
                String numberEm = getResources().getString(R.string.text_em_call_number);
                if (Utils.checkValidString(numberEm)) {
                    makeCall(numberEm.trim());
                }
                break;
            case R.id.start_ride:
                callStartRide();
                break;
            case R.id.ll_calluserlay:
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    restClient.showToast(getString(R.string.text_validation_call_permission));
                    return;
                }
                // acceptBooking stores the customer's phone as the tag of tv_customerno, so the
                // tag is null until a booking with a name has been shown.
                String number = (String) tv_customerno.getTag();
                if (Utils.checkValidString(number)) {
                    makeCall(number.trim());
                } else {
                    restClient.showErrorDialog(getString(R.string.text_rider_no_not_found));
                }
                break;
            case R.id.end_ride:
                callEndRide();
                break;
            case R.id.img_sos:
                callSOS();
                break;
            case R.id.ll_google_map_nav:
                callGoogleMapNavigation();
                break;
            case R.id.tv_ok_btn:
                ((ActLandingScreen) getActivity()).getSetupSideMenu().goToProfileSection();
                break;
            default:
                break;
        }
    }

    //make call method
    private void makeCall(String rider_no) {
        try {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + rider_no));
            startActivity(callIntent);
        } catch (ActivityNotFoundException e) {
            restClient.showErrorDialog(getString(R.string.text_no_app_for_call));
        }
    }

    /**
     * Sends SOS for the stored accepted booking; with no stored booking nothing is sent, and a
     * JSON parse error is silently dropped. The answer arrives as ID_SOS.
     */
    private void callSOS() {
        String message = AppPrefs.getStringKeyvaluePrefs(getActivity(),
                "notificationdata_accept");
        if (Utils.checkValidString(message)) {
            try {
                Gson gson = new Gson();
                BookingModel.BookingDetails bookingDetails = gson.fromJson(message, BookingModel.BookingDetails.class);
                restClient.showProgDialog("Wait...");
                restClient.sosDriver(bookingDetails.getBooking_id());
            } catch (JsonSyntaxException e) {

            }
        }
    }

    /**
     * Does nothing without a location fix. When the stored destination parses to values other than
     * -1 and 0 and the map exists, and the driver is within 30 metres of it, the booked drop point
     * and drop_to text are sent directly. Otherwise the current fix is reverse-geocoded with
     * request code 2 and notifyData sends the result. Example: 20 m from the drop point skips
     * geocoding; 45 m geocodes the current spot.
     */
    private void callEndRide() {
        if (currentLocation != null) {
            restClient.showProgDialog("Wait...");

            String message = AppPrefs.getStringKeyvaluePrefs(getActivity(),
                    "notificationdata_accept");
            Gson gson = new Gson();
            BookingModel.BookingDetails bookingDetails = gson.fromJson(message, BookingModel.BookingDetails.class);
            // -1 marks a coordinate that failed to parse; the check below also rejects 0.
            double to_lat = -1;
            double to_long = -1;
            Location dropup = null;
            if (bookingDetails != null) {
                try {
                    to_lat = Double.parseDouble(bookingDetails.getDestination_latitude());
                    to_long = Double.parseDouble(bookingDetails.getDestination_longitude());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (to_lat != -1 && to_long != -1 && to_lat != 0 && to_long != 0 && map != null) {
                    dropup = new Location("droploc");
                    dropup.setLatitude(Double.parseDouble(bookingDetails.getDestination_latitude()));
                    dropup.setLongitude(Double.parseDouble(bookingDetails.getDestination_longitude()));
                }
            }

            boolean needGoogle = true;
            if (dropup != null && currentLocation.distanceTo(dropup) <= 30) {
                needGoogle = false;
            }
            if (needGoogle) {
                addressConvertor = AddressConvertor.getInstance(getActivity(), this);
                addressConvertor.getAddress(currentLocation, 2);
            } else {
                Drivermodal.UserDetail drivermodal = new Drivermodal.UserDetail();
                drivermodal.setLatitude(dropup.getLatitude());
                drivermodal.setLongitude(dropup.getLongitude());
                drivermodal.setDrop_address(bookingDetails.getDrop_to());
                callEndrideToserver(drivermodal);
            }
        }
    }

    /**
     * Reverse-geocodes the current fix with request code 1; notifyData then sends the start ride
     * request with that address.
     */
    private void callStartRide() {
        if (currentLocation != null) {
            restClient.showProgDialog("Wait...");
            addressConvertor = AddressConvertor.getInstance(getActivity(), this);
            addressConvertor.getAddress(currentLocation, 1);
        } else {
            restClient.showToast(getString(R.string.text_no_location_foun_restart_app));
        }

    }

    /**
     * The location is captured when the dialog opens, so the server gets the position at the
     * moment the driver chose to cancel, even if fixes change while the dialog is shown.
     */
    private void callCancelRide() {
        if (currentLocation != null) {
            final Location cancelledLocation = currentLocation;
            ReasonCancelDialog reasonCancelDialog = new ReasonCancelDialog(getActivity(), new ReasonCancelDialog.ReasonCancelListener() {
                @Override
                public void buttonClick(Dialog dialog, View v, CancelReasonModal.Reason reason) {
                    // A blank reason keeps the dialog open by returning before dismiss; any other
                    // button just closes the dialog without sending.
                    if (v.getId() == R.id.tv_go) {
                        if (reason.getReason().trim().isEmpty()) {
                            restClient.showErrorDialog(getActivity().getString(R.string.text_validation_reason));
                            return;
                        } else {
                            callCancelRideToServer(cancelledLocation, reason);
                        }
                    }
                    dialog.dismiss();
                }
            });
            reasonCancelDialog.show();
        } else {
            restClient.showToast(getString(R.string.text_no_location_foun_restart_app));
        }
    }

    /**
     * Sends the cancel with the captured coordinates and the chosen reason; any exception while
     * parsing the stored booking or building the call is printed, and no request is then made. The
     * answer arrives as ID_CANCEL_ACCEPTED_TRIP.
     */
    private void callCancelRideToServer(Location cancel_location, CancelReasonModal.Reason reason) {
        String message = AppPrefs.getStringKeyvaluePrefs(getActivity(),
                "notificationdata_accept");
        try {
            Gson gson = new Gson();
            BookingModel.BookingDetails bookingDetails = gson.fromJson(message, BookingModel.BookingDetails.class);
            Drivermodal.UserDetail drivermodal = new Drivermodal.UserDetail();
            drivermodal.setLatitude(cancel_location.getLatitude());
            drivermodal.setLongitude(cancel_location.getLongitude());
            restClient.showProgDialog("Wait...");
            restClient.cancelAcceptedTrip(drivermodal, bookingDetails.getBooking_id(), reason);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        FragmentManager myFragmentManager = getFragmentManager();
        // The map fragment is looked up by tag, so a recreated view reuses the existing one. A
        // newly added fragment, or one this instance finds for the first time (the activity was
        // rebuilt), gets the callback and map request.
        boolean requested = mapFragment != null;
        mapFragment = (MapFragmentCustom) myFragmentManager.findFragmentByTag(TAG_MAPFRAGMENT);
        if (mapFragment == null) {
            mapFragment = new MapFragmentCustom();
            mapFragment.setMapCallback(this);
            FragmentTransaction fragmentTransaction = myFragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.frameMapContainer, mapFragment, TAG_MAPFRAGMENT);
            fragmentTransaction.commit();

            // The child fragment is passed as its own OnMapReadyCallback; this class gets the map
            // through the MapCallback methods onMapReady and onMapLoaded set just above.
            mapFragment.getMapAsync(mapFragment);
        } else if (!requested) {
            mapFragment.setMapCallback(this);
            mapFragment.getMapAsync(mapFragment);
        }
    }

    /**
     * Polling is only queued once the map exists; on the first resume onMapReady has not run yet,
     * and handleBookingRoute queues it later for a shown booking.
     */
    @Override
    public void onResume() {
        super.onResume();
        setUpMapIfNeeded();
        setUplocationcheck();


        if (map != null) {
            bookingCheckhandler.sendEmptyMessageDelayed(1, BOOKING_CHECK_INTERVAL);
        }
        // Seeds the position from the location service so routes and camera have a start point
        // before the next fix arrives.
        setCurrentLocation();
    }


    /**
     * Needs both a map and a fix; it refreshes currentpos, then the zoom level, the camera heading
     * and the ride step filters in that order, since the heading and the filters both read
     * currentpos.
     */
    private synchronized void setUpMap() {
        if (map != null && currentLocation != null) {
            double latitude = currentLocation.getLatitude();
            double longitude = currentLocation.getLongitude();

            currentpos = new LatLng(latitude, longitude);
            setupMapZoom();
            setupMapHeading();
            setupBgFilters();

        }

    }


    /**
     * With a stored booking, the camera turns toward the heading point of the pickup route before
     * the ride starts or of the drop route after it, zooms to 18, and aims above the driver so the
     * driver's spot shows bottomPixel lower than the centre, above the trip panel. Without a
     * booking it only re-centres on the driver at the shared zoom level.
     */
    public void setupMapHeading() {

        String message = AppPrefs.getStringKeyvaluePrefs(getActivity(), "notificationdata_accept");
        Gson gson = new Gson();
        BookingModel.BookingDetails bookingDetails = null;
        try {
            bookingDetails = gson.fromJson(message, BookingModel.BookingDetails.class);
        } catch (JsonSyntaxException e) {

        }

        CameraPosition.Builder caBuilder = CameraPosition.builder();
        LatLng cameraTarget = currentpos;
        int bottomPixel = getResources().getDimensionPixelSize(R.dimen.dp_100);
        if (bookingDetails != null) {
            boolean rideStarted = false;
            if (Utils.checkValidString(AppPrefs.getStringKeyvaluePrefs(getActivity(), "ckeckstartride"))) {
                rideStarted = true;
            }

            // -1 marks a failed parse; together with the 0 checks below, a coordinate that fails
            // or reads as 0 leaves that point null.
            double from_lat = -1, from_long = -1, to_lat = -1, to_long = -1;
            LatLng pickup = null, dropup = null;
            try {
                from_lat = Double.parseDouble(bookingDetails.getPickup_latitude());
                from_long = Double.parseDouble(bookingDetails.getPickup_longitude());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            try {
                to_lat = Double.parseDouble(bookingDetails.getDestination_latitude());
                to_long = Double.parseDouble(bookingDetails.getDestination_longitude());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (from_lat != -1 && from_long != -1 && from_lat != 0 && from_long != 0) {
                pickup = new LatLng(Double.parseDouble(bookingDetails.getPickup_latitude()), Double.parseDouble(bookingDetails.getPickup_longitude()));
            }
            if (to_lat != -1 && to_long != -1 && to_lat != 0 && to_long != 0) {
                dropup = new LatLng(Double.parseDouble(bookingDetails.getDestination_latitude()), Double.parseDouble(bookingDetails.getDestination_longitude()));
            }
            // Spherical interpolation computes the bearing from the driver to the heading point
            // along the globe.
            LatLngInterpolator latLngInterpolator = new LatLngInterpolator.Spherical();

            if (!rideStarted) {
                if (pickup != null && PickUPRouteHandler != null) {
                    PickUPRouteHandler.calculateHeadingPoint(currentpos);
                    LatLng headingPoint = PickUPRouteHandler.getHeadingPoint();
                    if (headingPoint != null) {
                        double mapHeading = latLngInterpolator.computeHeading(currentpos, headingPoint);
                        caBuilder.bearing((float) mapHeading);
                    }
                }
            } else {
                if (dropup != null && mapRouteHandler != null) {
                    mapRouteHandler.calculateHeadingPoint(currentpos);
                    LatLng headingPoint = mapRouteHandler.getHeadingPoint();
                    if (headingPoint != null) {
                        double mapHeading = latLngInterpolator.computeHeading(currentpos, headingPoint);
                        caBuilder.bearing((float) mapHeading);
                    }
                }
            }

            caBuilder.zoom(18);
            if (map != null && map.getProjection() != null && cameraTarget != null) {
                // shift the camera target up by bottomPixel, measured at the final zoom level
                float originalZoom = map.getCameraPosition().zoom;
                float nextZoom = 18;
                map.moveCamera(CameraUpdateFactory.zoomTo(nextZoom));
                try {
                    Point markerScreenPosition = map.getProjection().toScreenLocation(cameraTarget);
                    Point pointHalfScreenAbove = new Point(markerScreenPosition.x, markerScreenPosition.y - bottomPixel);
                    cameraTarget = map.getProjection().fromScreenLocation(pointHalfScreenAbove);
                } catch (Exception e) {

                }
                map.moveCamera(CameraUpdateFactory.zoomTo(originalZoom));
            }


        } else {
            caBuilder.zoom(MapFragmentCustom.zoom_level);
        }
        if (map != null && cameraTarget != null) {
            CameraPosition cameraPosition = caBuilder.target(
                    cameraTarget).build();
            map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    /**
     * False only until the first setupMapZoom with a camera; afterwards the user's own zoom is
     * kept.
     */
    boolean isMapSettled = false;

    /**
     * The first call fixes the shared static MapFragmentCustom.zoom_level at 17; later calls copy
     * the current camera zoom into it, so a pinch by the driver survives the next re-centre.
     */
    public void setupMapZoom() {
        if (map != null && map.getCameraPosition() != null) {
            Utils.printLog("isMapSettled =" + isMapSettled);
            if (!isMapSettled) {
                isMapSettled = true;
                MapFragmentCustom.zoom_level = 17f;
                Utils.printLog("isMapSettled = true");
            } else {
                MapFragmentCustom.zoom_level = map.getCameraPosition().zoom;
                Utils.printLog("isMapSettled zoom_level=" + MapFragmentCustom.zoom_level);
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Padding is set before the first camera move so the visible map area excludes the action
        // bar height.
        this.map = map;
        setupmapPadding(false);
        // The camera starts at DEFAULT_LAT_LNG at zoom 12 until a location fix re-centres it.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(DEFAULT_LAT_LNG, 12));
        // A booking request saved under "notificationdata" is handed back to the activity;
        // otherwise a running booking is fetched if online, and offline only the no-network
        // message is shown.
        if (Utils.checkValidString(AppPrefs.getStringKeyvaluePrefs(getActivity(), "notificationdata"))) {
            String message = AppPrefs.getStringKeyvaluePrefs(getActivity(),
                    "notificationdata");
            Gson gson = new Gson();
            BookingModel.BookingDetails bookingDetails = gson.fromJson(message, BookingModel.BookingDetails.class);
            ((ActLandingScreen) getActivity()).notificationReceive(bookingDetails);

        } else if (restClient.getCd().isConnectingToInternet()) {
            getRunningBooking();
        } else {
            restClient.netNotAvail();
        }

        // Posted on the switch view with a 100 ms delay, so profile validation and the login
        // refresh run after onMapReady has returned.
        sb_online_offline.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A refused session clears the stored user and opens login; nothing is left to check.
                if (AppPrefs.getuserDetail(getActivity()) == null) {
                    return;
                }
                ((ActLandingScreen) getActivity()).checkAllValidDataFill();

                ((ActLandingScreen) getActivity()).callLoginToServer();
            }
        }, 100);
        ((ActLandingScreen) getActivity()).checkAnyAlertPending();
    }

    /**
     * Runs once the map has finished loading, so an end-ride summary left unacknowledged is shown
     * over a drawn map.
     */
    @Override
    public void onMapLoaded(GoogleMap map) {
        showEndRideDetailIfAvailable();
    }

    /**
     * "endridedata" is cleared only when the driver taps OK, so the summary reappears on every map
     * load until acknowledged; OK then opens the rating screen for that booking. Bad JSON is
     * silently ignored and left stored.
     */
    private void showEndRideDetailIfAvailable() {
        String endRidedata = AppPrefs.getStringKeyvaluePrefs(getActivity(), "endridedata");
        if (Utils.checkValidString(endRidedata)) {
            try {
                EndRideModal.EndRideDetails endRideDetails = new Gson().fromJson(endRidedata, EndRideModal.EndRideDetails.class);
                new EndRideDialog(getActivity(), endRideDetails, new EndRideDialog.EndRideDialogListener() {
                    @Override
                    public void clickOnOk(Dialog dialog, EndRideModal.EndRideDetails endRideDetails) {
                        dialog.dismiss();
                        AppPrefs.setStringKeyvaluePrefs(getActivity(), "endridedata", "");
                        Rating_frag rating_frag = new Rating_frag();
                        rating_frag.setBookingId(endRideDetails.getBooking_id());
                        ((ActLandingScreen) getActivity()).addFragmentOnDrawerMenu(rating_frag, true, true, 0);

                    }
                }).show();
            } catch (JsonSyntaxException e) {

            }
        }
    }


    /**
     * The answer arrives as ID_GET_RUNNING_BOOKING and restores the trip screen after a restart.
     */
    public void getRunningBooking() {
        restClient.showProgDialog("Wait...");
        restClient.getRunningBooking();
    }


    /* Check Booking Status*/
    public void checkTripStatus() {
        if (getActivity() != null) {
            String notificationdata = AppPrefs.getStringKeyvaluePrefs(getActivity(), "notificationdata_accept");
            try {
                BookingModel.BookingDetails bookingDetails = new Gson().fromJson(notificationdata, BookingModel.BookingDetails.class);
                if (bookingDetails != null) {
                    restClient.getBookingStatus1(bookingDetails.getBooking_id());
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Filled by getInstance on each start or end ride tap, with this fragment as the listener for
     * notifyData.
     */
    private AddressConvertor addressConvertor;

    /**
     * postion is the request code given to getAddress: 1 sends start ride, 2 sends end ride with
     * the geocoded coordinates and address. The cached user detail is reloaded first because start
     * ride needs the driver's language. A null result means geocoding failed: the progress dialog
     * is hidden and a connection message shown.
     */
    @Override
    public void notifyData(Object data, int postion) {
        modal = AppPrefs.getuserDetail(getActivity());
        if (data != null) {
            LocationModel locationModel = (LocationModel) data;
            if (postion == 1) {
                Drivermodal.UserDetail drivermodal = new Drivermodal.UserDetail();
                drivermodal.setLatitude(Double.parseDouble(locationModel.lat));
                drivermodal.setLongitude(Double.parseDouble(locationModel.longi));
                drivermodal.setDrop_address(locationModel.formattedAddress);
                String message = AppPrefs.getStringKeyvaluePrefs(getActivity(),
                        "notificationdata_accept");
                Gson gson = new Gson();
                try {
                    BookingModel.BookingDetails bookingDetails = gson.fromJson(message, BookingModel.BookingDetails.class);
                    restClient.startRideDriver(drivermodal, modal.getLanguage(), bookingDetails.getBooking_id());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (postion == 2) {
                Drivermodal.UserDetail drivermodal = new Drivermodal.UserDetail();
                drivermodal.setLatitude(Double.parseDouble(locationModel.lat));
                drivermodal.setLongitude(Double.parseDouble(locationModel.longi));
                drivermodal.setDrop_address(locationModel.formattedAddress);
                callEndrideToserver(drivermodal);
            }
        } else {
            restClient.hideProgDialog();
            if (postion == 1 || postion == 2) {
                restClient.showToast(getString(R.string.text_validation_internetmsg));
            }
        }
    }

    /**
     * The booking is stored on the end ride button's tag so the ID_ENDRIDE handler can attach its
     * booking id to the fare details.
     */
    private void callEndrideToserver(Drivermodal.UserDetail drivermodal) {
        modal = AppPrefs.getuserDetail(getActivity());
        String message = AppPrefs.getStringKeyvaluePrefs(getActivity(),
                "notificationdata_accept");
        Gson gson = new Gson();
        BookingModel.BookingDetails bookingDetails = gson.fromJson(message, BookingModel.BookingDetails.class);
        drivermodal.setCartypeId(bookingDetails.getCab_type_id());
        endride.setTag(bookingDetails);

        // The end point uses the same JSON shape as the start point saved in
        // changeScreenRideStarted.
        String enridelocation = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("theAccuracy", 16);
            jsonObject.put("latitude", drivermodal.getLatitude());
            jsonObject.put("longitude", drivermodal.getLongitude());

            enridelocation = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // "travelroute" holds comma-joined point objects without brackets; the end point is
        // appended and the whole list wrapped. Example: a stored start
        // {"theAccuracy":16,"latitude":1.0,"longitude":2.0} becomes "[{start},{end}]". With
        // nothing stored, "[]" is sent without the end point.
        String travel_route = AppPrefs.getStringKeyvaluePrefs(getActivity(), "travelroute");
        if (Utils.checkValidString(travel_route)) {
            travel_route = travel_route + "," + enridelocation;
            travel_route = "[" + travel_route + "]";
        } else {
            travel_route = "[]";
        }

        // Paid tolls and state crossing counters were gathered during the ride in AppPrefs; the
        // airport detail is checked for the drop coordinates.
        String all_paid_tolls = AppPrefs.getStringKeyvaluePrefs(getActivity(), "ALL_PAID_TOLLS");
        String state_in_count = String.valueOf(AppPrefs.getintKeyvaluePrefs(getActivity(), "state_in_count"));
        String state_out_count = String.valueOf(AppPrefs.getintKeyvaluePrefs(getActivity(), "state_out_count"));

        AirpotResponseModal.AirpotDetail airpotDetail = Utils.checkLocationInAirpot(getActivity(), drivermodal.getLatitude(), drivermodal.getLongitude());

        restClient.endRideDriver(drivermodal, bookingDetails.getBooking_id(),
                bookingDetails.getBooking_type(), travel_route, all_paid_tolls, state_in_count, state_out_count, airpotDetail);
    }


    // call back on api success or no data found

    @Override
    public void onSuccessResponse(int apiId, Object response) {
        // The silent status poll never showed a progress dialog, so every other answer hides it
        // here.
        if (apiId != ApiIds.ID_GET_BOOKING_STATUS1) {
            restClient.hideProgDialog();
        }
        String res = (String) response;
        // Success stores the server's duty value and car type id, which redraws the switch.
        if (apiId == ApiIds.ID_CHANGE_ONDUTY && Utils.checkValidJSON(res)) {

            Gson gson = new Gson();
            OnDutyChangeResponsemodal onDutyChangeResponsemodal = gson.fromJson(res, OnDutyChangeResponsemodal.class);
            if (onDutyChangeResponsemodal.isError()) {
                restClient.showErrorDialog(onDutyChangeResponsemodal.getMessage());
            } else {
                changeOnDutyData(onDutyChangeResponsemodal.getData(), onDutyChangeResponsemodal.getCartypeid());
            }

        } else if (apiId == ApiIds.ID_PRE_CHECK_ONLINE) {

            // Any non-JSON, unparsable or error answer puts the switch back to its stored state
            // with changeOnDutyData("N", "0") before showing the message.
            if (!Utils.checkValidJSON(res)) {
                changeOnDutyData("N", "0");
                restClient.showErrorDialog(res);
                return;
            }
            Gson gson = new Gson();
            DriversVehicleResponse driversVehicleResponse = null;
            try {
                driversVehicleResponse = gson.fromJson(res, DriversVehicleResponse.class);
            } catch (JsonSyntaxException e) {

            }

            if (driversVehicleResponse == null) {
                changeOnDutyData("N", "0");
                restClient.showErrorDialog(res);
            } else if (driversVehicleResponse.isError()) {
                changeOnDutyData("N", "0");
                new MessageDialog(getActivity(), driversVehicleResponse.getMessage(), null).show();
            } else {
                GoOnlineDialog goOnlineDialog = new GoOnlineDialog(getActivity(), driversVehicleResponse.getData());
                // Closing the vehicle dialog any other way resets the switch to the stored state.
                goOnlineDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        changeOnDutyData("N", "0");
                    }
                });

                goOnlineDialog.setGoOnlineDialogListner(new GoOnlineDialog.GoOnlineDialogListner() {
                    @Override
                    public void goOnlineCall(Dialog dialog, DriversVehicleResponse.CarData selectdCarId) {
                        // The dismiss listener is removed first so the reset above does not run
                        // when a car was picked; the duty request then goes out with that car.
                        dialog.setOnDismissListener(null);
                        dialog.dismiss();
                        changeOnDuty("Y", selectdCarId);
                    }
                });
                goOnlineDialog.show();
            }
        } else if (apiId == ApiIds.ID_STARTRIDE && Utils.checkValidJSON(res)) {
            Gson gson = new Gson();
            Drivermodal responsemodel = gson.fromJson(res, Drivermodal.class);
            if (responsemodel.isError()) {
                // Code 2 is handled as a booking that no longer exists: the stored booking is
                // cleared and the activity gets a cancel notification.
                if (responsemodel.getCode() == 2) {
                    BookingModel.BookingDetails bookingDetails = new BookingModel.BookingDetails();
                    bookingDetails.setNotification_type(NotificationType.TYPE_CANCEL_BOOKING);
                    if (getActivity() != null) {
                        AppPrefs.setStringKeyvaluePrefs(getActivity(), "notificationdata_accept", "");
                        ((ActLandingScreen) getActivity()).notificationReceive(bookingDetails);
                    }
                } else {
                    restClient.showErrorDialog(responsemodel.getMessage());
                }
            } else {
                changeScreenRideStarted(responsemodel.getMessage());

            }
        } else if (apiId == ApiIds.ID_ENDRIDE && Utils.checkValidJSON(res)) {
            Gson gson = new Gson();
            EndRideModal responsemodel = gson.fromJson(res, EndRideModal.class);
            if (responsemodel.isError()) {
                restClient.showErrorDialog(responsemodel.getMessage());
            } else {
                // The booking set as the button tag in callEndrideToserver supplies the id the
                // fare details need for the rating screen.
                BookingModel.BookingDetails bookingDetails = (BookingModel.BookingDetails) endride.getTag();
                EndRideModal.EndRideDetails endRideDetails = responsemodel.getData();
                endRideDetails.setBooking_id(bookingDetails.getBooking_id());
                endRideChangeScreen(responsemodel.getMessage(), endRideDetails);

            }
        } else if (apiId == ApiIds.ID_CANCEL_ACCEPTED_TRIP && Utils.checkValidJSON(res)) {
            Gson gson = new Gson();
            try {
                CancelAcceptedtripResponsemodal cancelAcceptedtripResponsemodal = gson.fromJson(res, CancelAcceptedtripResponsemodal.class);
                if (cancelAcceptedtripResponsemodal.isError()) {
                    restClient.showErrorDialog(cancelAcceptedtripResponsemodal.getMessage());
                } else {
                    CancelAcceptedtripResponsemodal.DataBean dataBean = cancelAcceptedtripResponsemodal.getData();
                    // The cancelled id lets clearAcceptedBookingData keep a newer stored booking
                    // if one was accepted meanwhile.
                    canceRideChangeScreen(cancelAcceptedtripResponsemodal.getMessage(), dataBean.getBooking_id());
                }
            } catch (JsonSyntaxException e) {
                restClient.showErrorDialog(res);
            }

        } else if (apiId == ApiIds.ID_SOS && Utils.checkValidJSON(res)) {
            restClient.hideProgDialog();
            Gson gson = new Gson();
            EndRideModal responsemodel = null;
            try {
                responsemodel = gson.fromJson(res, EndRideModal.class);
            } catch (Exception e) {

            }
            // A parse failure leaves responsemodel null here.
            if (responsemodel.isError()) {
                restClient.showErrorDialog(responsemodel.getMessage());
            } else {
                restClient.showToast(responsemodel.getMessage());
            }

        } else if (apiId == ApiIds.ID_GET_RUNNING_BOOKING) {
            // The running booking JSON sits in the promotiondata field; an error answer or a
            // missing booking resets the screen to the idle map.
            if (!Utils.checkValidJSON(res)) {
                restClient.showErrorDialog(res);
                return;
            }
            RunningBookingModal runningBooking = null;
            try {
                runningBooking = new Gson().fromJson(res, RunningBookingModal.class);
            } catch (JsonSyntaxException e) {

            }
            if (getActivity() != null) {
                if (runningBooking == null) {
                    restClient.showErrorDialog(res);
                } else if (runningBooking.isError()) {
                    setBookingMap();

                } else {
                    String currentBookingData = runningBooking.getPromotiondata();
                    BookingModel.BookingDetails currentBookingdetail = null;
                    if (Utils.checkValidString(currentBookingData)) {
                        try {
                            currentBookingdetail = new Gson().fromJson(currentBookingData, BookingModel.class).getDetails();
                        } catch (JsonSyntaxException e) {

                        }
                    }
                    if (currentBookingdetail == null) {
                        setBookingMap();
                    } else {
                        BookingModel.BookingDetails savedBookingdetail = null;
                        {
                            String saveddata = AppPrefs.getStringKeyvaluePrefs(getActivity(), "notificationdata_accept");
                            if (Utils.checkValidString(saveddata)) {
                                try {
                                    savedBookingdetail = new Gson().fromJson(saveddata, BookingModel.BookingDetails.class);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                        int status = 0;
                        try {
                            status = Integer.parseInt(currentBookingdetail.getBooking_status());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        // The server's booking is saved only if none is stored or the ids differ,
                        // so details already stored for the same booking are kept.
                        if (savedBookingdetail == null || !savedBookingdetail.getBooking_id().equals(currentBookingdetail.getBooking_id())) {
                            AppPrefs.setStringKeyvaluePrefs(getActivity(), "notificationdata_accept", new Gson().toJson(currentBookingdetail));
                        }
                        // Status 4 marks the ride as started and fetches toll data at the current
                        // fix; any other status clears the flag.
                        if (status == 4) {
                            AppPrefs.setStringKeyvaluePrefs(getActivity(), "ckeckstartride", "Ride Started");
                            if (currentLocation != null) {
                                callTollData(String.valueOf(currentLocation.getLatitude()), String.valueOf(currentLocation.getLongitude()));
                            }

                        } else {
                            AppPrefs.setStringKeyvaluePrefs(getActivity(), "ckeckstartride", "");

                        }
                        // Statuses 1 to 4 rebuild the trip screen from the stored booking;
                        // anything else, including an unparsable status left at 0, shows the idle
                        // map. Example: "3" clears the started flag and shows the pickup route.
                        if (status > 0 && status < 5) {
                            acceptBooking(null);
                        } else {
                            setBookingMap();
                        }

                    }
                }

            }

        } else if (apiId == ApiIds.ID_GET_BOOKING_STATUS) {
            if (!Utils.checkValidJSON(res)) {
                restClient.showErrorDialog(res);
                return;
            }
            BookingStatusmodal bookingStatusmodal = new Gson().fromJson(res, BookingStatusmodal.class);
            if (bookingStatusmodal != null && bookingStatusmodal.getData() != null) {

                try {
                    int status = Integer.parseInt(bookingStatusmodal.getData().getStatus());
                    // Same rule as the running booking: 1 to 4 shows the trip, other statuses the
                    // idle map; missing data or a bad status falls through to the error dialog.
                    if (status > 0 && status < 5) {
                        acceptBooking(null);
                    } else {
                        setBookingMap();
                    }
                    return;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            restClient.showErrorDialog(res);

        } else if (apiId == ApiIds.ID_GET_BOOKING_STATUS1) {
            // Invalid JSON, missing data or an unparsable status just retries after the interval.
            if (!Utils.checkValidJSON(res)) {
                bookingCheckhandler.sendEmptyMessageDelayed(1, BOOKING_CHECK_INTERVAL);
                return;
            }
            BookingStatusmodal bookingStatusmodal = new Gson().fromJson(res, BookingStatusmodal.class);
            if (bookingStatusmodal != null && bookingStatusmodal.getData() != null) {

                try {
                    int status = Integer.parseInt(bookingStatusmodal.getData().getStatus());
                    // 5 with fare details shows the end screen, 7 and 8 clear the booking and
                    // notify the activity, 10 shows the cancel screen, below 5 polls again. Any
                    // other value, or 5 without details, returns without queuing, ending the loop.
                    // Example: 3 polls again in 15 s; 6 stops.
                    if (status == 5) {
                        EndRideModal.EndRideDetails detail = bookingStatusmodal.getData().getFare_details();
                        if (detail != null) {
                            endRideChangeScreen("Trip completed successfully.", detail);
                        }
                    } else if (status == 7) {
                        BookingModel.BookingDetails bookingDetails = new BookingModel.BookingDetails();
                        bookingDetails.setNotification_type(NotificationType.TYPE_CANCEL_BOOKING);
                        if (getActivity() != null) {
                            AppPrefs.setStringKeyvaluePrefs(getActivity(), "notificationdata_accept", "");
                            ((ActLandingScreen) getActivity()).notificationReceive(bookingDetails);
                        }

                    } else if (status == 8) {
                        BookingModel.BookingDetails bookingDetails = new BookingModel.BookingDetails();
                        bookingDetails.setNotification_type(NotificationType.TYPE_CANCEL_BOOKING);
                        if (getActivity() != null) {
                            AppPrefs.setStringKeyvaluePrefs(getActivity(), "notificationdata_accept", "");
                            ((ActLandingScreen) getActivity()).notificationReceive(bookingDetails);
                        }

                    } else if (status == 10) {
                        canceRideChangeScreen("Trip cancelled.", bookingStatusmodal.getData().getId());

                    } else if (status < 5) {
                        bookingCheckhandler.sendEmptyMessageDelayed(1, BOOKING_CHECK_INTERVAL);
                    }

                    return;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            bookingCheckhandler.sendEmptyMessageDelayed(1, BOOKING_CHECK_INTERVAL);
        }
    }

    /**
     * Runs only while "ckeckstartride" is empty, so a repeated start answer cannot reset the ride
     * again. It sets the flag before setupBgFilters so the started style is applied, and clears
     * the route, toll and state crossing records gathered for the previous ride.
     */
    private synchronized void changeScreenRideStarted(String msg) {
        restClient.hideProgDialog();
        if (!Utils.checkValidString(AppPrefs.getStringKeyvaluePrefs(getActivity(), "ckeckstartride"))) {
            AppPrefs.setStringKeyvaluePrefs(getActivity(), "ckeckstartride", "Ride Started");
            setupBgFilters();
            AppPrefs.setStringKeyvaluePrefs(getActivity(), "travelroute", "");
            AppPrefs.setStringKeyvaluePrefs(getActivity(), "RIDE_TOLLS", "");

            // -1 resets the state check value; the counters restart at 0 for this ride.
            AppPrefs.setintKeyvaluePrefs(getActivity(), "state_in_out_check", -1);

            AppPrefs.setintKeyvaluePrefs(getActivity(), "state_in_count", 0);
            AppPrefs.setintKeyvaluePrefs(getActivity(), "state_out_count", 0);
            AppPrefs.setStringKeyvaluePrefs(getActivity(), "PAID_TOLLS", "");
            AppPrefs.setStringKeyvaluePrefs(getActivity(), "ALL_PAID_TOLLS", "");
            restClient.showToast(msg);
            img_sos.setVisibility(View.VISIBLE);
            startride.setEnabled(false);
            iv_cancel_trip.setVisibility(View.GONE);
            endride.setEnabled(true);
            // The route log is seeded with the start point as a bare JSON object, the format
            // callEndrideToserver appends to; without a fix the log stays empty.
            JSONObject jsonObject = new JSONObject();
            try {
                if (currentLocation != null) {
                    jsonObject.put("theAccuracy", 16);
                    jsonObject.put("latitude", currentLocation.getLatitude());
                    jsonObject.put("longitude", currentLocation.getLongitude());

                    String travel_route = jsonObject.toString();
                    AppPrefs.setStringKeyvaluePrefs(getActivity(), "travelroute", travel_route);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reopens the one-shot guard so this ride's end or cancel can change the screen.
            goToendRide = false;
            // The pickup route is removed because, with the flag set, handleBookingRoute now draws
            // the drop marker and the route to the destination.
            if (PickUPRouteHandler != null) {
                PickUPRouteHandler.removePolyline();
            }
            callLocationServiceMethod();
            if (currentLocation != null) {
                callTollData(String.valueOf(currentLocation.getLatitude()), String.valueOf(currentLocation.getLongitude()));
            }
            setupMapHeading();
            handleBookingRoute();
            new MessageDialog(getActivity(), getString(R.string.text_warn_startride), null).show();

        }
    }

    /**
     * Only the first of the cancel answer or status 10 poll gets through the goToendRide guard. It
     * puts the panel and buttons back to idle, clears the started flag and every marker and route,
     * drops the stored booking unless a different one is stored, then re-centres.
     */
    private synchronized void canceRideChangeScreen(final String msg, final String id) {
        if (!goToendRide && getActivity() != null) {
            goToendRide = true;
            restClient.hideProgDialog();
            restClient.showToast(msg);
            llStartRide.setVisibility(View.GONE);
            ll_google_map_nav.setVisibility(View.GONE);
            iv_start_ride_bg.setColorFilter(gray_tint_filter);
            iv_end_ride_bg.setColorFilter(gray_tint_filter);
            img_sos.setVisibility(View.GONE);
            startride.setEnabled(true);
            endride.setEnabled(false);
            iv_cancel_trip.setVisibility(View.VISIBLE);
            AppPrefs.setStringKeyvaluePrefs(getActivity(), "ckeckstartride", "");
            map.clear();
            clearAcceptedBookingData(id);
            setUpMap();
            setupmapPadding(false);
        }
    }

    /**
     * Same guard as the cancel screen. The summary is saved to "endridedata" before being shown,
     * so it comes back on the next map load if the app closes before the driver taps OK.
     */
    private synchronized void endRideChangeScreen(final String msg, final EndRideModal.EndRideDetails endRideDetails) {
        if (!goToendRide && getActivity() != null) {
            llStartRide.setVisibility(View.GONE);
            ll_google_map_nav.setVisibility(View.GONE);
            iv_start_ride_bg.setColorFilter(gray_tint_filter);
            iv_end_ride_bg.setColorFilter(gray_tint_filter);
            img_sos.setVisibility(View.GONE);
            goToendRide = true;
            startride.setEnabled(true);
            iv_cancel_trip.setVisibility(View.VISIBLE);
            endride.setEnabled(false);
            AppPrefs.setStringKeyvaluePrefs(getActivity(), "ckeckstartride", "");
            restClient.showToast(msg);
            map.clear();
            AppPrefs.setStringKeyvaluePrefs(getActivity(), "endridedata", new Gson().toJson(endRideDetails));
            showEndRideDetailIfAvailable();
            clearAcceptedBookingData(endRideDetails.getBooking_id());
            setUpMap();
            setupmapPadding(false);

        }
    }

    /**
     * When the stored booking has a different id from the one that just ended, a newer booking was
     * accepted meanwhile, so its trip screen is rebuilt and kept; otherwise, or when the stored
     * JSON cannot be read, the stored booking is cleared.
     */
    public void clearAcceptedBookingData(String bookingId) {

        String saveddata = AppPrefs.getStringKeyvaluePrefs(getActivity(), "notificationdata_accept");
        if (Utils.checkValidString(saveddata)) {
            try {
                BookingModel.BookingDetails savedBookingDetails = new Gson().fromJson(saveddata, BookingModel.BookingDetails.class);

                if (!savedBookingDetails.getBooking_id().equals(bookingId)) {
                    acceptBooking(null);
                    return;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        AppPrefs.setStringKeyvaluePrefs(getActivity(), "notificationdata_accept", "");

    }

    /**
     * Idle state: start enabled, end disabled, booking and started flag cleared, panel hidden, map
     * cleared with padding reset, then re-centred on the driver.
     */
    public void setBookingMap() {
        startride.setEnabled(true);
        endride.setEnabled(false);
        AppPrefs.setStringKeyvaluePrefs(getActivity(), "ckeckstartride", "");
        llStartRide.setVisibility(View.GONE);
        ll_google_map_nav.setVisibility(View.GONE);
        iv_start_ride_bg.setColorFilter(gray_tint_filter);
        iv_end_ride_bg.setColorFilter(gray_tint_filter);
        AppPrefs.setStringKeyvaluePrefs(getActivity(), "notificationdata_accept", "");
        img_sos.setVisibility(View.GONE);
        map.clear();
        setupmapPadding(false);
        setUpMap();
    }

    /**
     * The top padding is the action bar height. During a ride the bottom padding is the trip
     * panel's height, read 500 ms later so the just-shown panel has been laid out; the run
     * re-checks that the map exists and the fragment is visible, since it may have gone in
     * between.
     */
    private void setupmapPadding(boolean isOnRide) {
        if (getActivity() != null) {
            final int topPadding=getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material);
            if (isOnRide) {
                if (isMapReady()) {
                    llStartRide.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isMapReady() && isVisible()) {
                                int bottomPadding = llStartRide.getHeight();
                                FrgMapScreen.this.map.setPadding(5,topPadding,5,bottomPadding);
                            }
                        }
                    },500);
                }
            } else {
                if (isMapReady())
                    map.setPadding(5,topPadding,5,5);
            }
        }
    }

    @Override
    public void onFailResponse(int apiId, int responseCode, Object response) {
        // A failed poll retries after the interval without any message.
        if (apiId == ApiIds.ID_GET_BOOKING_STATUS1) {
            bookingCheckhandler.sendEmptyMessageDelayed(1, BOOKING_CHECK_INTERVAL);
        } else {
            restClient.hideProgDialog();
            // ID_ACCEPT gets the accept title and every other id the decline title; failures for
            // ID_RELESE_ME are not shown.
            String errorTitle = apiId == ApiIds.ID_ACCEPT ? " Error in Accept Booking" : "Error in Decline Booking";
            if (apiId != ApiIds.ID_RELESE_ME)
                restClient.showFailresponse(errorTitle, responseCode, response);
        }
    }


    @Override
    public void networkNotAvailable() {
        restClient.hideProgDialog();
        restClient.netNotAvail();
    }

    // Exception
    @Override
    public void onRestError(int apiId, Exception ex) {
        if (apiId == ApiIds.ID_GET_BOOKING_STATUS1) {
            bookingCheckhandler.sendEmptyMessageDelayed(1, BOOKING_CHECK_INTERVAL);
        } else {
            restClient.hideProgDialog();

            // Unreachable host or closed connection shows the connection message, only while
            // attached since it needs resources.
            if (ex instanceof UnknownHostException || ex instanceof ConnectionClosedException) {
                if (getActivity() != null) {
                    restClient.showErrorDialog(getResources().getString(R.string.text_validation_internetmsg));
                }
            } else {
                String errorTitle = apiId == ApiIds.ID_ACCEPT ? " Error in Accept Booking" : "Error in Decline Booking";
                if (apiId != ApiIds.ID_RELESE_ME)
                    restClient.showExcption(errorTitle, ex);
            }
        }
    }


    //Accept Decline Dialog Listner
    @Override
    public void acceptBooking(Dialog dialog) {

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        ((ActLandingScreen) getActivity()).clearStack(0);

        llStartRide.setVisibility(View.VISIBLE);
        ll_google_map_nav.setVisibility(View.VISIBLE);

        goToendRide = false;
        setupBgFilters();
        String message = AppPrefs.getStringKeyvaluePrefs(getActivity(), "notificationdata_accept");
        Gson gson = new Gson();
        BookingModel.BookingDetails bookingDetails = gson.fromJson(message, BookingModel.BookingDetails.class);
        // The phone goes into the tag, read later by the call button.
        if (bookingDetails != null && bookingDetails.getName() != null) {
            tv_customername.setText(bookingDetails.getName());
            tv_customerno.setTag(bookingDetails.getPhone());
            avg_rating.setRating(bookingDetails.getRating());
        }
        if (bookingDetails != null && bookingDetails.getCountry_code() != null) {
            restClient.getStateBoundary(bookingDetails.getCountry_code());
            restClient.getAirports(bookingDetails.getCountry_code());
        }
        setupmapPadding(true);
        setupMapHeading();
        handleBookingRoute();
        callLocationServiceMethod();

    }

    /**
     * Adds the pickup marker when its coordinates are valid and the drop marker only after the
     * ride starts. After the start it draws the route from the driver to the drop point; before
     * it, the camera flies to the pickup and a route to the pickup is drawn. It ends by queuing a
     * status poll, which starts or continues the polling loop.
     */
    private void handleBookingRoute() {
        String message = AppPrefs.getStringKeyvaluePrefs(getActivity(), "notificationdata_accept");
        Gson gson = new Gson();
        BookingModel.BookingDetails bookingDetails = gson.fromJson(message, BookingModel.BookingDetails.class);

        boolean rideStarted = false;
        if (Utils.checkValidString(AppPrefs.getStringKeyvaluePrefs(getActivity(), "ckeckstartride"))) {
            rideStarted = true;
        }

        if (bookingDetails != null) {
            double from_lat = -1, from_long = -1, to_lat = -1, to_long = -1;
            LatLng pickup = null, dropup = null;
            try {
                from_lat = Double.parseDouble(bookingDetails.getPickup_latitude());
                from_long = Double.parseDouble(bookingDetails.getPickup_longitude());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            try {
                to_lat = Double.parseDouble(bookingDetails.getDestination_latitude());
                to_long = Double.parseDouble(bookingDetails.getDestination_longitude());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (from_lat != -1 && from_long != -1 && from_lat != 0 && from_long != 0 && map != null) {
                pickup = new LatLng(Double.parseDouble(bookingDetails.getPickup_latitude()), Double.parseDouble(bookingDetails.getPickup_longitude()));
                map.addMarker(new MarkerOptions().position(pickup).title(bookingDetails.getPick_from()).icon(BitmapDescriptorFactory.fromResource(R.mipmap.pickicon)).draggable(true));
            }
            if (to_lat != -1 && to_long != -1 && to_lat != 0 && to_long != 0 && map != null && rideStarted) {
                dropup = new LatLng(Double.parseDouble(bookingDetails.getDestination_latitude()), Double.parseDouble(bookingDetails.getDestination_longitude()));
                map.addMarker(new MarkerOptions().position(dropup).title(bookingDetails.getDrop_to()).icon(BitmapDescriptorFactory.fromResource(R.mipmap.dropicon)).draggable(true));
            }
            if (currentpos != null && dropup != null && map != null) {
                mapRouteHandler = new MapRouteHandler(getActivity(), map);
                mapRouteHandler.drawRoute(currentpos, dropup);
                mapRouteHandler.setPolylineColor(getActivity().getResources().getColor(R.color.color_blue));
            } else {
                // pickup is only non-null when map was non-null above.
                if (pickup != null) {
                    setupMapZoom();
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(pickup, MapFragmentCustom.zoom_level));
                }
            }
            if (!rideStarted) {
                LatLng userPick = null;

                try {
                    double toPickUp_lat = Double.parseDouble(bookingDetails.getPickup_latitude());
                    double toPickUp_long = Double.parseDouble(bookingDetails.getPickup_longitude());
                    userPick = new LatLng(toPickUp_lat, toPickUp_long);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (currentpos != null && userPick != null && map != null) {

                    // Only the tint changes here; setupBgFilters is what enables the start button.
                    if (Utils.distanceBtnweenLatLng(currentpos, userPick) <= MINIMUM_DISTANCE_FOR_START_RIDE) {
                        iv_start_ride_bg.setColorFilter(blue_tint_filter);
                    }
                    PickUPRouteHandler = new MapRouteHandler(getActivity(), map);
                    PickUPRouteHandler.drawRoute(currentpos, userPick);
                    PickUPRouteHandler.setPolylineColor(getActivity().getResources().getColor(R.color.switch_color_on_start));
                }

            }
            bookingCheckhandler.sendEmptyMessageDelayed(1, BOOKING_CHECK_INTERVAL);

        }

    }


    /**
     * After the start, the end step is blue and enabled, SOS shown and cancel hidden. Before it,
     * both steps are disabled and gray, and start turns blue and enabled only within
     * MINIMUM_DISTANCE_FOR_START_RIDE of the pickup. Example: 800 from the pickup enables it, 1500
     * leaves it gray. With no stored booking nothing changes.
     */
    public void setupBgFilters() {
        String message = AppPrefs.getStringKeyvaluePrefs(getActivity(), "notificationdata_accept");
        if (Utils.checkValidString(message)) {
            try {
                Gson gson = new Gson();
                BookingModel.BookingDetails bookingDetails = gson.fromJson(message, BookingModel.BookingDetails.class);

                boolean rideStarted = false;
                if (Utils.checkValidString(AppPrefs.getStringKeyvaluePrefs(getActivity(), "ckeckstartride"))) {
                    rideStarted = true;

                }

                if (rideStarted) {
                    iv_start_ride_bg.setColorFilter(gray_tint_filter);
                    iv_end_ride_bg.setColorFilter(blue_tint_filter);
                    startride.setEnabled(false);
                    endride.setEnabled(true);
                    img_sos.setVisibility(View.VISIBLE);
                    iv_cancel_trip.setVisibility(View.GONE);
                } else {
                    endride.setEnabled(false);
                    startride.setEnabled(false);
                    img_sos.setVisibility(View.GONE);
                    iv_end_ride_bg.setColorFilter(gray_tint_filter);
                    iv_start_ride_bg.setColorFilter(gray_tint_filter);
                    iv_cancel_trip.setVisibility(View.VISIBLE);

                    try {

                        LatLng pickup = new LatLng(Double.parseDouble(bookingDetails.getPickup_latitude()), Double.parseDouble(bookingDetails.getPickup_longitude()));
                        if (currentpos != null && pickup != null && Utils.distanceBtnweenLatLng(currentpos, pickup) <= MINIMUM_DISTANCE_FOR_START_RIDE) {
                            iv_start_ride_bg.setColorFilter(blue_tint_filter);
                            startride.setEnabled(true);
                        }

                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                }
            } catch (JsonSyntaxException e) {

            }

        }
    }


    @Override
    public void cancelBooking(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
        llStartRide.setVisibility(View.GONE);
        ll_google_map_nav.setVisibility(View.GONE);

        if (map != null) {
            setupmapPadding(false);
            map.clear();
            setUpMap();
        }

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Listeners registered in onCreateView are removed so booking dialogs and location fixes
        // stop reaching views that are gone.
        actLandingScreen.setBooking_dialogListner(null);
        // onResume queues the status check again once the map is there.
        bookingCheckhandler.removeMessages(1);
        myApplication.setLocationServiceListner(null);
        Utils.printLog("Fragment map screen on destroy view.");
    }

    //On Location Change Listner Get Current Location from Location Service
    @Override
    public void userLocationChange(Location location) {
        if (location != null) {
            currentLocation = location;
            Utils.printLog("isMapSettled setUpMap call from userLocationChange");
            setUpMap();
        }
    }

    @Override
    public void googleApiclientConnecte(GoogleApiClient googleApiClient, LocationRequest locationRequest) {
        // Kept so onResume can repeat the settings check with the same client and request.
        this.locationRequest = locationRequest;
        this.googleApiClient = googleApiClient;
        setUplocationcheck();
    }

    @Override
    public void onArriveTimeChange(DistanceMatrixModal distanceMatrixModal, boolean isNoTime) {

        // Arrival time updates are only logged here.
        if (distanceMatrixModal != null) {
            Utils.printLog(new Gson().toJson(distanceMatrixModal));
        }
    }

    @Override
    public void onReachTimeChange(DistanceMatrixModal distanceMatrixModal, boolean isNoTime) {

        if (distanceMatrixModal != null) {
            Utils.printLog(new Gson().toJson(distanceMatrixModal));
        }
    }


    /**
     * Checks that the device's location settings meet the service's request; when they can be
     * fixed, the system dialog opens with LOCATION_CHECK_RESOLUTION and the result goes to the
     * activity. Failures to start that dialog and unfixable settings are ignored.
     */
    public void setUplocationcheck() {
        if (googleApiClient != null && locationRequest != null && googleApiClient.isConnected()) {
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest);
            // Asks for the settings dialog to be shown as part of the check.
            builder.setAlwaysShow(true);
            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    final LocationSettingsStates state = result.getLocationSettingsStates();
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:
                            // All location settings are satisfied.
                            break;
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // Location settings are not satisfied. But could be fixed by showing the user
                            // a dialog.

                            try {
                                // Show the dialog by calling startResolutionForResult().
                                status.startResolutionForResult(getActivity(), LOCATION_CHECK_RESOLUTION);
                            } catch (IntentSender.SendIntentException e) {
                                // Ignore the error.
                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            // Location settings are not satisfied. However, we have no way to fix the
                            // settings so we won't show the dialog.

                            break;
                    }
                }
            });
        }
    }


    /**
     * Only runs while the activity reports the location service running; it replaces
     * currentLocation with the service's static last location, which can be null, and derives
     * currentpos when it is not.
     */
    private void setCurrentLocation() {
        if (getActivity() != null && ((ActLandingScreen) getActivity()).isMyServiceRunning()) {
            Locationservice.getInstans();
            currentLocation = Locationservice.mLastLocation;
            if (currentLocation != null) {
                double latitude = currentLocation.getLatitude();
                double longitude = currentLocation.getLongitude();
                currentpos = new LatLng(latitude, longitude);
            }
        }
    }

    /**
     * Asks the running location service to recompute arrival time for the shown booking.
     */
    private void callLocationServiceMethod() {
        if (getActivity() != null && ((ActLandingScreen) getActivity()).isMyServiceRunning()) {
            Locationservice locationservice = Locationservice.getInstans();
            if (locationservice != null) {
                locationservice.calculateAvalibleTime();
            }
        }
    }


    /**
     * Requests toll data for the stored booking's country and toll area distance at the given
     * point; a JSON parse error is silently ignored.
     */
    private void callTollData(String lat, String longi) {
        try {
            String message = AppPrefs.getStringKeyvaluePrefs(getActivity(),
                    "notificationdata_accept");
            Gson gson = new Gson();
            BookingModel.BookingDetails bookingDetails = gson.fromJson(message, BookingModel.BookingDetails.class);
            restClient.getTollData(bookingDetails.getCountry_code(), bookingDetails.getToll_area_distance(), lat, longi);
        } catch (JsonSyntaxException e) {

        }


    }

    /**
     * Switch background drawing
     */
    public class SwitchSetup {

        /**
         * Both checked states use the same formulas, so only getProcess changes what is drawn.
         */
        SwitchButton.SwitchDrawListner switchDrawListner = new SwitchButton.SwitchDrawListner() {

            @Override
            public void onSwitchDraw(SwitchButton switchButton, Canvas canvas, RectF backBound) {

                Rect textBound = new Rect();
                String text;
                int textColor;
                float x;
                float y;
                if (!switchButton.isChecked()) {
                    text = SLIDE_TO_ONLINE;
                    mPaint.setTextAlign(Paint.Align.LEFT);
                    mPaint.getTextBounds(text, 0, text.length(), textBound);
                    textColor = getResources().getColor(R.color.color_white);
                    // The left label slides in from the left as process grows: at 0 it starts a
                    // full text width left of the 10% inset, at 1 exactly at the inset.
                    x = backBound.left + backBound.width() * 0.1f - textBound.width() * (1 - switchButton.getProcess());
                    // ascent is negative, so the baseline sits one ascent above the bottom of the
                    // track. Example: track height 80 and ascent -30 give y = 50.
                    y = backBound.height() +
                            mPaint.ascent()

                                    ;
                    // Label opacity follows process: at 0.5, alpha is 127, so a fully opaque white
                    // is drawn at 127 of 255; the right label below gets the rest, 128.
                    int alpha = (int) (255 * switchButton.getProcess());
                    int colorAlpha = Color.alpha(textColor);
                    colorAlpha = colorAlpha * alpha / 255;
                    mPaint.setARGB(colorAlpha, Color.red(textColor), Color.green(textColor), Color.blue(textColor));
                    canvas.drawText(text, x, y, mPaint);

                    text = SLIDE_TO_OFFLINE;
                    mPaint.setTextAlign(Paint.Align.RIGHT);
                    mPaint.getTextBounds(text, 0, text.length(), textBound);
                    textColor = getResources().getColor(R.color.color_white);
                    // The right label slides out to the right by process times its width from the
                    // right-hand 10% inset.
                    x = backBound.right - backBound.width() * 0.1f + textBound.width() * (switchButton.getProcess());
                    y = backBound.height() + mPaint.ascent();
                    alpha = 255 - alpha;
                    colorAlpha = Color.alpha(textColor);
                    colorAlpha = colorAlpha * alpha / 255;
                    mPaint.setARGB(colorAlpha, Color.red(textColor), Color.green(textColor), Color.blue(textColor));
                    canvas.drawText(text, x, y, mPaint);
                } else {
                    text = SLIDE_TO_ONLINE;
                    mPaint.setTextAlign(Paint.Align.LEFT);
                    mPaint.getTextBounds(text, 0, text.length(), textBound);
                    textColor = getResources().getColor(R.color.color_white);
                    x = backBound.left + backBound.width() * 0.1f - textBound.width() * (1 - switchButton.getProcess());
                    y = backBound.height() + mPaint.ascent();
                    int alpha = (int) (255 * switchButton.getProcess());
                    int colorAlpha = Color.alpha(textColor);
                    colorAlpha = colorAlpha * alpha / 255;
                    mPaint.setARGB(colorAlpha, Color.red(textColor), Color.green(textColor), Color.blue(textColor));
                    canvas.drawText(text, x, y, mPaint);

                    text = SLIDE_TO_OFFLINE;
                    mPaint.setTextAlign(Paint.Align.RIGHT);
                    mPaint.getTextBounds(text, 0, text.length(), textBound);
                    textColor = getResources().getColor(R.color.color_white);
                    x = backBound.right - backBound.width() * 0.1f + textBound.width() * (switchButton.getProcess());
                    y = backBound.height() + mPaint.ascent();
                    alpha = 255 - alpha;
                    colorAlpha = Color.alpha(textColor);
                    colorAlpha = colorAlpha * alpha / 255;
                    mPaint.setARGB(colorAlpha, Color.red(textColor), Color.green(textColor), Color.blue(textColor));
                    canvas.drawText(text, x, y, mPaint);
                }
            }

            @Override
            public boolean onSwitchThumbDraw(SwitchButton switchButton, Canvas canvas, RectF mPresentThumbRectF, Drawable thumbDrawable, float process) {
                canvas.save();
                // The thumb is rotated by 180 times process degrees around its centre: a half turn
                // across a full slide.
                final float rotateAngle = 180 * process;
                canvas.rotate(rotateAngle, mPresentThumbRectF.centerX(), mPresentThumbRectF.centerY());
                thumbDrawable.draw(canvas);
                canvas.restore();
                return true;

            }
        };


        /**
         * One Paint shared by both labels; each draw sets its alignment and colour before drawing,
         * so the order of these settings matters.
         */
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        /**
         * Uses the fragment's resources and activity, so it is only built while attached, as init
         * does inside onCreateView.
         */
        public SwitchSetup() {
            mPaint.setTextAlign(Paint.Align.LEFT);
            mPaint.setTextSize(getResources().getDimension(R.dimen.online_offline_button));
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setFakeBoldText(true);
            mPaint.setTypeface(Fontutils.getInstance().getFont(getActivity(), getResources().getString(R.string.font_real_regular)));
        }

        public SwitchButton.SwitchDrawListner getSwitchDrawListner() {
            return switchDrawListner;
        }

    }


    /**
     * Shows the not-fully-verified banner when fullyUpdate is false and hides it otherwise; before
     * the view is inflated the call does nothing.
     */
    public void notifyProfileFullyUpdateView(boolean fullyUpdate) {
        if (rl_notfully_verify != null) {
            if (fullyUpdate) {
                rl_notfully_verify.setVisibility(View.GONE);
            } else {

                rl_notfully_verify.setVisibility(View.VISIBLE);
            }
        }

    }
}
