/*
 * Raw record of one pulled history message. Sender, receiver, body, extension and direction are
 * kept as strings, and the timestamp is kept as formatted text.
 */
package com.normeno.basecore.message;

import android.text.TextUtils;

import com.normeno.lib.util.DateUtils;

public class MessageHistoryItemBean {
    public String msgTo;//接单人
    public String msgFrom;//发单人
    public String msgTimestamp;
    public String msgBodies;
    public String msgId;
    public String msgChatType;
    public String msgExt;
    public String msgDirection;
    public int id;

    /**
     * Parses the timestamp text with the pattern "yyyy-MM-dd HH:mm:ss" through DateUtils into a
     * millisecond value. Null or empty text returns 0 without parsing.
     */
    public long getlMsgTimestamp() {
        if (!TextUtils.isEmpty(msgTimestamp)) {
            return DateUtils.parseToMillis(msgTimestamp, "yyyy-MM-dd HH:mm:ss");
        }
        return 0L;
    }
}
