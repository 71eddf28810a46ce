/*
 * Plain holder with public mutable fields and no behaviour; unset strings stay null and failCount
 * starts at zero.
 */
package com.normeno.app.ykq.doctor.diagnosis.bean.face;

public class FaceValidateResultBean {

    public String type;
    public String errorCode;
    public String errorReason;
    public boolean isCancel;
    public boolean isSuccess;
    public int failCount;

}
