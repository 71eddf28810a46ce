// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): one message, made by V2TIMMessageManager's
// create calls (or by V2TIMPeer for the other side) and kept in its conversation once sent.
package com.tencent.imsdk.v2;

import java.util.UUID;

public class V2TIMMessage {
    public static final int V2TIM_ELEM_TYPE_NONE = 0;
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    /**
     * Custom messages carry no custom element here and there is no getCustomElem; the SDK's custom
     * messages hold their data in one.
     */
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_ELEM_TYPE_IMAGE = 3;
    public static final int V2TIM_ELEM_TYPE_SOUND = 4;

    public static final int V2TIM_MSG_STATUS_SENDING = 1;
    public static final int V2TIM_MSG_STATUS_SEND_SUCC = 2;
    public static final int V2TIM_MSG_STATUS_SEND_FAIL = 3;

    final String msgID = UUID.randomUUID().toString();
    final int elemType;
    String sender;
    /** C2C 会话对方的 userID */
    String userID;
    /** seconds */
    long timestamp;
    int status;
    /** "" when none is set */
    String cloudCustomData = "";
    V2TIMTextElem textElem;
    V2TIMImageElem imageElem;
    V2TIMSoundElem soundElem;
    /** 接收方是否已读 */
    boolean read;

    V2TIMMessage(int elemType) {
        this.elemType = elemType;
    }

    public String getMsgID() {
        return msgID;
    }

    public int getElemType() {
        return elemType;
    }

    public String getSender() {
        return sender;
    }

    public String getUserID() {
        return userID;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getStatus() {
        return status;
    }

    public String getCloudCustomData() {
        return cloudCustomData;
    }

    public void setCloudCustomData(String cloudCustomData) {
        this.cloudCustomData = cloudCustomData == null ? "" : cloudCustomData;
    }

    public V2TIMTextElem getTextElem() {
        return textElem;
    }

    public V2TIMImageElem getImageElem() {
        return imageElem;
    }

    public V2TIMSoundElem getSoundElem() {
        return soundElem;
    }

    /**
     * The message as the receiver's side holds it: the same content from sender, without the sender's local paths.
     */
    V2TIMMessage copyForReceiver(String sender, long timestamp) {
        V2TIMMessage copy = new V2TIMMessage(elemType);
        copy.sender = sender;
        copy.userID = sender;
        copy.timestamp = timestamp;
        copy.status = V2TIM_MSG_STATUS_SEND_SUCC;
        copy.cloudCustomData = cloudCustomData;
        copy.textElem = textElem;
        if (imageElem != null) {
            copy.imageElem = new V2TIMImageElem(null);
            copy.imageElem.fillImageList(imageElem.path);
        }
        if (soundElem != null) {
            copy.soundElem = new V2TIMSoundElem(soundElem.source, soundElem.getDuration());
            copy.soundElem.path = null;
        }
        return copy;
    }
}
