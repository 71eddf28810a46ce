/*
 * Static helpers around the application context and the current process: package version lookup,
 * process name, checking AppManager's Activity stack, opening the app's settings screen, and
 * hiding the keyboard on an outside touch. Context-free calls depend on ContextUtils having been
 * initialized.
 */
package com.normeno.lib.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.normeno.lib.common.AppManager;

import java.util.List;

public final class ActivityUtils {

    private ActivityUtils() {
    }

    public static Context getContext() {
        return ContextUtils.getContext();
    }

    /**
     * 本应用的包信息，取不到时为 null
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            // Flag 0 requests no extra package details.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A missing package yields an empty name and code 0 rather than null.
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 当前进程名，取不到时为 null
     */
    public static String getProcessName() {
        ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service and a missing process list both end in the null result.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // The first entry whose pid matches this process wins.
                if (process.pid == pid) return process.processName;
            }
        }
        return null;
    }

    /**
     * AppManager 的 Activity 栈里是否有这个类的 Activity
     */
    public static boolean isActivityExist(Context context, String className) {
        for (Activity activity : AppManager.getInstance().getActivities()) {
            // Activities already finishing are treated as absent, even though they are still in
            // the stack.
            if (activity.getClass().getName().equals(className) && !activity.isFinishing()) return true;
        }
        return false;
    }

    /**
     * 打开本应用的系统设置页（授权用）
     */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // Starting an Activity from a non-Activity context requires NEW_TASK, otherwise
        // startActivity throws.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 按下的位置不在当前焦点输入框内时收起软键盘
     */
    public static void hideKeyboardOnTouchOutside(MotionEvent ev, View focused, Activity activity) {
        // Any focused view that is not an EditText leaves the keyboard alone.
        if (!(focused instanceof EditText)) return;
        Rect rect = new Rect();
        focused.getGlobalVisibleRect(rect);
        // The raw screen coordinates of the touch are checked against the field's visible
        // rectangle; truncating them to int is enough for a pixel test.
        if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }
}
