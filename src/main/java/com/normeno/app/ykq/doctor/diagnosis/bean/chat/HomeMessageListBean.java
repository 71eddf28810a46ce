/*
 * Public-field row for a conversation list entry; ints and booleans default to 0 or false, and the
 * Strings to null, until filled.
 */
package com.normeno.app.ykq.doctor.diagnosis.bean.chat;

public class HomeMessageListBean {

    public String guid;
    public String userId;
    public String userPhoto;
    public String nickName;
    public int sex;
    public String userEasemobId;
    public int imPlatform;
    public String completedLastMsg;
    public String leftTime;
    public boolean loadLastMessage;
    /**
     * Defaults to 0; it is a plain counter with no bounds enforced here.
     */
    public int unReadMessageNum;
    public long messageTime;
    public String inquiryGuid;
    public int inquiryType;
    public String reportLable;
    public int status;
    public int speedStatus;
}
