package com.normeno.basecore.message;

/**
 * Text message. Its fields start as null or 0 and are set by the caller after construction.
 */
public class ImTextMessage extends ImMessageBase {
    public String text;
    //会话id
    public String conversationId;
    public String senderId;
    public int retryCount;
}
