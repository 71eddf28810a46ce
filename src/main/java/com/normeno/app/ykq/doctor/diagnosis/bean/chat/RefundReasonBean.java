/*
 * One selectable refund reason with an id, a label and an isCheck flag.
 */
package com.normeno.app.ykq.doctor.diagnosis.bean.chat;

public class RefundReasonBean {


    /**
     * id : 1
     * reasonName : 问题描述重复，已询问过
     */

    public int id;
    public String reasonName;
    /**
     * Not part of the sample record above, so it stays false until code sets it.
     */
    public boolean isCheck;
}
