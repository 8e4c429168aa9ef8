package com.garrolix;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.driver.Rest.ApiUrls;

import java.util.regex.Pattern;

/**
 * Helpers of AppUpdateChecker: the store page's address, reading the version and the recent
 * changes out of that page's marker lines, and the installed app's version.
 * <p>
 * The page is read line by line; AppUpdateChecker keeps (and joins) only the lines that contain
 * {@link #PLAY_STORE_TAG_RELEASE}. The version is the text between the first such marker and the
 * next '<', trimmed, e.g. {@code <div itemprop="softwareVersion"> 1.2.3 </div>} gives "1.2.3".
 * The recent changes are the texts of the {@link #PLAY_STORE_TAG_CHANGES} elements on those same
 * lines, one per line.
 */
public class AppUpdateUtils {
    public static final String TAG = "AppUpdater";
    /** No version found, or the installed one unknown: AppUpdateChecker then reports nothing. */
    public static final String UNKNOWN_VERSION = "0.0.0.0";
    public static final String PLAY_STORE_TAG_RELEASE = "itemprop=\"softwareVersion\">";
    public static final String PLAY_STORE_TAG_CHANGES = "<div class=\"recent-change\">";

    private static final Pattern VERSION = Pattern.compile("\\d+(\\.\\d+)*");

    /** The app's store page: ApiUrls.STORE_URL followed by the package name. */
    public static String getPlayStoreUrl(Context context) {
        return ApiUrls.STORE_URL + context.getPackageName();
    }

    public static void printLog(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    /**
     * The version after the first release marker in text, up to the next '<' and trimmed;
     * UNKNOWN_VERSION when nothing was found or the marker is followed by no text.
     */
    public static String getVersion(Boolean found, String text) {
        String version = UNKNOWN_VERSION;
        if (Boolean.TRUE.equals(found) && text != null) {
            String[] parts = text.split(Pattern.quote(PLAY_STORE_TAG_RELEASE), -1);
            if (parts.length > 1) {
                String value = parts[1].split("<", -1)[0].trim();
                if (value.length() > 0) {
                    version = value;
                }
            }
        }
        return version;
    }

    /** The texts of the recent-change elements in text, each followed by a newline; "" when none. */
    public static String getRecentChanges(Boolean found, String text) {
        StringBuilder changes = new StringBuilder();
        if (Boolean.TRUE.equals(found) && text != null) {
            String[] parts = text.split(Pattern.quote(PLAY_STORE_TAG_CHANGES), -1);
            for (int i = 1; i < parts.length; i++) {
                changes.append(parts[i].split("<", -1)[0].trim()).append("\n");
            }
        }
        return changes.toString();
    }

    /** The installed app's versionCode; 0 when it cannot be read. */
    public static Integer getAppInstalledVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionCode : 0;
    }

    /** The installed app's versionName; UNKNOWN_VERSION when it cannot be read. */
    public static String getAppInstalledVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null && info.versionName != null ? info.versionName : UNKNOWN_VERSION;
    }

    /** True for dotted numbers such as "1", "1.2" or "10.0.3". */
    public static boolean isStringAVersion(String version) {
        return version != null && VERSION.matcher(version).matches();
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            printLog("Package info not found: " + e.getMessage());
            return null;
        }
    }
}
