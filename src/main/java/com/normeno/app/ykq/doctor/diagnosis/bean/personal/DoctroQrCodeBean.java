/*
 * Holds seven String properties, each behind a plain getter and setter pair, with no validation or
 * other logic. Each setter stores its argument unchanged, so any field never set reads as null.
 */
package com.normeno.app.ykq.doctor.diagnosis.bean.personal;

public class DoctroQrCodeBean {

    private String docDeptName;
    /**
     * Only a String is stored; nothing here loads or checks the image it refers to.
     */
    private String famousPhysicianQrImg;
    private String headPortrait;
    private String name;
    /**
     * Shares several field names with PersonalInfoBean, but the two classes are unrelated and
     * nothing here converts between them.
     */
    private String pracScopeApproval;
    private String titleName;
    private String workInstName;

    public String getDocDeptName() {
        return docDeptName;
    }

    public void setDocDeptName(String docDeptName) {
        this.docDeptName = docDeptName;
    }

    public String getFamousPhysicianQrImg() {
        return famousPhysicianQrImg;
    }

    public void setFamousPhysicianQrImg(String famousPhysicianQrImg) {
        this.famousPhysicianQrImg = famousPhysicianQrImg;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPracScopeApproval() {
        return pracScopeApproval;
    }

    public void setPracScopeApproval(String pracScopeApproval) {
        this.pracScopeApproval = pracScopeApproval;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getWorkInstName() {
        return workInstName;
    }

    public void setWorkInstName(String workInstName) {
        this.workInstName = workInstName;
    }
}
