/*
 * Sets up Bugly crash reporting once for the app context. It builds a UserStrategy that uploads
 * only from the main process and attaches the logged-in user's id and fixed extra bytes to each
 * crash through a callback. It also sets the version, package name and report delay, initialises
 * the SDK with that strategy, and finally records the doctor's phone, name and user id from the
 * user info read at the start.
 */
package com.normeno.app.ykq.doctor.diagnosis.utils;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;
import com.normeno.app.ykq.doctor.diagnosis.bean.UserInfoBean;
import com.normeno.lib.util.ActivityUtils;
import com.normeno.lib.util.StringUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class CrashUtils {


    /**
     * Reads user info once for the user data; later login or user changes are not picked up there
     * until this runs again. The crash callback reads the id when the crash happens.
     */
    public static void initCrashReport(Context context) {
        // Reports from this device are marked as coming from a non-development device.
        CrashReport.setIsDevelopmentDevice(context, false);
        Context applicationContext = context.getApplicationContext();

        String packageName = applicationContext.getPackageName();
        String processName = ActivityUtils.getProcessName();

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(applicationContext);

        // Uploads only from the main process; a null process name is treated as the main process,
        // so uploads are still on.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));

        UserInfoBean userInfo = AppPreferences.getInstance().getUserInfo();

        // 初始化带CrashHandle的用户策略
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public Map<String, String> onCrashHandleStart(int crashType,
                                                          String errorType,
                                                          String errorMessage,
                                                          String errorStack) {
                // The map is empty when no one is logged in or the user info is null, so the crash
                // carries no id.
                LinkedHashMap<String, String> map = new LinkedHashMap<>();
                // The login state and the id are both read when the crash happens.
                UserInfoBean user = AppPreferences.getInstance().getUserInfo();
                if (AppPreferences.getInstance().isLoggedIn() && user != null) {
                    map.put("id", user.getId());
                }
                return map;
            }

            @Override
            public byte[] onCrashHandleStart2GetExtraDatas(int crashType,
                                                           String errorType,
                                                           String errorMessage,
                                                           String errorStack) {
                try {
                    // The same fixed bytes go with every crash. UTF-8 support is guaranteed by the
                    // Java platform, so the null return is not expected to run.
                    return "Extra data.".getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        });

        strategy.setAppVersion(ActivityUtils.getPackageInfo(applicationContext).versionName);
        strategy.setAppPackageName("com.normeno.app.ykq.doctor.diagnosis");
        // 10 * 1000 ms, so reporting starts 10 s after init.
        strategy.setAppReportDelay(10 * 1000);

        // Bugly reads the strategy during init, so init comes after every setting above.
        CrashReport.initCrashReport(applicationContext,
                "YOUR_BUGLY_APP_ID",
                false,
                strategy);

        // userInfo不为null的情况下才设置UserData
        if (userInfo != null) {
            // A null or empty phone or name is stored as an empty string instead.
            CrashReport.putUserData(applicationContext, "doctorPhone", StringUtils.isEmpty(userInfo.getDoctorPhone()) ? "" : userInfo.getDoctorPhone());
            CrashReport.putUserData(applicationContext, "doctorName", StringUtils.isEmpty(userInfo.getDoctorName()) ? "" : userInfo
                    .getDoctorName());

            // Set after initCrashReport, once the SDK is running, so the id is tied to this app's
            // reports.
            CrashReport.setUserId(userInfo.getId());
        }
    }
}
