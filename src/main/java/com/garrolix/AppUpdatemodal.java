package com.garrolix;

import java.net.URL;

/**
 * One app version: the version name, and its version code where known. AppUpdateChecker builds
 * one from the store page (name, release notes and download URL, no code) and one for the
 * installed app (name and code).
 */
public class AppUpdatemodal {
    private String latestVersion;
    private Integer latestVersionCode;
    private String releaseNotes;
    private URL urlToDownload;

    public AppUpdatemodal() {
    }

    public AppUpdatemodal(String latestVersion, String releaseNotes, URL urlToDownload) {
        this.latestVersion = latestVersion;
        this.releaseNotes = releaseNotes;
        this.urlToDownload = urlToDownload;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    public Integer getLatestVersionCode() {
        return latestVersionCode;
    }

    public void setLatestVersionCode(Integer latestVersionCode) {
        this.latestVersionCode = latestVersionCode;
    }

    @Override
    public String toString() {
        return "AppUpdatemodal{latestVersion=" + latestVersion + ", latestVersionCode=" + latestVersionCode
                + ", releaseNotes=" + releaseNotes + ", urlToDownload=" + urlToDownload + "}";
    }
}
