/*
 * Sets up the process-wide singleton, counts started activities to tell foreground from
 * background, and brings up the IM SDK, push and crash reporting once per process. The static
 * instance is assigned early in onCreate, so later code can reach the application through
 * getInstance and isDebugMode. Before onCreate runs, getInstance gives null and isDebugMode gives
 * false. logout is the one path back to the login screen from anywhere in the app.
 */
package com.normeno.app.ykq.doctor.diagnosis;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.normeno.app.ykq.doctor.diagnosis.ui.activity.login.LoginActivity;
import com.normeno.app.ykq.doctor.diagnosis.utils.CrashUtils;
import com.normeno.app.ykq.doctor.diagnosis.utils.ImSessionManager;
import com.normeno.lib.common.AppManager;
import com.normeno.lib.common.BaseApplication;

/**
 * 应用入口：初始化应用 Context、前后台统计、IM、极光推送和崩溃上报
 */
public class MyApplication extends BaseApplication {

    private static MyApplication instance;

    /**
     * 已 start 未 stop 的 Activity 数，大于0即在前台
     */
    private int startedActivityCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the SDK setup below, so any of those calls that reaches getInstance or
        // isDebugMode gets this object rather than null.
        instance = this;
        // Registered before any activity can start, so the counter begins at 0 and every stop is
        // matched by an earlier start.
        registerActivityLifecycleCallbacks(new ActivityCounter());

        ImSessionManager.initImSdk(this);
        ImSessionManager.initEaseUi(this);

        JPushInterface.init(this);

        CrashUtils.initCrashReport(this);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * 是否为可调试的构建
     */
    public static boolean isDebugMode() {
        // Reads the FLAG_DEBUGGABLE bit from ApplicationInfo. The null check makes a call made
        // before onCreate return false instead of throwing.
        return instance != null && (instance.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public boolean isAppInForeground() {
        // Lifecycle callbacks run on the main thread, and the new activity starts before the old
        // one stops. Going from A to B, the count moves 1 to 2 to 1 and never touches 0
        // mid-transition.
        return startedActivityCount > 0;
    }

    /**
     * 退出登录：关闭所有页面并回到登录页，登录页会清除本地登录信息并退出IM
     */
    public void logout() {
        AppManager.getInstance().finishAllActivity();
        Intent intent = new Intent(this, LoginActivity.class);
        // The application is not an Activity context, so NEW_TASK is required to start an activity
        // from it. CLEAR_TASK drops whatever task remains, so back cannot return to a logged-in
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private class ActivityCounter implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedActivityCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivityCount--;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
