/*
 * Serializable holder for an app version record: a force flag, a description, a download URL, a
 * preformatted package size, a version name and an integer version code. It only stores values;
 * any comparison against the installed build happens in other code.
 */
package com.normeno.app.ykq.doctor.diagnosis.bean;

import java.io.Serializable;

public class VersionInfo implements Serializable {

    /**
     * Defaults to false, so a record built without calling setForceUpdate reports that no forced
     * update is required.
     */
    private boolean forceUpdate;
    private String appVersionDescription;
    private String appDownloadUrl;
    /**
     * Kept as display text; there is no numeric size field to compute with.
     */
    private String appPackageSizeStr;
    private String appVersion;
    /**
     * Defaults to 0 and is stored separately from the String appVersion; nothing here keeps the
     * two consistent.
     */
    private int versionCode;

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public String getAppDownloadUrl() {
        return appDownloadUrl;
    }

    public String getAppPackageSizeStr() {
        return appPackageSizeStr;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAppVersionDescription() {
        return appVersionDescription;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setAppDownloadUrl(String appDownloadUrl) {
        this.appDownloadUrl = appDownloadUrl;
    }

    public void setAppPackageSizeStr(String appPackageSizeStr) {
        this.appPackageSizeStr = appPackageSizeStr;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppVersionDescription(String appVersionDescription) {
        this.appVersionDescription = appVersionDescription;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

}
