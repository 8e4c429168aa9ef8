/*
 * Checks whether the Play Store page lists a newer release of the app than the one installed.
 * checkForUpdate asks RestClient to fetch the page, and the reply comes back through the
 * ApiHitListener methods. onSuccessResponse scans the HTML for the software-version marker, builds
 * an AppUpdatemodal, compares it with the installed version and calls the onAppUpdateAvaliable
 * callback only when the listed one is newer. Failures produce no callback.
 */
package com.garrolix;

import android.content.Context;
import android.text.TextUtils;

import com.driver.Rest.ApiHitListener;
import com.driver.Rest.ApiIds;
import com.driver.Rest.RestClient;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;

/**
 * Checks for update
 */
public class AppUpdateChecker implements ApiHitListener {
    Context context;
    /**
     * May be null or replaced through the setter; onSuccessResponse checks for null before calling
     * it.
     */
    onAppUpdateAvaliable onAppUpdateAvaliable;
    RestClient restClient;

    public interface onAppUpdateAvaliable {
        void appUpdateAvaliable(AppUpdatemodal appUpdatemodal);
    }

    public void setOnAppUpdateAvaliable(onAppUpdateAvaliable onAppUpdateAvaliable) {
        this.onAppUpdateAvaliable = onAppUpdateAvaliable;
    }

    public AppUpdateChecker(Context context, onAppUpdateAvaliable onAppUpdateAvaliable) {
        this.context = context;
        this.onAppUpdateAvaliable = onAppUpdateAvaliable;
        // Passing this as the listener routes every response of this client to the callbacks
        // below.
        restClient = new RestClient(context, this);
    }

    public void checkForUpdate() {
        // using play store
        String url = AppUpdateUtils.getPlayStoreUrl(context);
        // Nothing is returned here; the outcome is delivered through onSuccessResponse or one of
        // the failure callbacks.
        restClient.fetchDataFromUrl(url, ApiIds.ID_APP_UPDATER);
    }

    public void destroy() {
    }

    @Override
    public void onSuccessResponse(int apiId, Object response) {
        if (response != null) {
            // apiId is not checked and the body is cast to String, so this client serves only the
            // page fetch; a body of any other type throws ClassCastException.
            String res = (String) response;
            AppUpdatemodal latestAppUpdatemodal = parsePlayStoreResponse(res);
            AppUpdateUtils.printLog(latestAppUpdatemodal.toString());
            if (isUpdateAvailable(latestAppUpdatemodal)) {
                if (onAppUpdateAvaliable != null) {
                    onAppUpdateAvaliable.appUpdateAvaliable(latestAppUpdatemodal);
                }
            }
        }
    }

    /**
     * Failures, REST errors and a missing network all end here with no call to the callback.
     */
    @Override
    public void onFailResponse(int apiId, int resCode, Object response) {

    }

    @Override
    public void onRestError(int apiId, Exception ex) {

    }

    @Override
    public void networkNotAvailable() {

    }

    /**
     * parse html content of play store's update
     * and creates AppUpdatemodal from them.
     */
    private AppUpdatemodal parsePlayStoreResponse(String response) {
        String newVersion = null;
        String changelog = "";
        Boolean isupdated = false;
        StringBuilder changelogBuilder = new StringBuilder();
        InputStream inputStream = null;
        try {
            inputStream = new ByteArrayInputStream(response.getBytes("UTF-8"));
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String tmp;
            // Each line containing the marker is appended with no separator, so two matching lines
            // become one string, and isupdated turns true on the first match. With no match,
            // changelog stays empty and isupdated false, and AppUpdateUtils receives those values.
            while ((tmp = reader.readLine()) != null) {
                if (tmp.contains("itemprop=\"softwareVersion\">")) {
                    changelogBuilder.append(tmp);
                    isupdated = true;
                }
            }
            if (changelogBuilder.length() == 0) {
                AppUpdateUtils.printLog("Cannot retrieve latest version. Is it configured properly?");
            }
            changelog = changelogBuilder.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Both helpers get the same concatenated lines and the match flag; extracting the version
        // and the changes is left to AppUpdateUtils.
        newVersion = AppUpdateUtils.getVersion(isupdated, changelog);
        changelog = AppUpdateUtils.getRecentChanges(isupdated, changelog);

        // No download URL is parsed, so the model carries null here.
        URL downloadUrl = null;

        return new AppUpdatemodal(newVersion, changelog, downloadUrl);
    }

    /**
     * check if update is available on play store or not by comparing
     * version code and version Name
     *
     * @param latestAppUpdatemodal
     * @return true or false
     */
    Boolean isUpdateAvailable(AppUpdatemodal latestAppUpdatemodal) {

        // Holds the installed code and name in the same model type, so both sides are read through
        // the same getters.
        AppUpdatemodal installedAppUpdateModal = new AppUpdatemodal();
        installedAppUpdateModal.setLatestVersionCode(AppUpdateUtils.getAppInstalledVersionCode(context));
        installedAppUpdateModal.setLatestVersion(AppUpdateUtils.getAppInstalledVersion(context));
        Boolean res = false;
        // A positive listed version code decides alone: listed 42 against installed 40 gives true,
        // and 40 against 40 gives false. Otherwise the version names are compared.
        if (latestAppUpdatemodal.getLatestVersionCode() != null && latestAppUpdatemodal.getLatestVersionCode() > 0) {
            res = latestAppUpdatemodal.getLatestVersionCode().intValue() > installedAppUpdateModal.getLatestVersionCode();

        } else {

            // Names are compared only when neither side is UNKNOWN_VERSION and both pass
            // isStringAVersion; compareTo below zero means the installed one is older. Any failed
            // check leaves res false, so doubtful data reports no update.
            if (!TextUtils.equals(installedAppUpdateModal.getLatestVersion(), AppUpdateUtils.UNKNOWN_VERSION) && !TextUtils.equals(latestAppUpdatemodal.getLatestVersion(), AppUpdateUtils.UNKNOWN_VERSION)) {
                VersionValidator current = new VersionValidator(installedAppUpdateModal.getLatestVersion());
                VersionValidator latest = new VersionValidator(latestAppUpdatemodal.getLatestVersion());

                if (AppUpdateUtils.isStringAVersion(current.get())) {
                    if (AppUpdateUtils.isStringAVersion(latest.get())) {
                        res = (current.compareTo(latest) < 0);
                    }
                }
            }
        }
        return res;
    }
}
