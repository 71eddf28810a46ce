/*
 * Bean for a saved reply text tied to a doctor. It exposes two accessor pairs over the same two
 * fields, so a write through either name is visible through the other.
 */
package com.normeno.app.ykq.doctor.diagnosis.bean.chat;

public class CommonUsedWordBean {

    /**
     * id : 1
     * replyContent : 示例文字
     * doctorGuid : JKSJLDKJ
     */

    private String id;
    private String replyContent;
    private String doctorGuid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    /**
     * Reads doctorGuid; the accessor name differs from the field name.
     */
    public String getDoctorId() {
        return doctorGuid;
    }

    public void setDoctorId(String doctorId) {
        this.doctorGuid = doctorId;
    }

    /**
     * Alias of getReplyContent: both read replyContent, and setText likewise overwrites the same
     * field as setReplyContent.
     */
    public String getText() {
        return replyContent;
    }

    public void setText(String text) {
        this.replyContent = text;
    }
}
