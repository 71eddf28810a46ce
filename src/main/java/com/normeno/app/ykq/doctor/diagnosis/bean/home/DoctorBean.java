/*
 * Holds one doctor record as private fields, each reached through its own getter and setter pair,
 * with no other logic in the class. Each setter stores its argument as given, so null or empty
 * values pass through unchecked, and no call order is required between setters. Several identifier
 * fields sit beside matching display-name fields, but nothing here keeps a pair in step, so a
 * caller changing one must update the other itself if they are meant to agree. The two long
 * timestamps default to 0 and the boolean flag to false until their setters run.
 */
package com.normeno.app.ykq.doctor.diagnosis.bean.home;

/**
 * No equals or hashCode override is declared, so two instances with the same id still compare as
 * different objects in sets and maps.
 */
public class DoctorBean {

    /**
     * Reads 0 if never set; this class fixes neither the unit nor the epoch of the value.
     */
    private long createDateTime;
    private String createUserCompany;
    private String createUserId;
    private String createUserName;
    /**
     * deptId and deptName are independent fields; setting one leaves the other as it was.
     */
    private String deptId;
    private String deptName;
    private String doctorExamineName;
    /**
     * Stored as a free String; no allowed set of status values is checked here.
     */
    private String doctorExamineStatus;
    private String doctorExamineUserId;
    private String doctorExamineUserName;
    private String doctorGoodAt;
    /**
     * The normal and big photo fields are filled separately; setting one never fills or clears the
     * other.
     */
    private String doctorHeadPhoto;
    private String doctorHeadPhotoBig;
    /**
     * Kept as a plain String with no format or length check in its setter.
     */
    private String doctorIdCard;
    private String doctorInstitutionId;
    private String doctorInstitutionName;
    private String doctorIntroduction;
    private String doctorLabel;
    private String doctorName;
    /**
     * doctorPhone and doctorTelPhone are distinct fields, so reading one never falls back to the
     * other when it is null.
     */
    private String doctorPhone;
    private String doctorProfessionalTitleId;
    private String doctorProfessionalTitleName;
    /**
     * Only a String is held; nothing in this class creates or checks an image from it.
     */
    private String doctorQrCode;
    private String doctorSittingNotes;
    private String doctorTelPhone;
    private String employeeCard;
    private String factoryId;
    private String factoryName;
    private String id;
    /**
     * isExpertName is a String kept apart from the boolean doctorIsExpert; nothing here derives
     * one from the other, so the two can disagree.
     */
    private String isExpertName;
    private String medicalQualificationCertificate;
    /**
     * status and statusName are both free strings with no mapping between them in this class.
     */
    private String status;
    private String statusName;
    /**
     * Only setUpdateDateTime changes this value, so calling any other setter leaves the update
     * time untouched.
     */
    private long updateDateTime;
    private String updateUserId;
    private String updateUserName;
    /**
     * Defaults to false, so a bean whose setter was never called reads as false rather than as
     * unknown.
     */
    private boolean doctorIsExpert;

    public long getCreateDateTime() {
        return createDateTime;
    }

    /**
     * Accepts any long, including negative values, with no range check.
     */
    public void setCreateDateTime(long createDateTime) {
        this.createDateTime = createDateTime;
    }

    public String getCreateUserCompany() {
        return createUserCompany;
    }

