/*
 * Gathers app version and device details into one shared instance: getInstance creates it on first
 * call, collectDeviceInfo fills it from the package manager and android.os.Build, and the getters
 * turn it into display strings. If collectDeviceInfo has not run, model and brand come back empty
 * and the version string shows 0 and null.
 */
package com.driver.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class DeviceInfoModel {
    static DeviceInfoModel instance;
    String buildNumber;
    String modelName;
    String brandName;
    int androidVersionInt;
    String androidVersionRealease;

    public static DeviceInfoModel getInstance() {
        if (instance == null) {
            instance = new DeviceInfoModel();
        }
        return instance;
    }

    public DeviceInfoModel collectDeviceInfo(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            // With versionCode 7 this gives the versionName followed by " (7)"; a code of 0 or
            // less leaves the name alone.
            buildNumber = info.versionName + (info.versionCode > 0 ? " (" + info.versionCode + ")" : "");
            modelName = Build.MODEL;
            brandName = Build.BRAND;
            androidVersionInt = Build.VERSION.SDK_INT;
            androidVersionRealease = Build.VERSION.RELEASE;


        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public String getDeviceModelName() {
        return modelName == null ? "" : modelName;
    }

    public String getDeviceBrand() {
        return brandName == null ? "" : brandName;
    }

    public String getAndroidVersionWithBuildNo() {
        return "Android Version = " + androidVersionInt + " (" + androidVersionRealease + ")" +
                " App Build = " + buildNumber;
    }
}
