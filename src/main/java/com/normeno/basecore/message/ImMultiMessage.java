/*
 * Merged-forward message that adds one url field to ImMessageBase.
 */
package com.normeno.basecore.message;

/**
 * 合并转发消息，url 为消息内容文件的下载地址
 */
public class ImMultiMessage extends ImMessageBase {
    public String url;
}
