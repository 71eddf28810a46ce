/*
 * Recall message naming the conversation and the id of the withdrawn message.
 */
package com.normeno.basecore.message;

public class ImRecallMessage extends ImMessageBase {
    //会话id
    public String conversationId;
    //撤回id
    public String msgId;
}