    public void setCreateUserCompany(String createUserCompany) {
        this.createUserCompany = createUserCompany;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDoctorExamineName() {
        return doctorExamineName;
    }

    public void setDoctorExamineName(String doctorExamineName) {
        this.doctorExamineName = doctorExamineName;
    }

    public String getDoctorExamineStatus() {
        return doctorExamineStatus;
    }

    public void setDoctorExamineStatus(String doctorExamineStatus) {
        this.doctorExamineStatus = doctorExamineStatus;
    }

    public String getDoctorExamineUserId() {
        return doctorExamineUserId;
    }

    public void setDoctorExamineUserId(String doctorExamineUserId) {
        this.doctorExamineUserId = doctorExamineUserId;
    }

    public String getDoctorExamineUserName() {
        return doctorExamineUserName;
    }

    public void setDoctorExamineUserName(String doctorExamineUserName) {
        this.doctorExamineUserName = doctorExamineUserName;
    }

    public String getDoctorGoodAt() {
        return doctorGoodAt;
    }

    public void setDoctorGoodAt(String doctorGoodAt) {
        this.doctorGoodAt = doctorGoodAt;
    }

    public String getDoctorHeadPhoto() {
        return doctorHeadPhoto;
    }

    public void setDoctorHeadPhoto(String doctorHeadPhoto) {
        this.doctorHeadPhoto = doctorHeadPhoto;
    }

    public String getDoctorHeadPhotoBig() {
        return doctorHeadPhotoBig;
    }

    public void setDoctorHeadPhotoBig(String doctorHeadPhotoBig) {
        this.doctorHeadPhotoBig = doctorHeadPhotoBig;
    }

    public String getDoctorIdCard() {
        return doctorIdCard;
    }

    public void setDoctorIdCard(String doctorIdCard) {
        this.doctorIdCard = doctorIdCard;
    }

    public String getDoctorInstitutionId() {
        return doctorInstitutionId;
    }

    public void setDoctorInstitutionId(String doctorInstitutionId) {
        this.doctorInstitutionId = doctorInstitutionId;
    }

    public String getDoctorInstitutionName() {
        return doctorInstitutionName;
    }

    public void setDoctorInstitutionName(String doctorInstitutionName) {
        this.doctorInstitutionName = doctorInstitutionName;
    }

    public String getDoctorIntroduction() {
        return doctorIntroduction;
    }

    public void setDoctorIntroduction(String doctorIntroduction) {
        this.doctorIntroduction = doctorIntroduction;
    }

    public String getDoctorLabel() {
        return doctorLabel;
    }

    public void setDoctorLabel(String doctorLabel) {
        this.doctorLabel = doctorLabel;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDoctorPhone() {
        return doctorPhone;
    }

    public void setDoctorPhone(String doctorPhone) {
        this.doctorPhone = doctorPhone;
    }

    public String getDoctorProfessionalTitleId() {
        return doctorProfessionalTitleId;
    }

    public void setDoctorProfessionalTitleId(String doctorProfessionalTitleId) {
        this.doctorProfessionalTitleId = doctorProfessionalTitleId;
    }

    public String getDoctorProfessionalTitleName() {
        return doctorProfessionalTitleName;
    }

    public void setDoctorProfessionalTitleName(String doctorProfessionalTitleName) {
        this.doctorProfessionalTitleName = doctorProfessionalTitleName;
    }

    public String getDoctorQrCode() {
        return doctorQrCode;
    }

    public void setDoctorQrCode(String doctorQrCode) {
        this.doctorQrCode = doctorQrCode;
    }

    public String getDoctorSittingNotes() {
        return doctorSittingNotes;
    }

    public void setDoctorSittingNotes(String doctorSittingNotes) {
        this.doctorSittingNotes = doctorSittingNotes;
    }

    public String getDoctorTelPhone() {
        return doctorTelPhone;
    }

    public void setDoctorTelPhone(String doctorTelPhone) {
        this.doctorTelPhone = doctorTelPhone;
    }

    public String getEmployeeCard() {
        return employeeCard;
    }

    public void setEmployeeCard(String employeeCard) {
        this.employeeCard = employeeCard;
    }

    public String getFactoryId() {
        return factoryId;
    }

    public void setFactoryId(String factoryId) {
        this.factoryId = factoryId;
    }

    public String getFactoryName() {
        return factoryName;
    }

    public void setFactoryName(String factoryName) {
        this.factoryName = factoryName;
    }

    public String getId() {
        return id;
    }

    /**
     * Replaces the identifier in place; because no equals or hashCode override is declared, a bean
     * already stored in a hash-based collection keeps its slot regardless of this change.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getIsExpertName() {
        return isExpertName;
    }

    public void setIsExpertName(String isExpertName) {
        this.isExpertName = isExpertName;
    }

    public String getMedicalQualificationCertificate() {
        return medicalQualificationCertificate;
    }

    public void setMedicalQualificationCertificate(String medicalQualificationCertificate) {
        this.medicalQualificationCertificate = medicalQualificationCertificate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public long getUpdateDateTime() {
        return updateDateTime;
    }

    /**
     * Not tied to setCreateDateTime, so an update time earlier than the create time is stored
     * without complaint.
     */
    public void setUpdateDateTime(long updateDateTime) {
        this.updateDateTime = updateDateTime;
    }

    public String getUpdateUserId() {
        return updateUserId;
    }

    public void setUpdateUserId(String updateUserId) {
        this.updateUserId = updateUserId;
    }

    public String getUpdateUserName() {
        return updateUserName;
    }

    public void setUpdateUserName(String updateUserName) {
        this.updateUserName = updateUserName;
    }

    /**
     * The boolean getter uses the is prefix, so JavaBeans introspection names this property
     * doctorIsExpert, matching the setter below.
     */
    public boolean isDoctorIsExpert() {
        return doctorIsExpert;
    }

    public void setDoctorIsExpert(boolean doctorIsExpert) {
        this.doctorIsExpert = doctorIsExpert;
    }
}
