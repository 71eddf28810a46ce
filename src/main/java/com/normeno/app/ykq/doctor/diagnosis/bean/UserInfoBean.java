/*
 * Mutable JavaBean for a doctor's account profile, made only of private String fields, one boolean
 * and matching getters and setters, with no validation or logic beyond storing values. Three
 * review areas (basic, qualification, record) each keep a status string and a fail-reason string,
 * and bankStatus stands alone. Two tokens start as empty strings while every other String field
 * starts as null, so callers that read the tokens before any setter runs get "" rather than null.
 * Instances can go through Java serialization because every field is a String or a boolean.
 */
package com.normeno.app.ykq.doctor.diagnosis.bean;

import java.io.Serializable;

/**
 * Implements Serializable with only String and boolean fields, so any field of a non-serializable
 * type added later would make object serialization throw NotSerializableException.
 */
public class UserInfoBean implements Serializable {
    private String accountId;
    private String bankStatus;
    private String basicFailReason;
    /**
     * basicStatus, qualificationStatus and recordStatus each pair with a ...FailReason field; all
     * are free Strings, so nothing here ties a reason to a particular status value.
     */
    private String basicStatus;
    private String deptName;
    private String doctorGoodAt;
    private String doctorHeadPhoto;
    private String doctorInstitutionName;
    private String doctorIntroduction;
    private String doctorName;
    private String doctorPhone;
    private String doctorProfessionalTitleName;
    /**
     * Uses the same easeMoUserId and easeMoUserPassword names as ImAccountInfoBean, but nothing
     * here copies values between the two classes.
     */
    private String easeMoUserId;
    private String easeMoUserPassword;
    private String guid;
    private String id;
    private String qualificationFailReason;
    private String qualificationStatus;
    private String recordFailReason;
    private String recordStatus;
    //腾讯云im id
    private String tencentImUserId;
    //腾讯云im 密钥
    private String tencentImUserSig;

    public String getTencentImUserId() {
        return tencentImUserId;
    }

    public void setTencentImUserId(String tencentImUserId) {
        this.tencentImUserId = tencentImUserId;
    }

    public String getTencentImUserSig() {
        return tencentImUserSig;
    }

    public void setTencentImUserSig(String tencentImUserSig) {
        this.tencentImUserSig = tencentImUserSig;
    }

    /**
     * Declared above its field, which Java allows; returns "" until setToken is called, because
     * the field has an initializer and the other Strings do not.
     */
    public String getToken() {
        return token;
    }

    //正常token
    private String token = "";
    //临时token
    private String tempToken = "";

    /**
     * Starts false. Its accessors are isHideQualification and setHideQualification, so JavaBeans
     * introspection derives the property name hideQualification from them, not
     * isHideQualification.
     */
    private boolean isHideQualification;

    /**
     * Returns "" until setTempToken is called, and null if a caller stores null.
     */
    public String getTempToken() {
        return tempToken;
    }

    public void setTempToken(String tempToken) {
        this.tempToken = tempToken;
    }

    public boolean isHideQualification() {
        return isHideQualification;
    }

    public void setHideQualification(boolean hideQualification) {
        isHideQualification = hideQualification;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getBankStatus() {
        return bankStatus;
    }

    public String getBasicFailReason() {
        return basicFailReason;
    }

    public String getBasicStatus() {
        return basicStatus;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getDoctorGoodAt() {
        return doctorGoodAt;
    }

    public String getDoctorHeadPhoto() {
        return doctorHeadPhoto;
    }

    public String getDoctorInstitutionName() {
        return doctorInstitutionName;
    }

    public String getDoctorIntroduction() {
        return doctorIntroduction;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getDoctorPhone() {
        return doctorPhone;
    }

    public String getDoctorProfessionalTitleName() {
        return doctorProfessionalTitleName;
    }

    public String getEaseMoUserId() {
        return easeMoUserId;
    }

    public String getEaseMoUserPassword() {
        return easeMoUserPassword;
    }

    public String getGuid() {
        return guid;
    }

    public String getId() {
        return id;
    }

    public String getQualificationFailReason() {
        return qualificationFailReason;
    }

    public String getQualificationStatus() {
        return qualificationStatus;
    }

    public String getRecordFailReason() {
        return recordFailReason;
    }

    public String getRecordStatus() {
        return recordStatus;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setBankStatus(String bankStatus) {
        this.bankStatus = bankStatus;
    }

    public void setBasicFailReason(String basicFailReason) {
        this.basicFailReason = basicFailReason;
    }

    public void setBasicStatus(String basicStatus) {
        this.basicStatus = basicStatus;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setDoctorGoodAt(String doctorGoodAt) {
        this.doctorGoodAt = doctorGoodAt;
    }

    public void setDoctorHeadPhoto(String doctorHeadPhoto) {
        this.doctorHeadPhoto = doctorHeadPhoto;
    }

    public void setDoctorInstitutionName(String doctorInstitutionName) {
        this.doctorInstitutionName = doctorInstitutionName;
    }

    public void setDoctorIntroduction(String doctorIntroduction) {
        this.doctorIntroduction = doctorIntroduction;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public void setDoctorPhone(String doctorPhone) {
        this.doctorPhone = doctorPhone;
    }

    public void setDoctorProfessionalTitleName(String doctorProfessionalTitleName) {
        this.doctorProfessionalTitleName = doctorProfessionalTitleName;
    }

    public void setEaseMoUserId(String easeMoUserId) {
        this.easeMoUserId = easeMoUserId;
    }

    public void setEaseMoUserPassword(String easeMoUserPassword) {
        this.easeMoUserPassword = easeMoUserPassword;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setQualificationFailReason(String qualificationFailReason) {
        this.qualificationFailReason = qualificationFailReason;
    }

    public void setQualificationStatus(String qualificationStatus) {
        this.qualificationStatus = qualificationStatus;
    }

    public void setRecordFailReason(String recordFailReason) {
        this.recordFailReason = recordFailReason;
    }

    public void setRecordStatus(String recordStatus) {
        this.recordStatus = recordStatus;
    }

    /**
     * Stores whatever it is given, including null, after which getToken returns null instead of
     * the initial "".
     */
    public void setToken(String token) {
        this.token = token;
    }
}
