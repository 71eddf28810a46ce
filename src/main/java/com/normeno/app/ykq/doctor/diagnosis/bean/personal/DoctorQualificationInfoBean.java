/*
 * Seven public String fields pairing statuses with fail reasons; bankStatus has no reason field,
 * and nothing here validates any of them.
 */
package com.normeno.app.ykq.doctor.diagnosis.bean.personal;

public class DoctorQualificationInfoBean {

    public String basicFailReason;

    public String basicStatus;

    public String bankStatus;

    public String recordFailReason;

    public String recordStatus;

    public String qualificationFailReason;

    public String qualificationStatus;


}
