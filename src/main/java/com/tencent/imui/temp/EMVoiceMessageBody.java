/*
 * Plain holder for a voice message's file path and whole-second length; nothing here checks that
 * the file exists or that the length is positive.
 */
package com.tencent.imui.temp;

/**
 * 语音消息内容：本地文件地址和时长（秒）
 */
public class EMVoiceMessageBody extends EMMessageBody {
    private String localUrl;
    private int length;

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    /**
     * 时长，秒
     */
    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
