/*
 * Application subclass that passes the application context to ContextUtils at startup.
 */
package com.normeno.lib.common;

import android.app.Application;
import android.content.Context;

import com.normeno.lib.util.ContextUtils;

/**
 * Application 基类：启动时把应用 Context 交给 ContextUtils，库里取 Context 都从这里来
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this runs, getContext here and every ContextUtils-based getter return null.
        ContextUtils.init(this);
    }

    public static Context getContext() {
        return ContextUtils.getContext();
    }
}
