package com.driver.utilities;

import android.app.Activity;
import android.app.Dialog;

import com.driver.Dialogs.PremissionErrorDialog;
import com.driver.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The permission flow of SplashActivityNew, over the same permissions as PermissionsHelper: ask;
 * after a denial explain and ask again; once the system no longer asks ("don't ask again"), send
 * the driver to the app's settings and check again when the screen resumes
 * (requestingPermissionFromSetting). Declining the explanation closes the screen.
 */
public class PermissionHelperNew {

    /** Set when the driver is sent to the app's settings; SplashActivityNew checks again on resume. */
    public static boolean requestingPermissionFromSetting = false;

    public static boolean areExplicitPermissionsRequired() {
        return PermissionsHelper.areExplicitPermissionsRequired();
    }

    /**
     * False when every permission is granted. Otherwise it asks for them or explains why, and
     * returns true: the answer arrives at onRequestPermissionsResult or, from the settings, at
     * onResume.
     */
    public static boolean needPermissions(final Activity activity) {
        final List<String> missing = PermissionsHelper.getMissingPermissions(activity);
        if (missing.isEmpty()) {
            return false;
        }
        String appName = activity.getString(R.string.app_name);
        if (PermissionsHelper.anyBlocked(activity, missing)) {
            new PremissionErrorDialog(activity, activity.getString(R.string.text_permission_settings, appName),
                    new PremissionErrorDialog.PremissionErrorDialogListner() {
                        @Override
                        public void clickOnok(Dialog dia) {
                            dia.dismiss();
                            requestingPermissionFromSetting = true;
                            PermissionsHelper.openAppSettings(activity);
                        }

                        @Override
                        public void clickOncancel(Dialog dia) {
                            dia.dismiss();
                            activity.finish();
                        }
                    }).show();
        } else if (PermissionsHelper.anyNeedsRationale(activity, missing)) {
            new PremissionErrorDialog(activity, activity.getString(R.string.text_permission_required, appName),
                    new PremissionErrorDialog.PremissionErrorDialogListner() {
                        @Override
                        public void clickOnok(Dialog dia) {
                            dia.dismiss();
                            PermissionsHelper.request(activity, missing, PermissionsHelper.REQUEST_CODE);
                        }

                        @Override
                        public void clickOncancel(Dialog dia) {
                            dia.dismiss();
                            activity.finish();
                        }
                    }).show();
        } else {
            PermissionsHelper.request(activity, missing, PermissionsHelper.REQUEST_CODE);
        }
        return true;
    }

    /** True when the result is for this helper's request; it records which permissions were asked. */
    public static boolean onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PermissionsHelper.REQUEST_CODE) {
            return false;
        }
        // An interrupted request comes back with no results; only answered ones count as asked.
        if (permissions != null && grantResults != null) {
            List<String> answered = new ArrayList<>(Arrays.asList(permissions).subList(0, Math.min(permissions.length, grantResults.length)));
            PermissionsHelper.markAsked(activity, answered);
        }
        return true;
    }
}
