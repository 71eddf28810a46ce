/*
 * String keys and URIs: one key name and seven values. Values under the doctorpage scheme name
 * pages, and those under doctoraction name events.
 */
package com.normeno.app.ykq.doctor.diagnosis.constants;

public class PushRoutes {

    /**
     * Key name under which a message type value is looked up; renaming it breaks any sender still
     * using "msg_type".
     */
    public static final String keyMsgType = "msg_type";

    public static final String routeWaitVideoDiagnosis = "doctorpage://waitVideoDiagnosis";
    public static final String routeWaitChatDiagnosis = "doctorpage://waitChatDiagnosis";
    public static final String routeGoinIm = "doctorpage://goinIm";
    public static final String actionPatientCancelDiagnosis = "doctoraction://patientCancelDiagnosis";
    public static final String actionDoctorCancelDiagnosis = "doctoraction://doctorCancelDiagnosis";
    public static final String actionPharmacistAdopt = "doctoraction://pharmacistAdopt";
    public static final String actionPharmacistReject = "doctoraction://pharmacistReject";

}
