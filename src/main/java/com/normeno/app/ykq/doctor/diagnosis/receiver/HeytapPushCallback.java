/*
 * Receives result callbacks from the com.heytap.msp.push SDK, which calls each method when an
 * asynchronous request finishes. Most callbacks only log their response code and values under TAG.
 * Registration is the one callback with an effect: the returned register ID becomes the push token
 * in ImSessionManager and is uploaded. createOfflineChannel is independent of the callbacks and
 * sets up the notification channel for offline messages.
 */
package com.normeno.app.ykq.doctor.diagnosis.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.heytap.msp.push.callback.ICallBackResultService;
import com.normeno.app.ykq.doctor.diagnosis.MyApplication;
import com.normeno.app.ykq.doctor.diagnosis.utils.ImSessionManager;
import com.normeno.lib.util.LogUtils;

public class HeytapPushCallback implements ICallBackResultService {
    private static final String TAG = "a";

    /**
     * Channels exist only from API 26 (O), so older devices skip this step. Calling it again with
     * the same id "timoffine" updates the existing channel instead of adding a second one.
     */
    public void createOfflineChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "timoffine";
            NotificationChannel offLineChannel = new NotificationChannel(id,
                    "离线消息", NotificationManager.IMPORTANCE_DEFAULT);
            offLineChannel.setDescription("离线消息");
            NotificationManager notificationManager = MyApplication.getInstance().getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(offLineChannel);
        }
    }

    @Override
    public void onGetNotificationStatus(int responseCode, int status) {
        LogUtils.info(TAG, "onGetNotificationStatus responseCode: " + responseCode
                + " status: " + status);

    }

    @Override
    public void onGetPushStatus(int responseCode, int status) {
        LogUtils.info(TAG, "onGetPushStatus responseCode: " + responseCode + " status: "
                + status);
    }

    @Override
    public void onRegister(int responseCode, String registerID) {
        LogUtils.info(TAG, "onRegister responseCode: " + responseCode + " registerID: " +
                registerID);
        // Assigned before the upload call, so ImSessionManager already holds the new ID when
        // uploadFallbackPushToken runs.
        ImSessionManager.pushToken = registerID;
        ImSessionManager.uploadFallbackPushToken();
    }

    @Override
    public void onSetPushTime(int responseCode, String s) {
        LogUtils.info(TAG, "onSetPushTime responseCode: " + responseCode + " s: " + s);

    }

    @Override
    public void onUnRegister(int responseCode) {
        LogUtils.info(TAG, "onUnRegister responseCode: " + responseCode);
    }


}
