/*
 * Hosts the driver's map screen in one container and every side-menu screen in a second container
 * on top of it, restyling the toolbar, status bar and title to match whichever screen is on top.
 * While a logged-in user has it open, it keeps the location service running. When it stops or is
 * destroyed, it uses saved preferences to decide whether to start an alarm or stop that service.
 * Push notifications reach notificationReceive, which opens booking dialogs or shows stored admin,
 * profile and vehicle alerts one at a time through checkAnyAlertPending. Server replies come back
 * through the ApiHitListener callbacks, which update the saved user detail and then either hand
 * the outcome to the screen on top or force the driver through documents, vehicle and profile
 * picture in that order.
 */
package com.driver.activities;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrolix.AppUpdateChecker;
import com.garrolix.AppUpdatemodal;
import com.garrolix.DialogAppUpdater;
import com.driver.Rest.ApiUrls;
import com.driver.Dialogs.AdminAlertDialog;
import com.driver.Dialogs.Booking_Dialog;
import com.driver.Dialogs.Logout_confirmDialog;
import com.driver.Dialogs.ProfileAlertDialog;
import com.driver.Dialogs.VechileAlertDialog;
import com.driver.MyApplication;
import com.driver.Perfrences.AppPrefs;
import com.driver.R;
import com.driver.Rest.ApiHitListener;
import com.driver.Rest.ApiIds;
import com.driver.Rest.RestClient;
import com.driver.fcm.NotificationListener;
import com.driver.fcm.NotificationType;
import com.driver.fragments.Rating_frag;
import com.driver.mapscreen.FrgMapScreen;
import com.driver.mapscreen.hotspot.FrgRecentHotsPot;
import com.driver.model.BookingModel;
import com.driver.model.Drivermodal;
import com.driver.model.Drivermodal.PersonDocs;
import com.driver.model.Drivermodal.UserDetail;
import com.driver.model.DriversVehicleResponse;
import com.driver.services.AlarmService;
import com.driver.services.Locationservice;
import com.driver.sidemenus.accounts.SideMenuAccountsFragment;
import com.driver.sidemenus.accounts.reports.DayReportsFragment;
import com.driver.sidemenus.contacts.SideMenuContactFragment;
import com.driver.sidemenus.feedbacks.SideMenuFeedbackFragment;
import com.driver.sidemenus.helps.SideMenuHelpFragment;
import com.driver.sidemenus.helps.helpdetail.HelpDetailFragment;
import com.driver.sidemenus.incentivenotification.IncentiveNotification;
import com.driver.sidemenus.notification.Notification;
import com.driver.sidemenus.profile.SideMenuProfileFragment;
import com.driver.sidemenus.profile.car.AddNewVehicleFragment;
import com.driver.sidemenus.profile.car.UpdateVehicleFragment;
import com.driver.sidemenus.profile.personal.FragChangePassword;
import com.driver.sidemenus.profile.personal.FragUpdateProfile;
import com.driver.sidemenus.profile.personal.PersonalDocumentFragment;
import com.driver.sidemenus.promotios.SideMenuPromotionFragment;
import com.driver.utilities.Utils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.zopim.android.sdk.api.Chat;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.model.VisitorInfo;
import com.zopim.android.sdk.prechat.ChatListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for its own toolbar buttons, as the callback target of the
 * RestClient built in onCreate, as the notification listener registered while resumed, and as the
 * chat listener.
 */
public class ActLandingScreen extends AppCompatActivity implements View.OnClickListener, ApiHitListener, NotificationListener, ChatListener {
    ImageView iv_menubtn,iv_menubackbtn;
    ImageView iv_hotspot_btn;
    RelativeLayout rl_toolbarinner;
    FrameLayout android_content;
    Context context;
    private LinearLayout toolbar;
    /**
     * Request code passed to requestPermissions in makePremission; onRequestPermissionsResult
     * receives it back but only logs.
     */
    public static final int premissionRequest = 112;
    Booking_Dialog booking_dialog;
    /**
     * Supplied from outside through setBooking_dialogListner and possibly never set; the cancel
     * and accept branches of notificationReceive test it for null before use.
     */
    Booking_Dialog.Booking_DialogListner booking_dialogListner;
    /**
     * Built in onCreate after setContentView, because its constructor looks up the drawer views;
     * setupStatusBar reads the drawer height through it.
     */
    SetupSideMenu setupSideMenu;
    private TextView txtHeaderT;
    Drivermodal.UserDetail userDetail;
    /**
     * Toolbar height in pixels, captured when the layout leaves full-screen mode and restored when
     * it returns; 0 means not yet captured, and the restore is then skipped.
     */
    int toolBarHeight = 0;
    /**
     * Drawer height captured just before full-screen mode is cleared; it is applied to the root
     * frame for a short time when full-screen mode is entered again.
     */
    int mainWidowHeight_without_statusbar = 0;
    /**
     * Drawer height recorded in the map branch while still 0; a reading taken before the drawer is
     * laid out is 0 too, so a later call measures again.
     */
    int mainWidowHeight_with_statusbar = 0;

    public SetupSideMenu getSetupSideMenu() {
        return setupSideMenu;
    }

