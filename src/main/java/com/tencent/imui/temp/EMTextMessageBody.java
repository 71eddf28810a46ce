/*
 * Plain holder for a text message's content; the string is stored as given.
 */
package com.tencent.imui.temp;

/**
 * 文本消息内容
 */
public class EMTextMessageBody extends EMMessageBody {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
