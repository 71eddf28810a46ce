/*
 * Handles push callbacks from the com.vivo.push SDK. A tapped notification opens MainActivity with
 * the message's "ext" parameter, and a received registration ID is only logged. getParams hands
 * over sExt once.
 */
package com.normeno.app.ykq.doctor.diagnosis.receiver;

import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.normeno.app.ykq.doctor.diagnosis.MyApplication;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.main.MainActivity;
import com.normeno.lib.util.LogUtils;

public class VIVOPushMsgReceiver extends OpenClientPushMessageReceiver {

    private static final String TAG = VIVOPushMsgReceiver.class.getSimpleName();
    private static String sExt = "";

    /**
     * Returns the stored value and clears it, so a second call returns "" until sExt is set again.
     */
    public static String getParams() {
        String s = sExt;
        sExt = "";
        return s;
    }


    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage upsNotificationMessage) {
        LogUtils.info(TAG, "onNotificationMessageClicked upsNotificationMessage " + upsNotificationMessage.toString());
        // Null if the message has no "ext" parameter, in which case MainActivity gets a null
        // extra.
        String ext = (String) upsNotificationMessage.getParams().get("ext");
        Intent intent = new Intent(MyApplication.getInstance(), MainActivity.class);
        intent.putExtra("ext", ext);
        // Required because the activity is started from the application context rather than from
        // an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.getInstance().startActivity(intent);
    }

    @Override
    public void onReceiveRegId(Context context, String s) {
        LogUtils.info(TAG, "onReceiveRegId = " + s);
    }


}
