// Stand-in for Heytap (OPPO) push (com.heytap.msp.push), whose service runs only on OPPO phones.
// register answers through the callback on the main thread: a registration id kept in the app's
// preferences, or a failure when the app key or secret is empty.
package com.heytap.msp.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

public class HeytapPushManager {
    private static final String PREFS = "heytap_push_stand_in";
    private static final String KEY_REGISTER_ID = "register_id";
    /** Heytap's code for a bad app key or secret */
    private static final int CODE_INVALID_APP = -2;

    /**
     * The stand-in's push service is always there.
     */
    public static boolean isSupportPush() {
        return true;
    }

    public static void register(Context context, String appKey, String appSecret, final ICallBackResultService callback) {
        final String registerId;
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            registerId = null;
        } else {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String id = prefs.getString(KEY_REGISTER_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(KEY_REGISTER_ID, id).apply();
            }
            registerId = id;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onRegister(registerId == null ? CODE_INVALID_APP : 0, registerId);
            }
        });
    }
}
