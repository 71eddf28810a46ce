/*
 * Picks the Uri form by API level, so a local file can be handed to the camera and other apps on
 * both older and newer Android versions.
 */
package com.tencent.imui.model;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 各系统版本的兼容处理
 */
public class EaseCompat {

    /**
     * 交给相机等其他应用的文件地址：Android 7.0 起必须经应用的 FileProvider（授权名为 包名.fileprovider）
     */
    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FileProvider.getUriForFile throws IllegalArgumentException if no provider with this
            // authority covers the file's directory.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }
}
