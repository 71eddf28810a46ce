/*
 * Public-field holder with no methods; callers read and write each field directly, and failCount
 * starts at zero until assigned.
 */
package com.normeno.app.ykq.doctor.diagnosis.bean.face;

public class FaceVerifyBean {
    public String faceId;
    public String agreementNo;
    public String openApiNonce;
    public String openApiAppVersion;
    public String openApiSign;
    public String openApiUserId;
    public int failCount;

}
