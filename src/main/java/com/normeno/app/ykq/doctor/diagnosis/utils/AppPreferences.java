/*
 * Keeps app settings in one private SharedPreferences file behind a lazily built singleton. The
 * logged-in user is stored as Gson JSON under "userInfoJson" and cached in a static field, which
 * getToken, isLoggedIn and logout read through getUserInfo. Each setter writes through one shared
 * Editor. Some setters call commit and return its result, while others call apply and return at
 * once. Getters return fixed defaults when a key is absent.
 */
package com.normeno.app.ykq.doctor.diagnosis.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.normeno.app.ykq.doctor.diagnosis.api.ApiUrl;
import com.normeno.app.ykq.doctor.diagnosis.bean.UserInfoBean;
import com.normeno.lib.common.BaseApplication;

import java.util.UUID;

public class AppPreferences {


    private static volatile AppPreferences instance;
    /**
     * This is the in-memory copy of the stored user. It is filled on the first successful read and
     * replaced by setUserInfo.
     */
    private static UserInfoBean userInfo;


    private static final String PREFS_NAME = "share_preference_default";


    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;
    public static final String customProxyKey = "set_custom_proxy";

    private AppPreferences() {
        // The editor is made once here and reused by every setter, so all puts go through this one
        // Editor.
        prefs = BaseApplication.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (null != prefs)
            editor = prefs.edit();
    }

    public static AppPreferences getInstance() {
        // This is double-checked locking on the volatile instance, so two threads racing on the
        // first call still build only one AppPreferences.
        if (null == instance)
            synchronized (SharedPreferences.class) {
                if (null == instance)
                    instance = new AppPreferences();
            }
        return instance;
    }

    public static String getToken() {
        if (getInstance().getUserInfo() == null
                || TextUtils.isEmpty(getInstance().getUserInfo().getToken())) {
            return "";
        }
        return getInstance().getUserInfo().getToken();
    }

    public UserInfoBean getUserInfo() {
        if (userInfo == null) {
            String json = prefs.getString("userInfoJson", "");
            if (TextUtils.isEmpty(json)) {
                // With no stored JSON, a new empty bean is returned and not cached, so each call
                // reads prefs again until setUserInfo stores a user.
                return new UserInfoBean();
            }
            userInfo = new Gson().fromJson(json, UserInfoBean.class);
            return userInfo;
        } else {
            return userInfo;
        }
    }

    public void setUserInfo(UserInfoBean userInfo) {
        if (null == userInfo)
            editor.putString("userInfoJson", "");
        else
            editor.putString("userInfoJson", new Gson().toJson(userInfo));
        editor.apply();
        // The cache follows the write. Passing null stores "" and clears the cache, so the next
        // getUserInfo returns a new empty bean and isLoggedIn becomes false.
        AppPreferences.userInfo = userInfo;
    }

    public boolean saveCheckUpdateTime(long serverTime) {
        editor.putLong("checkupdatetime", serverTime);
        // commit writes synchronously and returns whether the write succeeded. The apply calls
        // elsewhere return before the write reaches disk.
        return editor.commit();
    }

    public boolean isLoggedIn() {
        if (getUserInfo() != null && !TextUtils.isEmpty(getUserInfo().getToken())) {
            return true;
        }

        return false;
    }

    public String getEnvir() {
        String string = prefs.getString("envir", "");
        if (TextUtils.isEmpty(string)) {
            return "";
        } else {
            return string;
        }
    }

    public boolean markAgreementShown() {
        editor.putBoolean("isShowAgreement", true);
        return editor.commit();
    }

    public boolean isAgreementShown() {
        return prefs.getBoolean("isShowAgreement", false);
    }

    public boolean isNotificationSoundEnabled() {
        boolean bool = true;
        try {
            bool = prefs.getBoolean("notificationSound", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bool;
    }

    public void hideDiagnosisTutorialPoint() {
        editor.putBoolean("isShowDiagnosisTutorialPoint", false);
        editor.apply();
    }

    public boolean isDiagnosisTutorialPointVisible() {
        return prefs.getBoolean("isShowDiagnosisTutorialPoint", true);
    }

    public void showDoctorInformationCertPoint() {
        editor.putBoolean("isShowDoctorInformationCertPoint", true);
        editor.apply();
    }

    public boolean isDoctorInformationCertPointVisible() {
        return prefs.getBoolean("isShowDoctorInformationCertPoint", false);
    }

    public void logout() {
        // The token is blanked on the cached bean first, so code still holding that object sees no
        // token. Then the empty value is persisted and the cache cleared.
        if (isLoggedIn()) {
            getUserInfo().setToken("");
            setUserInfo(null);
        }
    }

    public long getCheckUpdateTime() {
        long time = 0;
        try {
            time = prefs.getLong("checkupdatetime", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    public String getPreference(String key) {
        return prefs.getString(key, "");
    }

    public void savePhoneUuid(String uuid) {
        editor.putString("phone_uuid", uuid);
        editor.apply();
    }

    public String getPhoneUuid() {
        String uuid = prefs.getString("phone_uuid", "");
        // On the first call an ID is generated and saved, so later calls return the same value for
        // this install.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            getInstance().savePhoneUuid(uuid);
        }
        return uuid;
    }

    public void putPreference(String key, String value) {
        // The value is readable later with getPreference, which returns "" for a missing key.
        editor.putString(key, value).commit();
    }



    public boolean setEnvir(ApiUrl.Envir envir) {
        // A null environment is stored as "", and getEnvir returns "" for that and for a missing
        // key alike.
        if (null == envir)
            editor.putString("envir", "");
        else
            editor.putString("envir", envir.name());
        return editor.commit();
    }

    public void setCertDialogUpdateTime(long serverTime) {
        editor.putLong("certDialogUpdatetime", serverTime);
        editor.apply();
    }

    public long getCertDialogUpdateTime() {
        long time = 0;
        try {
            time = prefs.getLong("certDialogUpdatetime", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    public void setNotificationSoundEnabled(boolean isNotificationSoundEnabled) {
        editor.putBoolean("notificationSound", isNotificationSoundEnabled);
        editor.apply();
    }


}
