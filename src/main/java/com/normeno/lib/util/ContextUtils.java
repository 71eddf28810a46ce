/*
 * Process-wide holder for the application context, written once at startup and read by the static
 * helpers.
 */
package com.normeno.lib.util;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * 保存应用 Context，由 BaseApplication.onCreate 初始化
 */
public final class ContextUtils {

    @SuppressLint("StaticFieldLeak")
    private static Context context;

    private ContextUtils() {
    }

    public static void init(Context ctx) {
        // Only the application context is stored, so an Activity passed in is not kept alive by
        // this static field.
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
