/*
 * Public-field record for a finished or pending inquiry in a message list, covering patient
 * identity, inquiry type and status, a refund flag with its reason, a countdown and an audit
 * status. It holds no logic; fields read as null, 0 or false until filled.
 */
package com.normeno.app.ykq.doctor.diagnosis.bean.chat;

public class MessageLastDiagnosisBean {

    public int patientId;
    public String patientName;
    public String guid;
    public String userId;
    public String userPhoto;
    public String nickName;
    public String diagnosisEndTime;
    public String inquiryGuid;
    /**
     * The boolean refund and the String refundReason are independent; nothing enforces a reason
     * when refund is true.
     */
    public boolean refund;
    public int isEffective;
    public String reportLable;
    public int inquiryType;
    public int inquirySource;
    public int status;
    public int speedStatus;
    public String patientGender;
    public String patientAge;
    public long leftTime;//倒计时
    public int auditStatus;//审核状态
    public String refundReason;

}
