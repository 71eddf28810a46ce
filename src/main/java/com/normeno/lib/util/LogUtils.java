/*
 * Thin wrappers over android.util.Log at verbose, debug, info and error levels, with one fixed
 * default tag.
 */
package com.normeno.lib.util;

import android.util.Log;

/**
 * 日志：不带 tag 的方法用默认 tag
 */
public final class LogUtils {

    private static final String TAG = "LogUtils";

    private LogUtils() {
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        // String.valueOf turns a null message into the text null, since Log rejects a null
        // message.
        Log.v(tag, String.valueOf(msg));
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String msg, Throwable throwable) {
        // This overload passes msg through as is, unlike the others.
        Log.e(TAG, msg, throwable);
    }
}
