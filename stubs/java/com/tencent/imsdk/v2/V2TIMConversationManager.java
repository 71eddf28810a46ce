// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): holds every login user's C2C conversations
// ("c2c_" + the other user's id) in memory.
package com.tencent.imsdk.v2;

import java.util.HashMap;
import java.util.Map;

public class V2TIMConversationManager {
    private static final String C2C_PREFIX = "c2c_";

    /** key: login user + "/" + conversationID */
    private final Map<String, V2TIMConversation> conversations = new HashMap<>();

    V2TIMConversationManager() {
    }

    public void getConversation(String conversationID, final V2TIMValueCallback<V2TIMConversation> callback) {
        V2TIMManager manager = V2TIMManager.getInstance();
        if (!manager.isLoggedIn()) {
            V2TIMMessageManager.postError(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        // Group ids ("group_" ones) fail here with 6017; the SDK also returns group conversations.
        if (conversationID == null || !conversationID.startsWith(C2C_PREFIX)) {
            V2TIMMessageManager.postError(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "not a c2c conversation id");
            return;
        }
        final V2TIMConversation conversation = conversation(manager.getLoginUser(), conversationID.substring(C2C_PREFIX.length()));
        manager.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(conversation);
            }
        });
    }

    synchronized V2TIMConversation conversation(String owner, String userID) {
        String key = owner + "/" + C2C_PREFIX + userID;
        V2TIMConversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new V2TIMConversation(C2C_PREFIX + userID);
            conversations.put(key, conversation);
        }
        return conversation;
    }
}
