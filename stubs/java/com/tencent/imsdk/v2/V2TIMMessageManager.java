// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): creates, sends and lists messages in the
// in-memory store of V2TIMConversationManager, and hands incoming ones to the advanced listeners.
package com.tencent.imsdk.v2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class V2TIMMessageManager {
    private final List<V2TIMAdvancedMsgListener> listeners = new ArrayList<>();

    V2TIMMessageManager() {
    }

    /**
     * There is no removeAdvancedMsgListener, unlike the SDK, so every listener added stays for the
     * life of the process.
     */
    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        listeners.add(listener);
    }

    public V2TIMMessage createTextMessage(String text) {
        V2TIMMessage message = new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT);
        message.textElem = new V2TIMTextElem(text);
        return message;
    }

    public V2TIMMessage createImageMessage(String imagePath) {
        V2TIMMessage message = new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE);
        message.imageElem = new V2TIMImageElem(imagePath);
        return message;
    }

    public V2TIMMessage createSoundMessage(String soundPath, int duration) {
        V2TIMMessage message = new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_SOUND);
        message.soundElem = new V2TIMSoundElem(soundPath, duration);
        return message;
    }

    /**
     * Sends a C2C message (groupID is not used here). It is kept in the conversation with receiver,
     * then the callback reports progress and success. Without login it fails with 6014.
     */
    public String sendMessage(final V2TIMMessage message, String receiver, String groupID, int priority, boolean onlineUserOnly,
                              V2TIMOfflinePushInfo offlinePushInfo, final V2TIMSendCallback<V2TIMMessage> callback) {
        final V2TIMManager manager = V2TIMManager.getInstance();
        final int error;
        if (!manager.isLoggedIn()) {
            error = V2TIMManager.ERR_SDK_NOT_LOGGED_IN;
        } else if (TextUtils.isEmpty(receiver)) {
            error = V2TIMManager.ERR_INVALID_PARAMETERS;
        } else {
            error = 0;
        }
        if (error != 0) {
            message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
            manager.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(error, error == V2TIMManager.ERR_SDK_NOT_LOGGED_IN ? "not logged in" : "receiver is empty");
                    }
                }
            });
            return message.msgID;
        }
        message.sender = manager.getLoginUser();
        message.userID = receiver;
        message.timestamp = System.currentTimeMillis() / 1000;
        message.status = V2TIMMessage.V2TIM_MSG_STATUS_SENDING;
        V2TIMConversation conversation = V2TIMManager.getConversationManager().conversation(manager.getLoginUser(), receiver);
        if (!conversation.messages.contains(message)) {
            conversation.messages.add(message);
        }
        // Progress is reported once, at 100, and the send never fails after the checks above;
        // priority, onlineUserOnly and offlinePushInfo are ignored. The SDK reports upload
        // progress as it goes and can fail on the network.
        manager.post(new Runnable() {
            @Override
            public void run() {
                if (message.imageElem != null) {
                    message.imageElem.fillImageList(message.imageElem.path);
                }
                message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
                if (callback != null) {
                    callback.onProgress(100);
                    callback.onSuccess(message);
                }
            }
        });
        return message.msgID;
    }

    /**
     * Lists the C2C history with option.userID, from lastMsg on (or from the newest): older ones
     * newest first, or newer ones oldest first.
     */
    public void getHistoryMessageList(V2TIMMessageListGetOption option, final V2TIMValueCallback<List<V2TIMMessage>> callback) {
        final V2TIMManager manager = V2TIMManager.getInstance();
        if (!manager.isLoggedIn()) {
            postError(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (TextUtils.isEmpty(option.userID) || option.count <= 0) {
            postError(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "userID or count is invalid");
            return;
        }
        List<V2TIMMessage> all = V2TIMManager.getConversationManager().conversation(manager.getLoginUser(), option.userID).messages;
        boolean older = option.getType != 2 && option.getType != 4;
        int from = all.indexOf(option.lastMsg);
        if (from < 0) {
            from = older ? all.size() : -1;
        }
        final List<V2TIMMessage> result = new ArrayList<>();
        int step = older ? -1 : 1;
        for (int i = from + step; i >= 0 && i < all.size() && result.size() < option.count; i += step) {
            result.add(all.get(i));
        }
        manager.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    public void markC2CMessageAsRead(String userID, final V2TIMCallback callback) {
        V2TIMManager manager = V2TIMManager.getInstance();
        if (!manager.isLoggedIn()) {
            postError(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        V2TIMConversation conversation = V2TIMManager.getConversationManager().conversation(manager.getLoginUser(), userID);
        for (V2TIMMessage message : conversation.messages) {
            if (userID.equals(message.sender)) {
                message.read = true;
            }
        }
        // No read receipt is sent; in the SDK the peer's onRecvC2CReadReceipt fires.
        conversation.unreadCount = 0;
        manager.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    /**
     * A message that reached the logged-in user from the other side: it goes to every advanced listener.
     */
    void dispatchNewMessage(final V2TIMMessage message) {
        V2TIMManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (V2TIMAdvancedMsgListener listener : new ArrayList<>(listeners)) {
                    // Only new messages are dispatched; read receipts and revokes never reach
                    // listeners here, unlike the SDK.
                    listener.onRecvNewMessage(message);
                }
            }
        });
    }

    static void postError(final V2TIMCallback callback, final int code, final String desc) {
        V2TIMManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(code, desc);
            }
        });
    }

    static void postError(final V2TIMValueCallback<?> callback, final int code, final String desc) {
        V2TIMManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(code, desc);
            }
        });
    }
}
