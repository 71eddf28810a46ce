// Stand-in for the Easemob IM SDK (com.hyphenate), which needs its own server: login accepts the
// user name with the password the backend stand-in issues (the same scheme as the Tencent IM
// signature: hex(HMAC-SHA256("clinic-im-stub-secret", user name))). Callbacks come on the main thread.
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class EMClient {
    /** Easemob's codes for a bad user name and a failed authentication */
    private static final int INVALID_USER_NAME = 101;
    private static final int USER_AUTHENTICATION_FAILED = 202;
    private static final String PASSWORD_KEY = "clinic-im-stub-secret";

    private static final EMClient instance = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private String currentUser;
    private boolean debugMode;

    public static EMClient getInstance() {
        return instance;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    /**
     * The logged-in user name, or null.
     */
    public String getCurrentUser() {
        return currentUser;
    }

    /**
     * The flag is only stored here; in the Easemob SDK it turns on the SDK's own log output.
     */
    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void login(final String username, String password, final EMCallBack callback) {
        final int error;
        if (TextUtils.isEmpty(username)) {
            error = INVALID_USER_NAME;
        } else if (!password(username).equals(password)) {
            error = USER_AUTHENTICATION_FAILED;
        } else {
            error = 0;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (error != 0) {
                    callback.onError(error, error == INVALID_USER_NAME ? "invalid user name" : "invalid password");
                    return;
                }
                currentUser = username;
                callback.onSuccess();
            }
        });
    }

    /**
     * unbindToken is ignored here; in the Easemob SDK, true also unbinds the device's push token.
     */
    public void logout(boolean unbindToken, final EMCallBack callback) {
        currentUser = null;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static String password(String username) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(PASSWORD_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(username.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
