// Stand-in for vivo push (com.vivo.push): the receiver base class. It turns vivo push's broadcast
// (ACTION_RECEIVE, with the method in EXTRA_METHOD) into the callbacks below: the registration id,
// and a tapped notification with its parameters (a HashMap<String, String> in EXTRA_PARAMS). The
// app's subclass must be registered for ACTION_RECEIVE.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

import java.util.Map;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE = "com.vivo.pushclient.action.RECEIVE";
    public static final String EXTRA_METHOD = "method";
    public static final String EXTRA_REG_ID = "reg_id";
    public static final String EXTRA_PARAMS = "params";
    public static final String METHOD_REG_ID = "onReceiveRegId";
    public static final String METHOD_NOTIFICATION_CLICKED = "onNotificationMessageClicked";

    @Override
    @SuppressWarnings("unchecked")
    public void onReceive(Context context, Intent intent) {
        String method = intent.getStringExtra(EXTRA_METHOD);
        if (METHOD_REG_ID.equals(method)) {
            onReceiveRegId(context, intent.getStringExtra(EXTRA_REG_ID));
        } else if (METHOD_NOTIFICATION_CLICKED.equals(method)) {
            onNotificationMessageClicked(context, new UPSNotificationMessage((Map<String, String>) intent.getSerializableExtra(EXTRA_PARAMS)));
        }
    }

    public abstract void onNotificationMessageClicked(Context context, UPSNotificationMessage message);

    public abstract void onReceiveRegId(Context context, String regId);
}
