package com.normeno.app.ykq.doctor.diagnosis.bean.personal;

/**
 * The int status fields default to 0, which matches the documented no-record value when a field is
 * never set.
 */
public class CaAuthenticationStatusBean {


    /**
     * boolean型
     * true 存在注册用户
     * false 不存在即未实名认证
     */
    public boolean eqb;

    /**
     * int型
     * 0: 无记录    1 : 已认证  2: 认证中  3:认证失败
     */

    public int certifyStatus;//实名认证状态

    /**
     *  * int型
     *  * 0: 无记录    1 : 已知情同意确认  2: 已知情同意确认
     */
    public int agreementStatus;//知情同意书 全职(基本信息)

    /**
     * int型
     * 0: 无记录    1 :  兼职已认证   2: 兼职已拒绝
     */
    public int partTimeAgreementStatus;//兼执已知情同意书

    /**
     * int型
     * 0: 无记录    1 : 已上传   2: 拒绝上传原因
     */
    public int signatureStatus;//签名上传



}
