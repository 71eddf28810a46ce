/*
 * Lazily creates one shared instance and stores the application context. The EMOptions variant
 * runs that setup at most once, guarded by a flag. Both getInstance and that variant are
 * synchronized.
 */
package com.tencent.imui;

import android.content.Context;

import com.hyphenate.chat.EMOptions;

/**
 * 聊天界面模块的初始化入口：记下应用的 context（腾讯 IM 与环信两种界面共用）
 */
public class EaseUI {
    private static EaseUI instance;

    private Context appContext;
    private boolean sdkInited;

    private EaseUI() {
    }

    public synchronized static EaseUI getInstance() {
        if (instance == null) {
            instance = new EaseUI();
        }
        return instance;
    }

    public void init(Context context) {
        // Keeps the application context so that the singleton holds no Activity.
        appContext = context.getApplicationContext();
    }

    /**
     * 环信界面的初始化只做一次；返回初始化是否完成
     */
    public synchronized boolean init(Context context, EMOptions options) {
        if (sdkInited) {
            return true;
        }
        init(context);
        sdkInited = true;
        return true;
    }
}
