/*
 * Text chat message with conversation and sender ids and a retry counter. Requests for recommended
 * medication also fill in the order number, patient id and inquiry source.
 */
package com.normeno.basecore.message;

public class ImTextMessage extends ImMessageBase {
    public String text;
    //会话id
    public String conversationId;
    public String senderId;
    public int retryCount;

    /**
     * 请求推荐用药（type 100003）时的问诊单号、患者 id 和问诊来源
     */
    public String orderNo;
    public String userId;
    public int inquirySource;
}
