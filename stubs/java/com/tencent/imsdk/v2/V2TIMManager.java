// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), whose native library and server can't run
// here: a small in-memory IM. Login accepts only the user signature the backend stand-in issues
// through getImAccountInfo (see checkUserSig), messages are kept per login user and peer, and all
// callbacks come on the main thread, as the real SDK gives them.
package com.tencent.imsdk.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGINING = 2;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_IO_OPERATION_FAILED = 6022;
    static final int ERR_SDK_NOT_INITIALIZED = 6013;
    static final int ERR_SDK_NOT_LOGGED_IN = 6014;
    static final int ERR_USER_SIG_EXPIRED = 70001;

    /** 与后台替身约定的签名密钥: userSig = hex(HMAC-SHA256(key, userID)) */
    private static final String USER_SIG_KEY = "clinic-im-stub-secret";

    private static final V2TIMManager instance = new V2TIMManager();
    private static final V2TIMMessageManager messageManager = new V2TIMMessageManager();
    private static final V2TIMConversationManager conversationManager = new V2TIMConversationManager();
    private static final V2TIMOfflinePushManager offlinePushManager = new V2TIMOfflinePushManager();

    private boolean initialized;
    /**
     * This listener is told of connecting and success once, at init; no later disconnect, kick-off
     * or signature-expiry events ever reach it, as they can from the SDK.
     */
    private V2TIMSDKListener sdkListener;
    private int loginStatus = V2TIM_STATUS_LOGOUT;
    private String loginUser = "";

    public static V2TIMManager getInstance() {
        return instance;
    }

    public static V2TIMMessageManager getMessageManager() {
        return messageManager;
    }

    public static V2TIMConversationManager getConversationManager() {
        return conversationManager;
    }

    public static V2TIMOfflinePushManager getOfflinePushManager() {
        return offlinePushManager;
    }

    /**
     * Context, sdkAppID and config are ignored and this always returns true; the SDK connects to
     * the IM server of the given sdkAppID.
     */
    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, final V2TIMSDKListener listener) {
        initialized = true;
        sdkListener = listener;
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onConnecting();
                    listener.onConnectSuccess();
                }
            });
        }
        return true;
    }

    public void login(final String userID, String userSig, final V2TIMCallback callback) {
        final int error;
        final String desc;
        if (!initialized) {
            error = ERR_SDK_NOT_INITIALIZED;
            desc = "sdk not initialized";
        } else if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(userSig)) {
            error = ERR_INVALID_PARAMETERS;
            desc = "userID or userSig is empty";
        } else if (!checkUserSig(userID, userSig)) {
            error = ERR_USER_SIG_EXPIRED;
            desc = "userSig is invalid or expired";
        } else {
            error = 0;
            desc = null;
        }
        if (error == 0) {
            loginStatus = V2TIM_STATUS_LOGINING;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (error != 0) {
                    callback.onError(error, desc);
                    return;
                }
                loginUser = userID;
                loginStatus = V2TIM_STATUS_LOGINED;
                callback.onSuccess();
            }
        });
    }

    public void logout(final V2TIMCallback callback) {
        loginStatus = V2TIM_STATUS_LOGOUT;
        loginUser = "";
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    /**
     * The logged-in user, or "" when nobody is logged in.
     */
    public String getLoginUser() {
        return loginUser;
    }

    boolean isLoggedIn() {
        return loginStatus == V2TIM_STATUS_LOGINED;
    }

    void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static boolean checkUserSig(String userID, String userSig) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(USER_SIG_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] digest = mac.doFinal(userID.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString().equals(userSig);
        } catch (Exception e) {
            return false;
        }
    }
}
