/*
 * Holds a doctor profile as private String fields plus one nested UserDoctorPhysicianDtoBean, all
 * reached through getter and setter pairs with no other logic. The outer and nested beans each
 * carry their own guid, and no code here copies or compares them, so the two values can differ.
 * The nested object is held by reference: the getter returns the stored instance itself, so
 * changes made through it show in this bean, and it stays null until its setter is called.
 */
package com.normeno.app.ykq.doctor.diagnosis.bean.personal;

public class PersonalInfoBean {

    private String docComment;
    /**
     * Code and name fields such as docDeptCode and docDeptName are set independently; nothing
     * keeps a code matched to its name.
     */
    private String docDeptCode;
    private String docDeptName;
    private String guid;
    /**
     * Kept as a plain String with no format check in its setter.
     */
    private String idCard;
    private String pracScopeApproval;
    private String professional;
    private String titleCode;
    private String titleName;
    /**
     * Null until setUserDoctorPhysicianDto runs, so a caller chaining a getter into it must check
     * for null first.
     */
    private UserDoctorPhysicianDtoBean userDoctorPhysicianDto;
    private String workInstCode;
    private String workInstName;

    public String getDocComment() {
        return docComment;
    }

    public void setDocComment(String docComment) {
        this.docComment = docComment;
    }

    public String getDocDeptCode() {
        return docDeptCode;
    }

    public void setDocDeptCode(String docDeptCode) {
        this.docDeptCode = docDeptCode;
    }

    public String getDocDeptName() {
        return docDeptName;
    }

    public void setDocDeptName(String docDeptName) {
        this.docDeptName = docDeptName;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getPracScopeApproval() {
        return pracScopeApproval;
    }

    public void setPracScopeApproval(String pracScopeApproval) {
        this.pracScopeApproval = pracScopeApproval;
    }

    public String getProfessional() {
        return professional;
    }

    public void setProfessional(String professional) {
        this.professional = professional;
    }

    public String getTitleCode() {
        return titleCode;
    }

    public void setTitleCode(String titleCode) {
        this.titleCode = titleCode;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public UserDoctorPhysicianDtoBean getUserDoctorPhysicianDto() {
        return userDoctorPhysicianDto;
    }

    /**
     * Stores the given reference without copying, so later changes to the argument object show
     * through this bean.
     */
    public void setUserDoctorPhysicianDto(UserDoctorPhysicianDtoBean userDoctorPhysicianDto) {
        this.userDoctorPhysicianDto = userDoctorPhysicianDto;
    }

    public String getWorkInstCode() {
        return workInstCode;
    }

    public void setWorkInstCode(String workInstCode) {
        this.workInstCode = workInstCode;
    }

    public String getWorkInstName() {
        return workInstName;
    }

    public void setWorkInstName(String workInstName) {
        this.workInstName = workInstName;
    }

    /**
     * Static nested class, so it can be built without an outer PersonalInfoBean instance; its
     * guid, name and other fields are separate from the outer ones.
     */
    public static class UserDoctorPhysicianDtoBean {

        private String guid;
        private String headPortrait;
        private String name;
        /**
         * An int that reads 0 when unset; no allowed range of values is enforced here.
         */
        private int physicianInvitePatientEnableStatus;
        /**
         * Held as a String, not a boolean; nothing here parses or checks its content.
         */
        private String ynAuthentication;

        public String getGuid() {
            return guid;
        }

        public void setGuid(String guid) {
            this.guid = guid;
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

        public int getPhysicianInvitePatientEnableStatus() {
            return physicianInvitePatientEnableStatus;
        }

        public void setPhysicianInvitePatientEnableStatus(int physicianInvitePatientEnableStatus) {
            this.physicianInvitePatientEnableStatus = physicianInvitePatientEnableStatus;
        }

        public String getYnAuthentication() {
            return ynAuthentication;
        }

        public void setYnAuthentication(String ynAuthentication) {
            this.ynAuthentication = ynAuthentication;
        }
    }

}
