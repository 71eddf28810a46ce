// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): one C2C conversation of a login user, with
// its messages, oldest first, and the count of received messages not yet marked read.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMConversation {
    final String conversationID;
    final List<V2TIMMessage> messages = new ArrayList<>();
    /**
     * There is no getUnreadCount or getConversationID, unlike the SDK.
     */
    int unreadCount;

    V2TIMConversation(String conversationID) {
        this.conversationID = conversationID;
    }

    /** The newest message, or null while the conversation is empty. */
    public V2TIMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }
}
