/*
 * Inquiry message that adds an inquiry id and a type string to ImMessageBase.
 */
package com.normeno.basecore.message;

/**
 * 问诊的自定义消息，msgType 为消息类型（如 "7" 刷新问诊状态）
 */
public class ImCustomMessage extends ImMessageBase {
    public String inquiryGuid;
    public String msgType;
}
