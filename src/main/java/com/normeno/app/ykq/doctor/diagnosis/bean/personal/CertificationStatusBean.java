/*
 * Public code and message pair with no methods; code starts at 0.
 */
package com.normeno.app.ykq.doctor.diagnosis.bean.personal;

public class CertificationStatusBean {


    /**
     * code : 1
     * msg : 您的实名认证已通过，现可以发布延伸服务
     */

    public int code;
    public String msg;
}
