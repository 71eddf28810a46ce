/*
 * Contract for the qualification page with four reads, each without arguments: personal info,
 * qualification info, certification status and CA authentication status. Each model payload type
 * matches exactly one view method, so fetchPersonalInfo pairs with showPersonalInfo,
 * fetchQualification with showQualification, and so on. The view declares them in a different
 * order from the model, so pairing goes by type, not position.
 */
package com.normeno.app.ykq.doctor.diagnosis.profile;

import com.normeno.app.ykq.doctor.diagnosis.bean.personal.CaAuthenticationStatusBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.personal.CertificationStatusBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.personal.DoctorQualificationInfoBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.personal.PersonalInfoBean;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.mvp.ActivityNavigator;
import com.normeno.lib.mvp.BaseModel;

import io.reactivex.Observable;

public interface QualificationContract {
    interface QualificationView extends ActivityNavigator {
        void showPersonalInfo(PersonalInfoBean info);

        void showCertStatus(CertificationStatusBean info);

        void showCaStatus(CaAuthenticationStatusBean info);

        void showQualification(DoctorQualificationInfoBean info);
    }

    interface QualificationModel extends BaseModel {
        Observable<BaseResponseBean<PersonalInfoBean>> fetchPersonalInfo();

        Observable<BaseResponseBean<DoctorQualificationInfoBean>> fetchQualification();

        Observable<BaseResponseBean<CertificationStatusBean>> fetchCertStatus();

        Observable<BaseResponseBean<CaAuthenticationStatusBean>> fetchCaStatus();
    }
}
