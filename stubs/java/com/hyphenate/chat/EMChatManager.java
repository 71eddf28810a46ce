// Stand-in for the Easemob IM SDK (com.hyphenate): keeps the login user's conversations in memory.
// There is no Easemob server here: a sent message is kept in the conversation with its receiver.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {
    /** key: login user + "/" + the other user */
    private final Map<String, EMConversation> conversations = new HashMap<>();

    EMChatManager() {
    }

    /**
     * Loads the stored conversations into memory. They are only ever in memory here.
     */
    public void loadAllConversations() {
    }

    /**
     * Sends message; without a login it is not sent.
     */
    public void sendMessage(EMMessage message) {
        String user = EMClient.getInstance().getCurrentUser();
        if (user == null || message.to == null) {
            return;
        }
        synchronized (conversations) {
            String key = user + "/" + message.to;
            EMConversation conversation = conversations.get(key);
            if (conversation == null) {
                conversation = new EMConversation();
                conversations.put(key, conversation);
            }
            conversation.messages.add(message);
        }
    }

    /**
     * The conversation with username, or null when there is none.
     */
    public EMConversation getConversation(String username) {
        synchronized (conversations) {
            return conversations.get(EMClient.getInstance().getCurrentUser() + "/" + username);
        }
    }
}
