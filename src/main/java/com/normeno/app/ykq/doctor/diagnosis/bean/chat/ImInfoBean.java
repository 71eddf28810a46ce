/*
 * Public-field holder for chat session details keyed by inquiryGuid.
 */
package com.normeno.app.ykq.doctor.diagnosis.bean.chat;

public class ImInfoBean {
    public String inquiryGuid;
    public String userEasemobId;
    public int inquiryType;
    /**
     * An int here, while HomeMessageListBean stores leftTime as a String and
     * MessageLastDiagnosisBean as a long, so values moved between these classes need conversion.
     */
    public int leftTime;
    public int speedStatus;
}
