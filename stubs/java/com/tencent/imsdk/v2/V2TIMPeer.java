// Not part of the Tencent IM SDK: the stand-in's entry point for the other side of a chat (the
// patient, whose app is not here). A message sent through it is kept in the receiver's
// conversation and, when the receiver is the logged-in user, reaches the advanced message listeners
// as a received message.
package com.tencent.imsdk.v2;

public final class V2TIMPeer {

    private V2TIMPeer() {
    }

    /**
     * A command message: it has no content of its own, only its cloud custom data.
     */
    public static V2TIMMessage createCustomMessage(String cloudCustomData) {
        V2TIMMessage message = new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM);
        message.setCloudCustomData(cloudCustomData);
        return message;
    }

    /**
     * Sends message (made with V2TIMMessageManager's create calls or createCustomMessage) from
     * fromUserID to toUserID, and returns the message as the receiver holds it.
     */
    public static V2TIMMessage send(String fromUserID, String toUserID, V2TIMMessage message) {
        V2TIMMessage received = message.copyForReceiver(fromUserID, System.currentTimeMillis() / 1000);
        V2TIMConversation conversation = V2TIMManager.getConversationManager().conversation(toUserID, fromUserID);
        conversation.messages.add(received);
        conversation.unreadCount++;
        V2TIMManager manager = V2TIMManager.getInstance();
        if (manager.isLoggedIn() && toUserID.equals(manager.getLoginUser())) {
            V2TIMManager.getMessageManager().dispatchNewMessage(received);
        }
        return received;
    }
}
