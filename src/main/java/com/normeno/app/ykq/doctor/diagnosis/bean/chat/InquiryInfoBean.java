/*
 * Model of one inquiry as the doctor side sees it: patient details, medical screening answers as
 * int codes, inquiry status and type, and the last diagnosis with its prescription lines. Private
 * fields use getters and setters, while the newer public fields are read and written directly
 * without accessors, so both styles hold data. The diagnosis exists in two independent forms, the
 * raw lastDiagnosis String and the parsed LastDiagnosisBean, and this class never converts one
 * into the other. Only two methods carry logic: getRecommendType substitutes a default, and the
 * nested getProductName picks between two names.
 */
package com.normeno.app.ykq.doctor.diagnosis.bean.chat;

import android.text.TextUtils;

import java.util.List;

public class InquiryInfoBean {


    /**
     * allergySymptom : 3
     * inquirySource : 3
     * inquiryStatus : 1
     * inquiryType : 2
     * isEffective : 1
     * lastDiagnosis :
     * liverAndRenalFunction : 2
     * medicineType : 1
     * patientSex : 1
     * patientUnifiedAag : 28
     * pregnancyAndLactation : 3
     */

    private int allergySymptom;
    private int inquirySource;
    private int inquiryStatus;
    private int inquiryType;
    private String lastDiagnosis;
    /**
     * Public and also wrapped by getLastDiagnosisBean and setLastDiagnosisBean, so either path
     * reads or replaces the same reference; it is null until assigned.
     */
    public LastDiagnosisBean lastDiagnosisBean;
    private int liverAndRenalFunction;
    private int medicineType;
    private String patientGuid;
    private String patientName;
    private int patientSex;
    /**
     * A String, although the sample in the comment above shows a number, so any arithmetic on it
     * needs parsing by the caller.
     */
    private String patientUnifiedAag;
    private String physicianEasemobId;
    private String physicianName;
    private int pregnancyAndLactation;
    private String allergySymptomExplain;
    /**
     * Separate from the int inquiryStatus; the two are stored independently and are not
     * cross-checked.
     */
    private String status;
    private int speedStatus;
    private String inquiryId;
    private String refundReasons;
    /**
     * Public fields from here on have no getters or setters, except isChannel and isEffective
     * further down.
     */
    public int patientSwitchV2;
    public boolean isChannel;
    public String prescriptionGuid; //处方ID
    public String recommendType;
    public int prescriptionStatus;
    public String childCopywriting; //儿童文案
    public int serverType; //服务类型
    public String guardianName; //监护人
    public String telephone; //手机号
    public String emergencyContact; //紧急联系人
    public String currentAddress; //现住址
    public String personalHistory; //个人史
    public String currentIllnessDesc; //现病史
    private String medicalHistory; //既往史
    /**
     * Null unless assigned; callers reading firstInquiry or subsequentInquiry must check it first.
     */
    public TipsText tipsText; //文案
    /**
     * A String here but an int in MessageLastDiagnosisBean, so the two classes do not share a
     * representation of the same flag.
     */
    public String isEffective;


    public int getAllergySymptom() {
        return allergySymptom;
    }

    public String getChildCopywriting() {
        return childCopywriting;
    }


    /**
     * Getter and setter are named isChannel and setChannel for the field isChannel, so JavaBeans
     * introspection sees the property name channel.
     */
    public boolean isChannel() {
        return isChannel;
    }

    public String getInquiryId() {
        return inquiryId;
    }

    public int getInquirySource() {
        return inquirySource;
    }

    public int getInquiryStatus() {
        return inquiryStatus;
    }

    public int getInquiryType() {
        return inquiryType;
    }

    public String getIsEffective() {
        return isEffective;
    }

    public String getLastDiagnosis() {
        return lastDiagnosis;
    }

    public LastDiagnosisBean getLastDiagnosisBean() {
        return lastDiagnosisBean;
    }

    public int getLiverAndRenalFunction() {
        return liverAndRenalFunction;
    }

    public String getMedicalHistory() {
        return medicalHistory;
    }

    public int getMedicineType() {
        return medicineType;
    }

    public String getPatientGuid() {
        return patientGuid;
    }

    public String getPatientName() {
        return patientName;
    }

    public int getPatientSex() {
        return patientSex;
    }

    public String getPatientUnifiedAag() {
        return patientUnifiedAag;
    }

    public String getPhysicianEasemobId() {
        return physicianEasemobId;
    }

    public String getPhysicianName() {
        return physicianName;
    }

    public int getPregnancyAndLactation() {
        return pregnancyAndLactation;
    }

    // 未设置时默认为 "0"
    public String getRecommendType() {
        // Only null is replaced: setRecommendType(null) makes this return "0", while
        // setRecommendType("") returns "" unchanged.
        String recommendType = this.recommendType;
        return recommendType == null ? "0" : recommendType;
    }

    public void setAllergySymptom(int allergySymptom) {
        this.allergySymptom = allergySymptom;
    }

    public void setChannel(boolean channel) {
        isChannel = channel;
    }

