/*
 * Checks for, and opens the settings page for, the draw-over-other-apps permission that a floating
 * video window needs.
 */
package com.normeno.app.ykq.doctor.diagnosis.ui.activity.trtcvideo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.normeno.lib.common.BaseApplication;

/**
 * <p>描述：视频缩成悬浮窗前的检查：悬浮窗权限</p>
 */
public class TrtcHelper {

    /**
     * 是否已有悬浮窗权限（6.0以下安装即有）
     */
    public static boolean canDrawOverlays() {
        // Uses the application context from BaseApplication, so the check works without an
        // activity at hand.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(BaseApplication.getContext());
    }

    /**
     * 打开本应用的悬浮窗权限设置页
     */
    public static void requestOverlayPermission(Context context) {
        // The package: URI sends the settings screen straight to this app's entry instead of the
        // list of all apps.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }
}
