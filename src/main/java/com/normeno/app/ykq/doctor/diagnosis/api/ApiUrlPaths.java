/*
 * Builds full endpoint addresses by appending a path to one of ApiUrl's three base URLs. Reading
 * any constant here first initializes ApiUrl, so the environment choice is fixed before these
 * strings are built, and they do not change afterwards. Most entries sit on appBaseUrl. Only the
 * three verification-code entries use inthosBaseUrl, and only the version check uses apiBaseUrl.
 */
package com.normeno.app.ykq.doctor.diagnosis.api;

public class ApiUrlPaths {

    /**
     * Ends with a slash, so the caller must append the final path segment; it is not supplied
     * here.
     */
    public static final String messageVerificationCodeUrl = ApiUrl.inthosBaseUrl + "doctorapp/usermanager/getMessageVerificationCode/";

    /**
     * Ends at the query key, so the caller appends the value directly: appending v gives
     * "...getverificationCode?phone=v", and no encoding is applied here.
     */
    public static final String verificationCodeUrl = ApiUrl.inthosBaseUrl + "doctorapp/usermanager/getverificationCode?phone=";
    /**
     * Like messageVerificationCodeUrl, it expects the caller to add a last segment after the
     * trailing slash.
     */
    public static final String loginVerificationCodeUrl = ApiUrl.inthosBaseUrl + "doctorapp/usermanager/getLoginVerificationCode/";
    /**
     * A bare prefix with a trailing slash. Many constants below write out the same "physician/"
     * prefix instead of reusing this one, so editing this value does not move them.
     */
    public static final String physicianUrl = ApiUrl.appBaseUrl + "physician/";
    //处方订单管理
    public static final String prescriptionManageUrl = ApiUrl.appBaseUrl + "physician/prescriptionmanage";

    // 服务配置
    public static final String serviceConfigUrl = ApiUrl.appBaseUrl + "physician/serviceConfig";

    //患者列表
    public static final String patientListUrl = ApiUrl.appBaseUrl + "physician/patientList";

    //服务协议
    public static final String agreementUrl = ApiUrl.appBaseUrl + "physician/agreement";

    //版本检测
    public static final String versionCheckUrl = ApiUrl.apiBaseUrl + "appVersionManager/checkVersionForUpdate";

    // 诊断列表
    public static final String prescriptionDiacrisisUrl = ApiUrl.appBaseUrl + "physician/prescriptiondiacrisis";
    // 新诊断列表
    public static final String prescriptionDiacrisisNewUrl = ApiUrl.appBaseUrl + "physician/prescriptiondiacrisisnew";

    //处方详情
    public static final String prescriptionDetailUrl = ApiUrl.appBaseUrl + "physician/prescriptiondetail";
    //病历管理
    public static final String medicalRecordUrl = ApiUrl.appBaseUrl + "physician/medicalRecord";
    //服务协议
    public static final String serviceAgreementUrl = ApiUrl.appBaseUrl + "physician/serviceagreement";
    //服务协议
    public static final String userServiceAgreementUrl = ApiUrl.appBaseUrl + "physician-ot/service/userServiceAgreement";
    /**
     * Shares the physician-ot/service prefix with userServiceAgreementUrl just above; both sit on
     * appBaseUrl.
     */
    public static final String secretUrl = ApiUrl.appBaseUrl + "physician-ot/service/secret";

    /**
     * Has no trailing slash, unlike physicianUrl, so a caller adding a sub-path must add its own
     * separator.
     */
    public static final String serviceUrl = ApiUrl.appBaseUrl + "physician/service";

    //注销账号
    public static final String cancelAccountUrl = ApiUrl.appBaseUrl + "physician-ot/cancelAccount/cancelPage";

    //设置处方签名密码
    public static final String prescriptionPasswordUrl = ApiUrl.appBaseUrl + "physician/prescriptionPassword";

    //重置处方签名密码
    public static final String resetPrescriptionPasswordUrl = ApiUrl.appBaseUrl + "physician/resetPrescriptionPassword";

    //继续教育
    public static final String courseUrl = ApiUrl.appBaseUrl + "physician-ot/course";

    //bd招募海报
    public static final String bdInvitePosterUrl = ApiUrl.appBaseUrl + "physician-ot/bdInvite/poster";

    //注册
    public static final String registerUrl = ApiUrl.appBaseUrl + "physician-ot/register";

    //准备
    public static final String prepareUrl = ApiUrl.appBaseUrl + "physician-ot/prepare";

    //科室选择
    public static final String departmentUrl = ApiUrl.appBaseUrl + "physician-ot/department";

    //记录
    public static final String recordUrl = ApiUrl.appBaseUrl + "physician-ot/record";

    //收藏列表
    public static final String collectionUrl = ApiUrl.appBaseUrl + "physician-ot/collection";

    //资质列表
    public static final String qualificationUrl = ApiUrl.appBaseUrl + "physician-ot/qualification";

    //药房
    public static final String pharmacyUrl = ApiUrl.appBaseUrl + "physician/pharmacy";

    //用药记录
    public static final String medicationRecordsUrl = ApiUrl.appBaseUrl + "physician/medicationRecords";

    //提现详情
    public static final String withdrawInfoUrl = ApiUrl.appBaseUrl + "physician/withdrawInfo";


}
