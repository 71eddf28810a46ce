/*
 * Message model the chat screen works with: ids, parties, time, direction, send status, type and
 * one body object, plus the IM SDK's V2TIMMessage it may wrap. The attribute getters all go
 * through ext(), which parses the wrapped message's cloudCustomData as JSON afresh on each call,
 * so a change to that data is seen on the next read. Without a wrapped message, or with data that
 * is not JSON, every getter falls back to its default.
 */
package com.tencent.imui.temp;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天界面使用的消息：由腾讯 IM 的 V2TIMMessage 或服务端历史记录转换而来。
 * 扩展属性（inquiryId 等）取自 timMessage 的 cloudCustomData。
 */
public class EMMessage {

    public enum Type {
        TXT, IMAGE, VOICE, CMD
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public enum Status {
        CREATE, INPROGRESS, SUCCESS, FAIL
    }

    private String msgId;
    private String from;
    /**
     * to and timMessage have package access, so other classes in this package can set them
     * directly without the setters.
     */
    String to;
    private String conversationId;
    private long msgTime;
    private Direct direct;
    private Status status;
    private Type type;
    private EMMessageBody body;
    V2TIMMessage timMessage;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    /**
     * 消息时间，毫秒
     */
    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public Direct getDirect() {
        return direct;
    }

    public void setDirect(Direct direct) {
        this.direct = direct;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public void setBody(EMMessageBody body) {
        this.body = body;
    }

    public V2TIMMessage getTimMessage() {
        return timMessage;
    }

    public void setTimMessage(V2TIMMessage timMessage) {
        this.timMessage = timMessage;
    }

    /**
     * 扩展属性，没有时为 null
     */
    public String getStringAttribute(String key) {
        return getStringAttribute(key, null);
    }

    public String getStringAttribute(String key, String defaultValue) {
        JSONObject ext = ext();
        // The key must be present; a present value that is not a string comes back as its text,
        // e.g. the number 3 gives "3".
        return ext != null && ext.has(key) ? ext.optString(key, defaultValue) : defaultValue;
    }

    public boolean getBooleanAttribute(String key, boolean defaultValue) {
        JSONObject ext = ext();
        // optBoolean also accepts the strings "true" and "false"; any other value, or a missing
        // key, gives defaultValue.
        return ext != null ? ext.optBoolean(key, defaultValue) : defaultValue;
    }

    /**
     * cloudCustomData 解析成的 JSON；没有 timMessage（历史图片、语音）或数据不是 JSON 时为 null
     */
    private JSONObject ext() {
        // Missing or empty data counts as no attributes, so no parse is attempted.
        if (timMessage == null || TextUtils.isEmpty(timMessage.getCloudCustomData())) {
            return null;
        }
        try {
            return new JSONObject(timMessage.getCloudCustomData());
        } catch (JSONException e) {
            return null;
        }
    }
}
