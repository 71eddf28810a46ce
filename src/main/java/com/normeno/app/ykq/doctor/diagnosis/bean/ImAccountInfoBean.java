/*
 * Public-field holder for two id and password pairs, one prefixed easeMo and one tx.
 */
package com.normeno.app.ykq.doctor.diagnosis.bean;

public class ImAccountInfoBean {
    public String easeMoUserId;
    public String easeMoUserPassword;
    public String txId;
    public String txPassword;
}
