// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): takes the vendor push token of the login user.
package com.tencent.imsdk.v2;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class V2TIMOfflinePushManager {
    /** login user → the last token uploaded */
    private final Map<String, V2TIMOfflinePushConfig> configs = new HashMap<>();

    V2TIMOfflinePushManager() {
    }

    public void setOfflinePushConfig(V2TIMOfflinePushConfig config, final V2TIMCallback callback) {
        V2TIMManager manager = V2TIMManager.getInstance();
        if (!manager.isLoggedIn()) {
            V2TIMMessageManager.postError(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (config == null || TextUtils.isEmpty(config.token)) {
            V2TIMMessageManager.postError(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "push token is empty");
            return;
        }
        // The token is only kept; no vendor push is registered or delivered, as it would be
        // through the SDK's server.
        synchronized (configs) {
            configs.put(manager.getLoginUser(), config);
        }
        manager.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }
}
