/*
 * Process-wide singleton that holds live Activities in a Stack, oldest at the bottom and newest on
 * top. addActivity and removeActivity must be called in pairs, because the stack holds strong
 * references until removal. The finish methods read this stack and end Activities, and restartApp
 * builds on finishAllActivity.
 */
package com.normeno.lib.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Activity 栈管理：BaseCompatActivity 创建时入栈、销毁时出栈
 */
public class AppManager {

    private static final AppManager instance = new AppManager();

    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        // Stack.add appends at the end, which is the top that lastElement returns.
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 栈里的 Activity，从栈底到栈顶
     */
    public List<Activity> getActivities() {
        // A snapshot copy, so callers can iterate while Activities are removed from the live
        // stack.
        return new ArrayList<>(activityStack);
    }

    /**
     * 栈顶（当前）Activity，栈空时为 null
     */
    public Activity getCurrentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * 结束栈顶 Activity
     */
    public void finishActivity() {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            // The Activity is removed before finish, so a later removeActivity call from its
            // destroy path finds nothing and is harmless.
            activityStack.remove(activity);
            activity.finish();
        }
    }

    /**
     * 结束所有 Activity
     */
    public void finishAllActivity() {
        for (Activity activity : activityStack) {
            activity.finish();
        }
        // finish only schedules destruction, so the stack is cleared here rather than waiting for
        // each removeActivity.
        activityStack.clear();
    }

    /**
     * 结束所有 Activity 后重新打开启动页，并结束进程，让 ApiUrl 按新环境重新取值
     */
    public void restartApp(Context context) {
        // The launch intent is read before the Activities are finished.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        finishAllActivity();
        if (intent != null) {
            // NEW_TASK together with CLEAR_TASK starts the launcher Activity in a fresh task and
            // drops any leftover task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
            // The process is killed only when a launch intent exists; otherwise the Activities are
            // finished but the process keeps running.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
