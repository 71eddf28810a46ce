/*
 * Writes a fixed set of session cookies for the host of a URL into the shared WebView
 * CookieManager. The cookies carry the client type, the app version string, the login token, and
 * the doctor's id, name, phone, account id, device id and guid. Values come from AppPreferences
 * when the method is called. It first removes all existing session cookies and only then sets the
 * new ones, so this call's values replace those of an earlier one.
 */
package com.normeno.app.ykq.doctor.diagnosis.utils;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

/**
 * Cookie工具类
 */

public class CookieUtils {

    /**
     * 同步 Cookie
     *
     * @param url url
     */
    public static void syncCookies(String url, boolean isTempToken) {
        // Process-wide singleton; the cookies written here are visible to every WebView in the
        // app.
        CookieManager cookieManager = CookieManager.getInstance();

        StringBuilder sbNativeClient = new StringBuilder();
        // Each cookie is "name=value;domain=host;path=/". For a URL whose host is h this gives
        // native_client=android;domain=h;path=/. With no expiry set, these are session cookies.
        sbNativeClient.append(String.format("native_client=%s", "android"));
        sbNativeClient.append(String.format(";domain=%s", Uri.parse(url).getHost()));
        sbNativeClient.append(String.format(";path=%s", "/"));

        StringBuilder sbNativeToken = new StringBuilder();
        // isTempToken affects only native_token; the plain token cookie below always carries the
        // regular token.
        sbNativeToken.append(String.format("native_token=%s", isTempToken ? AppPreferences
                .getInstance()
                .getUserInfo()
                .getTempToken() : AppPreferences
                .getInstance()
                .getUserInfo()
                .getToken()));
        sbNativeToken.append(String.format(";domain=%s", Uri.parse(url).getHost()));
        sbNativeToken.append(String.format(";path=%s", "/"));


        StringBuilder sbNativeVersion = new StringBuilder();
        sbNativeVersion.append(String.format("native_version=%s", "2.1.9+1"));
        sbNativeVersion.append(String.format(";domain=%s", Uri.parse(url).getHost()));
        sbNativeVersion.append(String.format(";path=%s", "/"));

        StringBuilder sbNativeDoctorId = new StringBuilder();
        // native_doctor_id and the later userId cookie carry the same getId value under two names.
        sbNativeDoctorId.append(String.format("native_doctor_id=%s", AppPreferences
                .getInstance()
                .getUserInfo()
                .getId()));
        sbNativeDoctorId.append(String.format(";domain=%s", Uri.parse(url).getHost()));
        sbNativeDoctorId.append(String.format(";path=%s", "/"));

        StringBuilder sbNativeDoctorPhone = new StringBuilder();
        sbNativeDoctorPhone.append(String.format("native_doctor_phone=%s", AppPreferences
                .getInstance()
                .getUserInfo()
                .getDoctorPhone()));
        sbNativeDoctorPhone.append(String.format(";domain=%s", Uri.parse(url).getHost()));
        sbNativeDoctorPhone.append(String.format(";path=%s", "/"));

        StringBuilder sbNativeDoctorName = new StringBuilder();
        sbNativeDoctorName.append(String.format("native_doctor_name=%s", AppPreferences
                .getInstance()
                .getUserInfo()
                .getDoctorName()));
        sbNativeDoctorName.append(String.format(";domain=%s", Uri.parse(url).getHost()));
        sbNativeDoctorName.append(String.format(";path=%s", "/"));

        StringBuilder sbNativeAccountId = new StringBuilder();
        // A null or empty account id is written as an empty value. String.format would otherwise
        // turn a null into the text "null", as in native_account_id=null.
        sbNativeAccountId.append(String.format("native_account_id=%s", TextUtils
                .isEmpty(AppPreferences
                        .getInstance()
                        .getUserInfo()
                        .getAccountId()) ? "" : AppPreferences
                .getInstance()
                .getUserInfo()
                .getAccountId()));
        sbNativeAccountId.append(String.format(";domain=%s", Uri.parse(url).getHost()));
        sbNativeAccountId.append(String.format(";path=%s", "/"));

        StringBuilder sbNativeDeviceUuid = new StringBuilder();
        // The device id comes straight from AppPreferences rather than from the user info, and it
        // gets no empty-value fallback.
        sbNativeDeviceUuid.append(String.format("native_device_uuid=%s", AppPreferences
                .getInstance()
                .getPhoneUuid()));
        sbNativeDeviceUuid.append(String.format(";domain=%s", Uri.parse(url).getHost()));
        sbNativeDeviceUuid.append(String.format(";path=%s", "/"));

        StringBuilder sbNativeGuid = new StringBuilder();
        // Same fallback as the account id: a null or empty guid becomes native_guid= with nothing
        // after it.
        sbNativeGuid.append(String.format("native_guid=%s", !TextUtils.isEmpty(AppPreferences
                .getInstance()
                .getUserInfo()
                .getGuid()) ? AppPreferences.getInstance().getUserInfo().getGuid() : ""));
        sbNativeGuid.append(String.format(";domain=%s", Uri.parse(url).getHost()));
        sbNativeGuid.append(String.format(";path=%s", "/"));

        StringBuilder sbServer = new StringBuilder();
        // The server cookie always carries the fixed value "2", whatever the URL.
        sbServer.append(String.format("server=%s", "2"));
        sbServer.append(String.format(";domain=%s", Uri.parse(url).getHost()));
        sbServer.append(String.format(";path=%s", "/"));

        StringBuilder sbClient = new StringBuilder();
        sbClient.append(String.format("client=%s", "android"));
        sbClient.append(String.format(";domain=%s", Uri.parse(url).getHost()));
        sbClient.append(String.format(";path=%s", "/"));

        // Unprefixed client, token, version and userId cookies repeat the native_ ones, so pages
        // reading either naming find the same data.
        StringBuilder sbToken = new StringBuilder();
        sbToken.append(String.format("token=%s", AppPreferences
                .getInstance()
                .getUserInfo()
                .getToken()));
        sbToken.append(String.format(";domain=%s", Uri.parse(url).getHost()));
        sbToken.append(String.format(";path=%s", "/"));


        StringBuilder sbVersion = new StringBuilder();
        sbVersion.append(String.format("version=%s", "2.1.9+1"));
        sbVersion.append(String.format(";domain=%s", Uri.parse(url).getHost()));
        sbVersion.append(String.format(";path=%s", "/"));

        StringBuilder sbUserId = new StringBuilder();
        sbUserId.append(String.format("userId=%s", AppPreferences.getInstance().getUserInfo().getId()));
        sbUserId.append(String.format(";domain=%s", Uri.parse(url).getHost()));
        sbUserId.append(String.format(";path=%s", "/"));
        // Removes every session cookie for all sites, including the ones an earlier call set. This
        // is done before setCookie so the new values are not wiped out; flush then writes the
        // store to disk.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeSessionCookies(null);
            cookieManager.flush();
        } else {
            // Older API path. CookieSyncManager.getInstance expects
            // CookieSyncManager.createInstance to have been called earlier and throws
            // IllegalStateException otherwise.
            cookieManager.removeSessionCookie();
            CookieSyncManager.getInstance().sync();
        }
        // Turns cookie acceptance on before writing, so the values below are stored.
        cookieManager.setAcceptCookie(true);
        // Each setCookie stores one name for the URL. Setting the same name, domain and path again
        // replaces the old value, so the order of these distinct names does not change the result.
        cookieManager.setCookie(url, sbNativeClient.toString());
        cookieManager.setCookie(url, sbNativeToken.toString());
        cookieManager.setCookie(url, sbNativeVersion.toString());
        cookieManager.setCookie(url, sbNativeDoctorId.toString());
        cookieManager.setCookie(url, sbNativeDoctorName.toString());
        cookieManager.setCookie(url, sbNativeDoctorPhone.toString());

        cookieManager.setCookie(url, sbClient.toString());
        cookieManager.setCookie(url, sbToken.toString());
        cookieManager.setCookie(url, sbVersion.toString());
        cookieManager.setCookie(url, sbUserId.toString());
        cookieManager.setCookie(url, sbServer.toString());
        cookieManager.setCookie(url, sbNativeAccountId.toString());
        cookieManager.setCookie(url, sbNativeDeviceUuid.toString());
        cookieManager.setCookie(url, sbNativeGuid.toString());
    }
}
