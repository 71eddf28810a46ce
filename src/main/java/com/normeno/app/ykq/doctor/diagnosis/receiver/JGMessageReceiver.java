/*
 * Handles JPush result and message callbacks, mainly to keep the logged-in doctor's alias bound.
 * When an alias operation reports an empty alias while a user is logged in, the alias is set
 * again. After repeated failures the user is asked to log in again. The message and notification
 * callbacks only log after the base class has run.
 */
package com.normeno.app.ykq.doctor.diagnosis.receiver;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.normeno.app.ykq.doctor.diagnosis.constants.AppConfig;
import com.normeno.app.ykq.doctor.diagnosis.utils.AppPreferences;
import com.normeno.app.ykq.doctor.diagnosis.utils.ToastUtil;
import com.normeno.lib.util.LogUtils;

public class JGMessageReceiver extends JPushMessageReceiver {

    /**
     * Static, so it is shared across instances and calls. It counts re-bind attempts and is reset
     * only when giving up or on an exception.
     */
    private static int aliasRetryCount;

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
        try {
            LogUtils.log("JGMessageReceiver=", jPushMessage.getAlias());
            if (AppPreferences.getInstance().isLoggedIn() && TextUtils.isEmpty(jPushMessage.getAlias())) {
                // Counts 0, 1 and 2 each trigger a retry, so three re-binds are tried. The next
                // empty result (count 3) resets the counter to 0 and shows the toast. Each
                // setAlias result comes back through this same method.
                if (aliasRetryCount <= 2) {
                    // The alias is "push_doctor_" followed by the user id, so id 42 gives
                    // "push_doctor_42".
                    JPushInterface.setAlias(context, AppConfig.aliasSequence, "push_doctor_" + AppPreferences.getInstance().getUserInfo().getId());
                    aliasRetryCount++;
                } else {
                    aliasRetryCount = 0;
                    ToastUtil.showToast("推送通知绑定失败，请重新登录");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            aliasRetryCount = 0;
        }
    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        super.onMessage(context, customMessage);
        LogUtils.log("JGMessageReceiver=", "onMessage");
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageArrived(context, notificationMessage);
        LogUtils.log("JGMessageReceiver=", "onNotifyMessageArrived");
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageOpened(context, notificationMessage);
        LogUtils.log("JGMessageReceiver=", "onNotifyMessageOpened");
    }
}
