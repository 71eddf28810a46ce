/*
 * Reads values from a private SharedPreferences file, using the stored application context.
 */
package com.normeno.lib.util;

import android.content.Context;

/**
 * 本地配置项，存在 SharedPreferences "config" 里
 */
public final class ConfigUtils {

    private static final String NAME = "config";

    private ConfigUtils() {
    }

    public static long getLong(String key, long defValue) {
        // A missing key returns defValue. The call needs ContextUtils to be initialized, since a
        // null context fails here.
        return ContextUtils.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE)
                .getLong(key, defValue);
    }
}