    /**
     * Application object that holds the notification listener and starts and stops the location
     * service.
     */
    MyApplication myApplication;
    /**
     * All of its calls report back to this activity, so each reply arrives in onSuccessResponse,
     * onFailResponse or onRestError.
     */
    RestClient restClient;
    /**
     * The three alert dialogs are kept in fields so checkAnyAlertShowing can tell whether any of
     * them is on screen.
     */
    AdminAlertDialog adminAlertDialog;
    ProfileAlertDialog profileAlertDialog;
    VechileAlertDialog vehiAlertDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_landing);
        context = this;
        // This activity is passed as both context and listener, so every reply is routed to the
        // ApiHitListener methods below.
        restClient = new RestClient(this, this);
        myApplication = (MyApplication) getApplication();
        myApplication.callGetVehicalMakeList();
        myApplication.callGetCountries();
        myApplication.callGetHelpCat();
        setupDrivermodal();
        // Must follow setContentView; the constructor calls findViewById, which would find nothing
        // before the layout is set.
        setupSideMenu = new SetupSideMenu();
        // The platform content frame; setupStatusBar walks two parents up from it to resize the
        // root frame.
        android_content = findViewById(android.R.id.content);
        toolbar = findViewById(R.id.toolbar);
        iv_hotspot_btn = findViewById(R.id.iv_hotspot_btn);
        iv_hotspot_btn.setOnClickListener(this);
        rl_toolbarinner = findViewById(R.id.rl_toolbarinner);
        iv_menubtn = toolbar.findViewById(R.id.iv_menubtn);
        iv_menubackbtn = toolbar.findViewById(R.id.iv_menubackbtn);
        iv_menubtn.setOnClickListener(this);
        iv_menubackbtn.setOnClickListener(this);
        txtHeaderT = findViewById(R.id.txtHeaderT);
        // The map lives in R.id.frame and is never put on the back stack, while side screens are
        // swapped into R.id.frame1 by addFragmentOnDrawerMenu, so the map stays underneath them.
        Fragment fragment = new FrgMapScreen();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.frame, fragment);
        fragmentTransaction.commit();
        // The map fragment is not one of the titled screens, so this sets the default title and
        // the map toolbar style.
        setTextToHeader(fragment);
        setupZophimChatDetail();
        AppUpdateChecker appUpdateChecker = new AppUpdateChecker(this, new AppUpdateChecker.onAppUpdateAvaliable() {
            @Override
            public void appUpdateAvaliable(AppUpdatemodal appUpdatemodal) {
                Utils.printLog(appUpdatemodal.toString());
                // The update check can answer after the activity has begun finishing; showing a
                // dialog then can fail, so the prompt is skipped in that case.
                if (!isFinishing()) {
                    // Puts the reported latest version into the text_app_update format string.
                    String msg = String.format(getString(R.string.text_app_update), appUpdatemodal.getLatestVersion());
                    new DialogAppUpdater(ActLandingScreen.this, msg).show();
                }
            }
        });
        appUpdateChecker.checkForUpdate();
    }

    /**
     * Copies the saved first name, email and phone into the chat visitor info; when no user detail
     * is saved, nothing is set.
     */
    private void setupZophimChatDetail() {
        UserDetail userDetail = AppPrefs.getuserDetail(this);
        if (userDetail != null) {
            String name = userDetail.getFirstname();
            String email = userDetail.getEmail();
            String phone = userDetail.getPhone();
            ZopimChat.setVisitorInfo(new VisitorInfo.Builder().name(name).email(email).phoneNumber(phone).build());
        }
    }

    private void setupDrivermodal() {
        // Read once here; the other methods load their own fresh copy from preferences instead of
        // using this field.
        userDetail = AppPrefs.getuserDetail(this);
    }

    // Map screen draws under a transparent status bar; other screens use a solid toolbar and status bar.
    public void setupStatusBar(Fragment fragment) {
        // A null argument is treated as the map screen, so a caller with nothing on top gets the
        // map styling.
        if (fragment == null) {
            fragment = new FrgMapScreen();
        }
        if (fragment instanceof FrgMapScreen) {
            if (mainWidowHeight_with_statusbar == 0) {
                // Recorded only once, before the full-screen flags change below; a zero reading
                // from an unmeasured drawer leaves the field at 0 for a later call.
                mainWidowHeight_with_statusbar = setupSideMenu.getDrawerLayout().getHeight();
            }
            iv_hotspot_btn.setVisibility(View.VISIBLE);
            toolbar.setBackgroundColor(getResources().getColor(R.color.color_transprent));
            rl_toolbarinner.setBackgroundColor(getResources().getColor(R.color.color_transprent));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 23 and above the light-status-bar flag draws dark status icons over the
                // transparent bar.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            // setBackground exists only from API 16; older devices fall back to the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                iv_menubtn.setBackground(getResources().getDrawable(R.drawable.bg_menu_btn));
            } else {
                iv_menubtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_menu_btn));
            }
            // Padding is set again after the background, because setting a background drawable can
            // replace a view's padding with the drawable's own.
            int padding = getResources().getDimensionPixelSize(R.dimen.dp_12);
            iv_menubtn.setPadding(padding, padding, padding, padding);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.color_transprent));
            }
            // The test compares the whole flag value for equality; on API 23 and above the flags
            // were just set to the light-status-bar flag alone, so this block runs on each map
            // call there.
            if (getWindow().getDecorView().getSystemUiVisibility() != View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
                // Restores the toolbar only after a non-map screen has captured its height; on the
                // first map entry the field is 0 and the toolbar keeps its layout height.
                if (toolBarHeight > 0) {
                    RelativeLayout.LayoutParams toolbarParams = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
                    toolbarParams.height = toolBarHeight;
                    toolbar.setLayoutParams(toolbarParams);
                    // The cast relies on the view hierarchy having a FrameLayout two levels above
                    // android.R.id.content.
                    final FrameLayout action_bar_root_parent = (FrameLayout) android_content.getParent().getParent();
                    final ViewGroup.LayoutParams rootParams = action_bar_root_parent.getLayoutParams();
                    // Forces one layout at the height saved before full-screen mode was cleared,
                    // then hands the root back to MATCH_PARENT after 100 ms so it again follows
                    // the window.
                    rootParams.height = mainWidowHeight_without_statusbar;
                    action_bar_root_parent.setLayoutParams(rootParams);
                    action_bar_root_parent.requestLayout();
                    action_bar_root_parent.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rootParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                            action_bar_root_parent.setLayoutParams(rootParams);
                        }
                    }, 100);
                }
            }
            // Pending alerts are checked here only when the map fragment reports it is ready;
            // otherwise this call shows none.
            if (((FrgMapScreen) fragment).isMapReady()) {
                checkAnyAlertPending();
            }
        } else {
            // INVISIBLE rather than GONE, so the hidden hotspot button keeps its space in the
            // toolbar.
            iv_hotspot_btn.setVisibility(View.INVISIBLE);
            toolbar.setBackgroundColor(getResources().getColor(R.color.color_blue));
            rl_toolbarinner.setBackgroundColor(getResources().getColor(R.color.color_white));
            iv_menubtn.setBackgroundColor(getResources().getColor(R.color.color_white));
            int padding = getResources().getDimensionPixelSize(R.dimen.dp_12);
            iv_menubtn.setPadding(padding, padding, padding, padding);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.color_blue));
            }
            // Heights are read before the flags are cleared, since after that they would reflect
            // the new, non-full-screen layout.
            if (getWindow().getDecorView().getSystemUiVisibility() != View.SYSTEM_UI_FLAG_VISIBLE) {
                toolBarHeight = toolbar.getHeight();
                mainWidowHeight_without_statusbar = setupSideMenu.getDrawerLayout().getHeight();
                RelativeLayout.LayoutParams toolbarParams = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
                // The toolbar wraps its content, and its top padding is set to 0 while the left,
                // right and bottom padding are kept.
                toolbarParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                toolbar.setLayoutParams(toolbarParams);
                toolbar.setPadding(toolbar.getPaddingLeft(), 0, toolbar.getPaddingRight(), toolbar.getPaddingBottom());
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                // Resizes the root frame only once the map branch has recorded a non-zero height.
                if (mainWidowHeight_with_statusbar > 0) {
                    final FrameLayout action_bar_root_parent = (FrameLayout) android_content.getParent().getParent();
                    final ViewGroup.LayoutParams rootParams = action_bar_root_parent.getLayoutParams();
                    rootParams.height = mainWidowHeight_with_statusbar;
                    action_bar_root_parent.setLayoutParams(rootParams);
                    action_bar_root_parent.requestLayout();
                    action_bar_root_parent.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rootParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                            action_bar_root_parent.setLayoutParams(rootParams);
                        }
                    }, 100);
                }
            }
        }
    }

    public FrgMapScreen getFragmentMapScreen() {
        // Returns the fragment in the map container, or null when that container holds no map
        // fragment, which is also the case before the add transaction from onCreate has run.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame);
        if (fragment != null && fragment instanceof FrgMapScreen) {
            fragment = (FrgMapScreen) fragment;
        } else {
            fragment = null;
        }
        return (FrgMapScreen) fragment;
    }

    /**
     * true shows the menu button and unlocks the drawer; false hides the button and locks the
     * drawer closed.
     */
    public void setDrawerLock(boolean visiblity) {
        if (visiblity) {
            iv_menubtn.setVisibility(View.VISIBLE);
        } else {
            iv_menubtn.setVisibility(View.INVISIBLE);
        }
        setupSideMenu.handleDrawerLock(visiblity ? false : true);
    }

    /**
     * Picks a title from the class of the top screen; the first matching branch wins. For example
     * FrgRecentHotsPot gets the hotspots title and the non-map styling, which hides the hotspot
     * button. Null and unlisted fragments, the map among them, keep the default text_driver title
     * and get the map styling.
     */
    private void setTextToHeader(Fragment fragment) {
        String titeName = getResources().getString(R.string.text_driver);
        if (fragment != null) {
            if (fragment instanceof SideMenuProfileFragment) {
                titeName = "Profile";
            } else if (fragment instanceof SideMenuAccountsFragment) {
                titeName = "Accounts";
            } else if (fragment instanceof SideMenuPromotionFragment) {
                titeName = "Promotions";
            } else if (fragment instanceof SideMenuHelpFragment) {
                titeName = "Helps";
            } else if (fragment instanceof SideMenuFeedbackFragment) {
                titeName = "Feedbacks";
            } else if (fragment instanceof SideMenuContactFragment) {
                titeName = "Contacts";
            } else if (fragment instanceof PersonalDocumentFragment) {
                titeName = "Personal Document";
            } else if (fragment instanceof AddNewVehicleFragment) {
                titeName = "Add New Vehicle";
            } else if (fragment instanceof FragUpdateProfile) {
                titeName = getResources().getString(R.string.update_profile);
            } else if (fragment instanceof FragChangePassword) {
                titeName = getResources().getString(R.string.change_pwd);
            } else if (fragment instanceof Rating_frag) {
                titeName = getResources().getString(R.string.text_rating);
            } else if (fragment instanceof UpdateVehicleFragment) {
                titeName = "Update Vehicle";
            } else if (fragment instanceof HelpDetailFragment) {
                titeName = "Help Detail";
            } else if (fragment instanceof FrgRecentHotsPot) {
                titeName = getResources().getString(R.string.text_hotspots);
            } else if (fragment instanceof Notification) {
                titeName = "Notifications";
            } else if (fragment instanceof DayReportsFragment) {
                titeName = "Day Reports";
            } else if (fragment instanceof IncentiveNotification) {
                titeName = "Incentive Notification";
            } else {
                // An unlisted fragment is replaced by whatever sits in the map container, possibly
                // null, and setupStatusBar treats null as the map.
                fragment = getFragmentMapScreen();
            }
        } else {
            fragment = getFragmentMapScreen();

        }
        setupStatusBar(fragment);
        txtHeaderT.setText(titeName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_menubtn:
                setupSideMenu.handleDrawerOpenClose();
                break;
            case R.id.iv_menubackbtn:
                onBackPressed();
                break;
            case R.id.iv_hotspot_btn:
                // The hotspot button clears the whole back stack and then pushes the hotspots
                // screen, so Back from it returns straight to the map.
                addFragmentOnDrawerMenu(new FrgRecentHotsPot(), true, true,0);
                break;
            default:
                break;
        }
    }

    public void goToLogin() {
        Intent i = new Intent(this, LoginActivity.class);
        // CLEAR_TASK together with NEW_TASK starts the login screen as the root of a fresh task
        // and removes every activity already in the task; finish also ends this one at once.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }

    /**
     * Pops the back-stack entry at index pos and every entry above it. With pos 0 the stack is
     * emptied and only the map remains. pos must be below the entry count, or getBackStackEntryAt
     * throws.
     */
    public void clearStack(int pos) {
        // A destroyed fragment manager cannot run transactions, so there is nothing to pop.
        if (getSupportFragmentManager().isDestroyed()) {
            return;
        }
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // The immediate pop runs at once, so a transaction started right after this call is
            // applied to the already emptied stack.
            getSupportFragmentManager().
                    popBackStackImmediate(getSupportFragmentManager().getBackStackEntryAt(pos).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Closes the drawer, optionally clears the stack from pos, places frg in R.id.frame1 and
     * updates the title. Passing null with clearall set simply returns to the map, which is how
     * the home item works.
     */
    public void addFragmentOnDrawerMenu(Fragment frg, boolean clearall, boolean addtoBackStack,int pos) {
        try {
            setupSideMenu.closeDrawer();
            if (getSupportFragmentManager().isDestroyed()) {
                return;
            }
            if (clearall) {
                clearStack(pos);
            }
            if (frg != null) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                if (addtoBackStack) {
                    // The back-stack name and the fragment tag are both the simple class name.
                    fragmentTransaction.addToBackStack(frg.getClass().getSimpleName());
                }
                fragmentTransaction.replace(R.id.frame1, frg, frg.getClass().getSimpleName());
                fragmentTransaction.commit();
            }
            // Runs even for a null frg, which gives the default title and map styling.
            setTextToHeader(frg);
        } catch (IllegalStateException e) {
        }
    }

    @Override
    public void onBackPressed() {
        // While side screens are stacked, Back first checks the setup screens. Leaving the
        // document, vehicle or profile screen while its requirement is still unmet finishes the
        // whole activity instead of popping.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count > 0) {

            // Both vehicle and profile-picture checks below read this detail without testing it
            // for null.
            UserDetail userDetail = AppPrefs.getuserDetail(this);
            Fragment topMostFragment = getSupportFragmentManager().findFragmentById(R.id.frame1);

            if (topMostFragment != null && topMostFragment instanceof PersonalDocumentFragment) {
                if (!checkPersonalDocUploaded()) {
                    finish();
                    return;
                }
            }
            if (topMostFragment != null && topMostFragment instanceof AddNewVehicleFragment) {
                if (!checkVehicleCount(userDetail)) {
                    finish();
                    return;
                }
            }
            if (topMostFragment != null && topMostFragment instanceof FragUpdateProfile) {
                if (!checkProfilePicUpdated(userDetail)) {
                    finish();
                    return;
                }else {
                    ((FragUpdateProfile) topMostFragment).setupDrawerLock();
                }
            }
            if (topMostFragment != null && topMostFragment instanceof SideMenuContactFragment) {
                // A true result means the contact screen dealt with Back itself, so nothing is
                // popped.
                boolean backHandled = ((SideMenuContactFragment)topMostFragment).onBackPress();
                if (backHandled){
                    return;
                }
            }
            // After the pop, the title and styling follow the new top of R.id.frame1, or the map
            // when it is empty.
            super.onBackPressed();
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame1);
            setTextToHeader(fragment);
        } else {
            // With nothing stacked, the default behaviour finishes the activity.
            super.onBackPressed();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // When no username is stored, checkUserLogin has already sent the user to the login
        // screen, and none of the steps below run.
        if (checkUserLogin()) {
            // The userinapp flag is true only between this point and onStop.
            AppPrefs.setBooleanKeyvaluePrefs(this, "userinapp", true);
            myApplication.setNotificationListener(this);
            getDeviceToken();
            // Starts the location service when the platform does not list it as running. When it
            // is listed but its static instance is null, the service is stopped and started again.
            if (!isMyServiceRunning()) {
                myApplication.startLocationService();
            } else {
                if (Locationservice.getInstans() == null) {
                    myApplication.stopLocationService();
                    myApplication.startLocationService();
                }
            }
        }
    }

    private void getDeviceToken() {
        // getToken returns null until Firebase has produced a token; the stored value is then left
        // as it was.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        if (refreshedToken != null) {
            AppPrefs.setStringKeyvaluePrefs(this, "devicetoken", refreshedToken);
        }
    }

    /**
     * When Utils.checkValidString rejects the saved username, all preferences are cleared, the
     * login screen is opened and false is returned; otherwise true.
     */
    private boolean checkUserLogin() {
        boolean result = true;
        String username = AppPrefs.getStringKeyvaluePrefs(this, "username");
        if (!Utils.checkValidString(username)) {
            result = false;
            AppPrefs.clearPrefsdata(ActLandingScreen.this);
            goToLogin();
        }
        return result;
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppPrefs.setBooleanKeyvaluePrefs(this, "userinapp", false);
        // Unregisters this screen, so notifications are not delivered to it while it is stopped.
        myApplication.setNotificationListener(null);
        handleAlarmManagerStart();
    }
    private void handleAlarmManagerStart() {
        UserDetail modal = AppPrefs.getuserDetail(MyApplication.getInstance());
        // Starts the alarm only when user detail is saved and either a ckeckstartride value is
        // stored or the on-duty field equals the on-duty-yes string. The application context is
        // used here rather than the activity.
        if (modal != null && (Utils.checkValidString(AppPrefs.getStringKeyvaluePrefs(MyApplication.getInstance(), "ckeckstartride")) || modal.getOnduty().equals(MyApplication.getInstance().getString(R.string.text_status_onduty_yes)))) {
            AlarmService.getInstance().startAlarmManager();
        }
    }
    @Override
    protected void onDestroy() {
        // With no saved user, the ride marker is cleared first, so the test below passes and the
        // service stops. For example, an on-duty driver with no ride marker keeps the service
        // running.
        UserDetail modal = AppPrefs.getuserDetail(this);
        if (modal == null){
            AppPrefs.setStringKeyvaluePrefs(this, "ckeckstartride", "");
        }
        if (!Utils.checkValidString(AppPrefs.getStringKeyvaluePrefs(this, "ckeckstartride"))) {
            if (modal ==null || (!modal.getOnduty().equals(getString(R.string.text_status_onduty_yes)))) {
                stopService(new Intent(getBaseContext(),Locationservice.class));
            }
        }
        super.onDestroy();

    }

    /**
     * Scans the running services for this package's Locationservice class and stops at the first
     * match.
     */
    public boolean isMyServiceRunning() {
        boolean result = false;
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (getPackageName().equals(service.service.getPackageName()) && Locationservice.class.getName().equals(service.service.getClassName())) {
                result = true;
                Utils.printLog("MY service== running");
                break;
            }
        }
        return result;
    }

    public void setBooking_dialogListner(Booking_Dialog.Booking_DialogListner booking_dialogListner) {
        this.booking_dialogListner = booking_dialogListner;
    }
    /**
     * Dismisses an open admin alert before anything else. When no other alert is showing, it shows
     * the stored adminalert message if that is valid JSON. It returns false only when no alert is
     * showing and that message is not valid JSON, so a true result tells checkAnyAlertPending to
     * stop.
     */
    public boolean showAdminAlert() {
        boolean result = true;
        if (adminAlertDialog != null && adminAlertDialog.isShowing()) {
            adminAlertDialog.dismiss();
        }
        if (!checkAnyAlertShowing()) {
            String msg = AppPrefs.getStringKeyvaluePrefs(context, "adminalert");
            if (Utils.checkValidJSON(msg)) {
                adminAlertDialog = new AdminAlertDialog(context, new AdminAlertDialog.MessageListner() {
                    @Override
                    public void messageShow(Dialog dialog) {
                        dialog.dismiss();
                        // Once dismissed, the next stored alert, if any, gets its turn.
                        checkAnyAlertPending();
                    }
                });
                adminAlertDialog.show();
            }else {
                result =  false;
            }
        }
        return result;
    }

    /**
     * Returns true without doing anything when any alert is already up. Otherwise it shows the
     * stored profilealert if that is valid JSON, and returns false when it is not.
     */
    public boolean showProfileAlert() {
        boolean result = true;
        if ((profileAlertDialog != null && profileAlertDialog.isShowing()) || checkAnyAlertShowing()) {
            return result;
        }
        String msg = AppPrefs.getStringKeyvaluePrefs(context, "profilealert");
        if (Utils.checkValidJSON(msg)) {
            profileAlertDialog = new ProfileAlertDialog(context, new ProfileAlertDialog.MessageListner() {
                @Override
                public void messageShow(Dialog dialog, BookingModel.BookingDetails profileAlert) {
                    dialog.dismiss();
                    // Clearing the stored alert on dismissal keeps it from being shown again.
                    AppPrefs.setStringKeyvaluePrefs(context, "profilealert", "");
                    if (profileAlert != null && Utils.checkValidString(profileAlert.getAction())) {
                        // An alert that carries an action triggers a fresh login call, and its
                        // reply replaces the saved user detail.
                        callLoginToServer();
                    }
                    checkAnyAlertPending();
                }
            });
            profileAlertDialog.show();
        }else {
            result = false;
        }
        return result;
    }

    /**
     * Parses the stored vehiclealert JSON array. A blank, malformed or JSON null value yields a
     * new empty list, so callers never get null.
     */
    private List<BookingModel.BookingDetails> getOldVehicleAlerts() {
        List<BookingModel.BookingDetails> alerts;
        String oldAlerts = AppPrefs.getStringKeyvaluePrefs(this, "vehiclealert");
        if (Utils.checkValidString(oldAlerts)) {
            try {
                Type token = new TypeToken<List<BookingModel.BookingDetails>>() {
                }.getType();
                alerts = new Gson().fromJson(oldAlerts, token);
                if (alerts != null) {
                    return alerts;
                }
            } catch (JsonSyntaxException e) {
            }
        }
        alerts = new ArrayList<>();
        return alerts;
    }

    /**
     * The vehicle alerts wait as a JSON array in preferences, and the dialog opens only when that
     * array holds at least one entry. An empty array such as [] returns false and ends the alert
     * chain.
     */
    public boolean showVehicleAlert() {
        boolean result = true;
        if ((vehiAlertDialog != null && vehiAlertDialog.isShowing()) || checkAnyAlertShowing()) {
            return result;
        }
        String msg = AppPrefs.getStringKeyvaluePrefs(context, "vehiclealert");
        if (Utils.checkValidString(msg)) {
            final List<BookingModel.BookingDetails> vehicleAlerts = getOldVehicleAlerts();
            if (vehicleAlerts.size() > 0) {
                vehiAlertDialog = new VechileAlertDialog(context, new VechileAlertDialog.MessageListner() {
                    @Override
                    public void messageShow(Dialog dialog, List<BookingModel.BookingDetails> vehicleAleerts) {
                        dialog.dismiss();
                        // The queue is read again on dismissal because it may have changed while
                        // the dialog was open; its first entry is dropped and the rest saved back.
                        List<BookingModel.BookingDetails> remaining = getOldVehicleAlerts();
                        if (remaining != null && remaining.size() > 0) {
                            BookingModel.BookingDetails bookingDetails = remaining.get(0);
                            remaining.remove(0);
                            AppPrefs.setStringKeyvaluePrefs(context, "vehiclealert", new Gson().toJson(remaining));

                            // A decline that names a real vehicle (id not "0") fetches that
                            // vehicle and returns without checking further alerts. For example,
                            // with a queue of [decline for vehicle 12, B], [B] is stored, vehicle
                            // 12 is requested, and B waits for a later check.
                            if (Utils.checkValidString(bookingDetails.getAction()) && bookingDetails.getAction().equals(getString(R.string.text_status_decline))) {
                                if (Utils.checkValidString(bookingDetails.getVehicle_id()) && !bookingDetails.getVehicle_id().equals("0")) {
                                    getVehicleDetail(bookingDetails.getVehicle_id());
                                    return;
                                }
                            }
                        }
                        checkAnyAlertPending();
                    }
                });
                vehiAlertDialog.show();
            }else {
                result =  false;
            }
        }else {
            result =  false;
        }
        return result;
    }

    public boolean checkAnyAlertShowing() {
        return ((profileAlertDialog != null && profileAlertDialog.isShowing()) || (adminAlertDialog != null && adminAlertDialog.isShowing())
                || (vehiAlertDialog != null && vehiAlertDialog.isShowing()));
    }

    // Shows the first pending alert in order: profile, admin, vehicle.
    public void checkAnyAlertPending() {
        if (!checkAnyAlertShowing()) {
            // The chain short-circuits, so each show method is tried only when the ones before it
            // returned false; the if has no body because only the calls matter. For example, an
            // empty profile alert and a valid admin alert show the admin dialog, and the vehicle
            // queue is not touched.
            if (showProfileAlert() || showAdminAlert() || showVehicleAlert()) {
            }
        }
    }

    @Override
    public void notificationReceive(final BookingModel.BookingDetails bookingDetails) {
        // The work is posted to the UI thread because dialogs must be shown there. Types are
        // matched ignoring case, and unknown types are ignored.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String notification_type = bookingDetails.getNotification_type();
                if (notification_type.equalsIgnoreCase(NotificationType.TYPE_ADMIN_ALERT)) {
                    showAdminAlert();
                }else if (notification_type.equalsIgnoreCase(NotificationType.TYPE_PROFILE_ALERT)) {
                    showProfileAlert();
                }else if (notification_type.equalsIgnoreCase(NotificationType.TYPE_VEHICLE_ALERT)) {
                    showVehicleAlert();
                }else if (notification_type.equalsIgnoreCase(NotificationType.TYPE_REQUEST_BOOKING)) {
                    // Only one booking dialog is open at a time; a new request replaces the
                    // previous dialog.
                    if (booking_dialog != null){
                        booking_dialog.dismiss();
                    }
                    booking_dialog = new Booking_Dialog(context,booking_dialogListner);
                    booking_dialog.show();
                }else if (notification_type.equalsIgnoreCase(NotificationType.TYPE_CANCEL_BOOKING)) {
                    restClient.showErrorDialog(getString(R.string.text_booking_cancel_by_user));
                    // The listener may be unset.
                    if (booking_dialogListner != null) {
                        booking_dialogListner.cancelBooking(booking_dialog);
                    }
                }else if (notification_type.equalsIgnoreCase(NotificationType.TYPE_DRIVERCANCEL_BOOKING)) {
                    restClient.showToast(getString(R.string.text_booking_accpect_other));
                    if (booking_dialogListner != null) {
                        booking_dialogListner.cancelBooking(booking_dialog);
                    }
                }else if (notification_type.equalsIgnoreCase(NotificationType.TYPE_PAYMENT_FAILED)) {
                    restClient.showToast(getString(R.string.text_booking_payment_failed));
                    if (booking_dialogListner != null) {
                        booking_dialogListner.cancelBooking(booking_dialog);
                    }
                }else if (notification_type.equalsIgnoreCase(NotificationType.TYPE_DRIVER_AUTO_ACCEPT)) {
                    // An auto-accept closes the open dialog and tells the listener, passing the
                    // dismissed dialog, or null when none was ever created.
                    if (booking_dialog != null) {
                        booking_dialog.dismiss();
                    }
                    if (booking_dialogListner != null) {
                        booking_dialogListner.acceptBooking(booking_dialog);
                    }
                }
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the location-settings resolution started by the map screen; any result other
        // than OK shows a toast and finishes the activity.
        if (requestCode == FrgMapScreen.LOCATION_CHECK_RESOLUTION) {
            if (resultCode != RESULT_OK) {
                restClient.showToast(getString(R.string.text_enable_location));
                finish();
            }
        }
    }


    @Override
    public void onSuccessResponse(int apiId, Object response) {
        // The reply body is expected to be a String, and only bodies that pass the JSON check are
        // handled.
        String res = (String) response;
        if (Utils.checkValidJSON(res)) {
            if (apiId == ApiIds.ID_GET_PERSONAL_DOC) {
                handlePersonalDocResponse(1, res, null);
            } else if (apiId == ApiIds.ID_USER_LOGIN2) {
                Gson gson = new Gson();
                Drivermodal driverModal = null;
                // A body that does not parse leaves driverModal null, and nothing further happens
                // for this reply.
                try {
                     driverModal = gson.fromJson(res, Drivermodal.class);
                } catch (JsonSyntaxException e) {
                }
                if (driverModal != null) {
                    // An error flag or a missing data object is treated as unauthorized:
                    // preferences are cleared and the login screen opens.
                    if (!driverModal.isError()) {
                        Drivermodal.UserDetail userDetail = driverModal.getData();
                        if (userDetail == null) {
                            restClient.showToast(getString(R.string.text_unauthrozied_access));
                            AppPrefs.clearPrefsdata(ActLandingScreen.this);
                            goToLogin();
                        }else {
                            handleLoginSuccess(userDetail);
                            // The login reply also carries the documents, so the same body is
                            // passed on to the document handler.
                            handlePersonalDocResponse(1, res, null);
                        }
                    } else {
                        restClient.showToast(getString(R.string.text_unauthrozied_access));
                        AppPrefs.clearPrefsdata(ActLandingScreen.this);
                        goToLogin();
                    }
                }
            } else if (apiId == ApiIds.ID_GET_VEHICLE_DETAIL) {
                // Closes the progress dialog that getVehicleDetail opened.
                restClient.hideProgDialog();
                Gson gson = new Gson();
                DriversVehicleResponse driversVehicleResponse = gson.fromJson(res, DriversVehicleResponse.class);
                if (!driversVehicleResponse.isError()) {
                    ArrayList<DriversVehicleResponse.CarData> list = driversVehicleResponse.getData();
                    if (list != null && list.size() > 0) {
                        DriversVehicleResponse.CarData carData = list.get(0);
                        UpdateVehicleFragment updateVehicleFragment = new UpdateVehicleFragment();
                        updateVehicleFragment.setUpdateCarListner(null);
                        updateVehicleFragment.setCarDetailOld(carData);
                        // The first vehicle opens the update screen on top of the current stack,
                        // since clearall is false here.
                        ActLandingScreen.this.addFragmentOnDrawerMenu(updateVehicleFragment, false, true,0);
                    }
                }
            }
        }
    }

    /**
     * The server reply is saved whole, so the device id and token are copied from the saved copy,
     * which callLoginToServer refreshed before sending. The language is always set to "1".
     */
    private void handleLoginSuccess(Drivermodal.UserDetail userDetail) {
        UserDetail sendModal = AppPrefs.getuserDetail(this);
        userDetail.setDevice_id(sendModal.getDevice_id());
        userDetail.setDevice_token(sendModal.getDevice_token());
        userDetail.setLanguage("1");
        AppPrefs.saveUserdetail(this, userDetail);
    }

    @Override
    public void onFailResponse(int apiId, int responseCode, Object response) {
        String res = (String) response;
        if (apiId == ApiIds.ID_GET_PERSONAL_DOC) {
            handlePersonalDocResponse(2, res, null);
        } else if (apiId == ApiIds.ID_USER_LOGIN2) {
            handlePersonalDocResponse(2, res, null);
        }
    }

    @Override
    public void onRestError(int apiId, Exception ex) {
        if (apiId == ApiIds.ID_GET_PERSONAL_DOC) {
            handlePersonalDocResponse(3, null, ex);
        } else if (apiId == ApiIds.ID_USER_LOGIN2) {
            handlePersonalDocResponse(3, null, ex);
        }
    }

    @Override
    public void networkNotAvailable() {

    }

    @Override
    public void onChatLoaded(Chat chat) {
        Utils.printLog("Zophimchat=onChatLoaded()");
    }

    @Override
    public void onChatInitialized() {
        Utils.printLog("Zophimchat=onChatInitialized()");
    }

    @Override
    public void onChatEnded() {
        Utils.printLog("Zophimchat=onChatEnded()");
    }

    /**
     * Wires the side-menu items and the drawer; each open reloads the header from the saved user
     * detail.
     */
    public class SetupSideMenu implements View.OnClickListener, DrawerLayout.DrawerListener {

        private DrawerLayout drawerLayout;
        private NavigationView navigationView;
        private LinearLayout llhomelay;
        private LinearLayout llProfile;
        private LinearLayout d_summary;
        private LinearLayout llNotificationlay;
        private LinearLayout ll_incentive_notification_lay;
        private LinearLayout llPromotionlay;
        private LinearLayout llhelplay;
        private LinearLayout llfeedbacklay;
        private LinearLayout llcontactslay;
        private LinearLayout llLogout;
        TextView tv_name;
        ImageView iv_profilepic;
        ProgressBar pb_iamge;

        public DrawerLayout getDrawerLayout() {
            return drawerLayout;
        }

        public SetupSideMenu() {
            inItSideMenu();
        }

        public void closeDrawer(){
            drawerLayout.closeDrawers();
        }
        public void handleDrawerOpenClose(){
            // Toggles the drawer: closes it when open, opens it otherwise.
            if (drawerLayout.isDrawerOpen(navigationView)) {
                drawerLayout.closeDrawers();
            } else {
                drawerLayout.openDrawer(navigationView);
            }
        }

        public void goToProfileSection() {
            // A simulated tap, so the profile screen opens through the same path as the menu item,
            // with the stack cleared.
            llProfile.performClick();
        }

        private void handleDrawerLock(boolean lock) {
            if (lock) {
                // LOCKED_CLOSED keeps the user from swiping the drawer open.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }else {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }
        }


        /**
         * Looks up the drawer, header and menu views in the activity layout and makes this object
         * the click and drawer listener.
         */
        public void inItSideMenu() {
            navigationView = findViewById(R.id.navigation_view);
            drawerLayout = findViewById(R.id.drawer);
            drawerLayout.addDrawerListener(this);
            tv_name = findViewById(R.id.tv_name);
            iv_profilepic = findViewById(R.id.iv_profilepic);
            pb_iamge = findViewById(R.id.pb_iamge);

            llhomelay = findViewById(R.id.llhomelay);
            llProfile = findViewById(R.id.llProfile);
            d_summary = findViewById(R.id.d_summary);
            llNotificationlay = findViewById(R.id.llNotificationlay);
            ll_incentive_notification_lay = findViewById(R.id.ll_incentive_notification_lay);
            llPromotionlay = findViewById(R.id.llPromotionlay);
            llhelplay = findViewById(R.id.llhelplay);
            llfeedbacklay = findViewById(R.id.llfeedbacklay);
            llcontactslay = findViewById(R.id.llcontactslay);
            llLogout = findViewById(R.id.llLogout);

            llhomelay.setOnClickListener(this);
            llProfile.setOnClickListener(this);
            d_summary.setOnClickListener(this);
            llNotificationlay.setOnClickListener(this);
            ll_incentive_notification_lay.setOnClickListener(this);
            llPromotionlay.setOnClickListener(this);
            llhelplay.setOnClickListener(this);
            llfeedbacklay.setOnClickListener(this);
            llcontactslay.setOnClickListener(this);
            llLogout.setOnClickListener(this);
        }

        private void setProfile() {
            UserDetail details = null;
            // A parse failure is treated as no saved detail, and the header is left unchanged.
            try {
                details = AppPrefs.getuserDetail(ActLandingScreen.this);
            }catch (JsonParseException ex){

            }
            if (details != null) {
                // Trimming removes the extra space when the first or last name is empty.
                String name = details.getFirstname()+" "+details.getLastname();
                tv_name.setText(name.trim());
                // Falls back to ApiUrls.NO_IMAGE when the saved detail has no image.
                String url = ApiUrls.NO_IMAGE;
                if (Utils.checkValidString(details.getImage())) {
                    url = details.getImage();
                }

                pb_iamge.setVisibility(View.VISIBLE);
                // Ion loads the bitmap in the background; the callback hides the spinner and shows
                // the image cropped to a circle at profile_pic_size, or the bundled icon when
                // loading failed.
                Ion.with(ActLandingScreen.this)
                        .load(url).asBitmap().setCallback(new FutureCallback<Bitmap>() {
                    @Override
                    public void onCompleted(Exception ex, Bitmap result) {
                        pb_iamge.setVisibility(View.GONE);
                        if (result != null){
                            int size = getResources().getDimensionPixelSize(R.dimen.profile_pic_size);
                            iv_profilepic.setImageBitmap(Utils.getCircleimg(result,size));
                        }else {
                            iv_profilepic.setImageResource(R.mipmap.roooz_icon_circle);
                        }

                    }
                });

            }
        }

        @Override
        public void onClick(View v) {
            // Every menu item clears the whole stack before opening its screen; the home item
            // passes null, which leaves only the map.
            switch (v.getId()) {
                case R.id.llhomelay:
                    addFragmentOnDrawerMenu(null, true, true,0);
                    break;
                case R.id.llProfile:
                    addFragmentOnDrawerMenu(new SideMenuProfileFragment(), true, true,0);
                    break;
                case R.id.d_summary:
                    addFragmentOnDrawerMenu(new SideMenuAccountsFragment(), true, true,0);
                    break;
                case R.id.llPromotionlay:
                    addFragmentOnDrawerMenu(new SideMenuPromotionFragment(), true, true,0);
                    break;
                case R.id.llNotificationlay:
                    addFragmentOnDrawerMenu(new Notification(), true, true,0);
                    break;
                case R.id.ll_incentive_notification_lay:
                    addFragmentOnDrawerMenu(new IncentiveNotification(), true, true,0);
                    break;
                case R.id.llhelplay:
                    addFragmentOnDrawerMenu(new SideMenuHelpFragment(), true, true,0);
                    break;
                case R.id.llfeedbacklay:
                    addFragmentOnDrawerMenu(new SideMenuFeedbackFragment(), true, true,0);
                    break;
                case R.id.llcontactslay:
                    addFragmentOnDrawerMenu(new SideMenuContactFragment(), true, true,0);
                    break;
                case R.id.llLogout:
                    // Logout closes the drawer first, and only a confirmed dialog clears
                    // preferences and opens the login screen.
                    closeDrawer();
                    new Logout_confirmDialog(ActLandingScreen.this, new Logout_confirmDialog.LogoutListner() {
                        @Override
                        public void Logoutsuccess(Dialog dialog) {
                            AppPrefs.clearPrefsdata(ActLandingScreen.this);
                            goToLogin();
                        }
                    }).show();
                    break;
            }
        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {

        }

        @Override
        public void onDrawerOpened(View drawerView) {
            // Reloading on each open lets the header show any changes saved since the drawer was
            // last opened.
            setProfile();
        }

        @Override
        public void onDrawerClosed(View drawerView) {

        }

        @Override
        public void onDrawerStateChanged(int newState) {

        }
    }


    public void makePremission() {
        // Asks for both fine and coarse location.
        String[] premissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        ActivityCompat.requestPermissions(this, premissions, premissionRequest);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only logs the two arrays and takes no other action on the result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Utils.printLog("permissions  " + permissions.toString());
        Utils.printLog("grantResults  " + grantResults.toString());

    }

    /**
     * True only when saved detail and documents exist; the license image, number and expiry are
     * non-blank; the identification image and number are non-blank; and neither approval status
     * equals the not-approved or rejected string. Any other status passes.
     */
    public boolean checkPersonalDocUploaded() {
        boolean result = false;
        UserDetail userDetail = AppPrefs.getuserDetail(this);
        if (userDetail != null) {
            PersonDocs personDocs = userDetail.getDocs();
            if (personDocs != null) {
                String license_status = personDocs.getUpload_license_copy_approve();
                String license_image = personDocs.getUpload_license_copy();
                if (Utils.checkValidString(license_image) && Utils.checkValidString(personDocs.getLicense_no()) && Utils.checkValidString(personDocs.getExpiry_date())) {
                    if (!license_status.equals(getString(R.string.text_status_not_approve)) && !license_status.equals(getString(R.string.text_status_rejected))) {
                        String authorisation_status = personDocs.getIdentification_image_approve();
                        String authorisation_image = personDocs.getIdentification_image();
                        if (Utils.checkValidString(authorisation_image) && Utils.checkValidString(personDocs.getIdentification_number())) {
                            if (!authorisation_status.equals(getString(R.string.text_status_not_approve)) && !authorisation_status.equals(getString(R.string.text_status_rejected))) {
                                result = true;
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Needs non-null detail. True when the image is non-blank and its approval status is neither
     * the not-approved nor the rejected string.
     */
    public boolean checkProfilePicUpdated(UserDetail userDetail) {
        boolean result = false;
        if (Utils.checkValidString(userDetail.getImage()) && !userDetail.getImage_approve().equals(getString(R.string.text_status_not_approve)) && !userDetail.getImage_approve().equals(getString(R.string.text_status_rejected))) {
            result = true;
        }
        return result;
    }

    /**
     * Needs non-null detail; true when the stored vehicle total is above 0.
     */
    public boolean checkVehicleCount(UserDetail userDetail) {
        boolean result = false;
        if (userDetail.getTotvehicles() > 0) {
            result = true;
        }
        return result;
    }
    /**
     * Checks only the profile picture and vehicle count, not the documents.
     */
    public boolean checkProfileIsFullyUpdated(){
        boolean result = false;
        UserDetail userDetail = AppPrefs.getuserDetail(this);
        if (userDetail != null) {
            if (checkProfilePicUpdated(userDetail) && checkVehicleCount(userDetail)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Opens the first unmet step, in the order documents, vehicle, profile picture, each flagged
     * to open automatically with the stack cleared. It returns true when it opened a screen and
     * false when every step is met. Backing out of these screens while a step is still unmet
     * finishes the activity.
     */
    public boolean checkAllValidDataFill() {
        boolean result = true;
        UserDetail userDetail = AppPrefs.getuserDetail(this);
        if (!checkPersonalDocUploaded()) {
            PersonalDocumentFragment personalDocumentFragment = new PersonalDocumentFragment();
            personalDocumentFragment.setOpenAuto(true);
            addFragmentOnDrawerMenu(personalDocumentFragment, true, true,0);
        } else if (!checkVehicleCount(userDetail)) {
            AddNewVehicleFragment addNewVehicleFragment = new AddNewVehicleFragment();
            addNewVehicleFragment.setOpenAuto(true);
            addNewVehicleFragment.setAddNewCarListner(new AddNewVehicleFragment.AddNewCarListner() {
                @Override
                public void addNewCar(ArrayList<DriversVehicleResponse.CarData> list) {
                    // Saving the list size as the vehicle total lets checkVehicleCount pass once a
                    // vehicle is added.
                    if (list != null && list.size() > 0){
                        updateTotalVehicleCount(list.size());
                    }
                }
            });
            addFragmentOnDrawerMenu(addNewVehicleFragment, true, true,0);
        } else if (!checkProfilePicUpdated(userDetail)) {
            FragUpdateProfile fragUpdateProfile = new FragUpdateProfile();
            fragUpdateProfile.setOpenAuto(true);
            addFragmentOnDrawerMenu(fragUpdateProfile, true, true,0);
        } else {
            result = false;
        }
        return result;
    }
    public void updateTotalVehicleCount(int count){
        // Overwrites the saved vehicle total; without saved detail nothing changes.
        UserDetail userDetail = AppPrefs.getuserDetail(this);
        if (userDetail != null) {
            userDetail.setTotvehicles(count);
            AppPrefs.saveUserdetail(this, userDetail);
        }
    }
    public void getPersonalDocs() {
        UserDetail modal = AppPrefs.getuserDetail(this);
        // The reply comes back as ID_GET_PERSONAL_DOC and is handled by handlePersonalDocResponse.
        restClient.getPersonalDocs(String.valueOf(modal.getUserid()));
    }
    public void callLoginToServer() {
        UserDetail modal = AppPrefs.getuserDetail(this);
        if (modal != null) {
            // The device id and token are refreshed in the saved detail before sending, so
            // handleLoginSuccess later copies current values.
            modal.setDevice_id(AppPrefs.getStringKeyvaluePrefs(this, "deviceid"));
            modal.setDevice_token(AppPrefs.getStringKeyvaluePrefs(this, "devicetoken"));
            AppPrefs.saveUserdetail(this, modal);
            restClient.userLogin2(modal, "0");
        }
    }

    private void getVehicleDetail(String cabId) {
        // The progress dialog stays up until the vehicle-detail reply arrives in
        // onSuccessResponse.
        restClient.showProgDialog("wait...");
        restClient.getVehicleDetail(cabId);
    }

    /**
     * tag 1 is a success, 2 a server failure and 3 an exception. On success only the documents
     * replace the saved ones; the rest of the saved detail is kept.
     */
    private void handlePersonalDocResponse(int tag, String response, Exception ex) {
        if (tag == 1) {
            Gson gson = new Gson();
            Drivermodal driverModal = gson.fromJson(response, Drivermodal.class);
            if (!driverModal.isError()) {
                UserDetail modal = AppPrefs.getuserDetail(this);
                UserDetail userDetail = driverModal.getData();
                if (userDetail!= null) {
                    modal.setDocs(userDetail.getDocs());
                    AppPrefs.saveUserdetail(this, modal);
                }
            }
        }
        // Routes the outcome by the screen in R.id.frame1. The document screen gets it again under
        // ID_GET_PERSONAL_DOC, with a fixed code for failures. The profile screen is notified, and
        // the vehicle screen gets nothing.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame1);
        if (fragment != null && fragment instanceof PersonalDocumentFragment) {
            switch (tag) {
                case 1:
                    ((PersonalDocumentFragment) fragment).onSuccessResponse(ApiIds.ID_GET_PERSONAL_DOC, response);
                    break;
                case 2:
                    ((PersonalDocumentFragment) fragment).onFailResponse(ApiIds.ID_GET_PERSONAL_DOC, 201, response);
                    break;
                case 3:
                    ((PersonalDocumentFragment) fragment).onRestError(ApiIds.ID_GET_PERSONAL_DOC, ex);
                    break;
            }
        } else if (fragment != null && fragment instanceof AddNewVehicleFragment) {
            // The vehicle screen handles its own state; nothing to do here.
        }else if (fragment != null && fragment instanceof FragUpdateProfile){
            ((FragUpdateProfile)fragment).notifyProfileChange();
        } else {
            // Runs for every tag, including failures, when R.id.frame1 holds none of those screens
            // or is empty. For example, a reply that arrives while only the map is shown, with
            // documents complete but a vehicle total of 0, opens the add-vehicle screen.
            checkAllValidDataFill();
        }
    }
}
