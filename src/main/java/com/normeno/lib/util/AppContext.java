/*
 * Another static way to reach the application context stored by ContextUtils.
 */
package com.normeno.lib.util;

import android.content.Context;

/**
 * 应用 Context，与 ContextUtils 是同一个
 */
public final class AppContext {

    private AppContext() {
    }

    public static Context getContext() {
        return ContextUtils.getContext();
    }
}
