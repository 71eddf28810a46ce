// Stand-in for the Easemob IM SDK (com.hyphenate): one conversation's messages, oldest first.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    final List<EMMessage> messages = new ArrayList<>();

    EMConversation() {
    }

    public List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages);
    }
}