    public void setChildCopywriting(String childCopywriting) {
        this.childCopywriting = childCopywriting;
    }

    public void setInquiryId(String inquiryId) {
        this.inquiryId = inquiryId;
    }

    public void setInquirySource(int inquirySource) {
        this.inquirySource = inquirySource;
    }

    public void setInquiryStatus(int inquiryStatus) {
        this.inquiryStatus = inquiryStatus;
    }

    public void setInquiryType(int inquiryType) {
        this.inquiryType = inquiryType;
    }

    public void setIsEffective(String isEffective) {
        this.isEffective = isEffective;
    }

    public void setLastDiagnosis(String lastDiagnosis) {
        this.lastDiagnosis = lastDiagnosis;
    }

    public void setLastDiagnosisBean(LastDiagnosisBean lastDiagnosisBean) {
        this.lastDiagnosisBean = lastDiagnosisBean;
    }

    public void setLiverAndRenalFunction(int liverAndRenalFunction) {
        this.liverAndRenalFunction = liverAndRenalFunction;
    }

    public void setMedicalHistory(String medicalHistory) {
        this.medicalHistory = medicalHistory;
    }

    public void setMedicineType(int medicineType) {
        this.medicineType = medicineType;
    }

    public void setPatientGuid(String patientGuid) {
        this.patientGuid = patientGuid;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setPatientSex(int patientSex) {
        this.patientSex = patientSex;
    }

    public void setPatientUnifiedAag(String patientUnifiedAag) {
        this.patientUnifiedAag = patientUnifiedAag;
    }

    public void setPhysicianEasemobId(String physicianEasemobId) {
        this.physicianEasemobId = physicianEasemobId;
    }

    public void setPhysicianName(String physicianName) {
        this.physicianName = physicianName;
    }

    public void setPregnancyAndLactation(int pregnancyAndLactation) {
        this.pregnancyAndLactation = pregnancyAndLactation;
    }

    public void setRecommendType(String recommendType) {
        this.recommendType = recommendType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getSpeedStatus() {
        return speedStatus;
    }

    public void setSpeedStatus(int speedStatus) {
        this.speedStatus = speedStatus;
    }

    public String getAllergySymptomExplain() {
        return allergySymptomExplain;
    }

    public void setAllergySymptomExplain(String allergySymptomExplain) {
        this.allergySymptomExplain = allergySymptomExplain;
    }

    public String getRefundReasons() {
        return refundReasons;
    }

    public void setRefundReasons(String refundReasons) {
        this.refundReasons = refundReasons;
    }

    /**
     * Holds two text variants, one for a first inquiry and one for a follow-up; choosing between
     * them is left to callers.
     */
    public static class TipsText {
        public String firstInquiry;
        public String subsequentInquiry;
    }

    /**
     * Parsed form of the last diagnosis. Its list fields have no initializer, so they are null
     * rather than empty when absent and must be checked before iterating.
     */
    public static class LastDiagnosisBean {

        /**
         * diagnosisCode : 1
         * offlineDiagnosis : null
         * sideEffects : 2
         * prescriptionDetail : [{"singleDose":1,"medicinesPackageUtil":"盒","singleUnit":"克","attributeSpecification":"分类","quantity":1,"directions":"分两次服用","productPref":"右归丸","dosage":1,"productPrice":"0.01","useFrequency":"每日一次"}]
         * diagnosis : 1
         */

        public String diagnosis;
        public String diagnosisCode;
        public String mainSuit;
        public String offlineDiagnosis;
        /**
         * An int code that defaults to 0 when not set.
         */
        public int sideEffects;
        public List<PrescriptionDetailBean> prescriptionDetail;
        /**
         * Same element type as prescriptionDetail, kept as a separate list; nothing here merges
         * the two.
         */
        public List<PrescriptionDetailBean> prescriptionTCMDetail;
        public List<String> checkImageList;


        /**
         * One prescription line. Quantities, doses and price are all Strings, so no numeric
         * parsing or validation happens here.
         */
        public static class PrescriptionDetailBean {
            /**
             * singleDose : 1
             * medicinesPackageUtil : 盒
             * singleUnit : 克
             * attributeSpecification : 分类
             * quantity : 1
             * directions : 分两次服用
             * productPref : 右归丸
             * dosage : 1
             * productPrice : 0.01
             * useFrequency : 每日一次
             */

            public String singleDose;
            public String medicinesPackageUtil;
            public String singleUnit;
            public String attributeSpecification;
            public String quantity;
            public String directions;
            public String productPref;
            public String dosage;
            public String productPrice;
            public String useFrequency;
            public String commonName;
            public String medicinesQuasiName;

            // 优先返回通用名，为空时返回商品名
            public String getProductName() {
                // TextUtils.isEmpty is true for null or "", so commonName "" with productName "X"
                // returns "X"; a commonName of " " is not empty and is returned as is, and if both
                // are empty the result is productName, possibly null.
                return TextUtils.isEmpty(commonName) ? productName : commonName;
            }

            public String productName;
        }
    }

}
