/*
 * Fetches the doctor's profile and its review states for the qualification contract. Every call
 * fills an ApiClient builder, takes a string map and a body from it, and sends map then body
 * through a header service. fetchPersonalInfo sends no fields. The three status calls read the
 * stored user from AppPreferences and send its guid, so they depend on a user having been saved
 * there first.
 */
package com.normeno.app.ykq.doctor.diagnosis.repository.personal;

import android.text.TextUtils;

import com.normeno.app.ykq.doctor.diagnosis.api.DoctorApi;
import com.normeno.app.ykq.doctor.diagnosis.bean.UserInfoBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.personal.CaAuthenticationStatusBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.personal.CertificationStatusBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.personal.DoctorQualificationInfoBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.personal.PersonalInfoBean;
import com.normeno.app.ykq.doctor.diagnosis.profile.QualificationContract;
import com.normeno.app.ykq.doctor.diagnosis.net.ApiClient;
import com.normeno.app.ykq.doctor.diagnosis.net.ServiceFactory;
import com.normeno.app.ykq.doctor.diagnosis.utils.AppPreferences;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.mvp.MvpBase;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

public class PersonalInfoRepository extends MvpBase implements QualificationContract.QualificationModel {

    public static PersonalInfoRepository create() {
        return new PersonalInfoRepository();
    }

    @Override
    public Observable<BaseResponseBean<PersonalInfoBean>> fetchPersonalInfo() {
        // No fields are added to this request, unlike the three status calls below, which send the
        // stored guid.
        ApiClient.RequestBuilder builder = ApiClient.builder();
        RequestBody body = builder.buildBody();
        Map<String, String> map = builder.buildStringMap();
        return ServiceFactory.createHeaderService(DoctorApi.class)
                .getPhysicianDoctorMsg(map, body);
    }

    @Override
    public Observable<BaseResponseBean<DoctorQualificationInfoBean>> fetchQualification() {
        // A stored user is required: bean.getGuid() is called on whatever getUserInfo returns,
        // with no null check on bean.
        UserInfoBean bean = AppPreferences.getInstance().getUserInfo();
        ApiClient.RequestBuilder builder = ApiClient.builder()
                .add("guid", TextUtils.isEmpty(bean.getGuid()) ? "" : bean.getGuid());
        RequestBody body = builder.buildBody();
        Map<String, String> map = builder.buildStringMap();
        return ServiceFactory.createHeaderService(DoctorApi.class)
                .getQualificationInfoStatus(map, body);
    }

    @Override
    public Observable<BaseResponseBean<CertificationStatusBean>> fetchCertStatus() {
        UserInfoBean bean = AppPreferences.getInstance().getUserInfo();
        ApiClient.RequestBuilder builder = ApiClient.builder()
                .add("guid", TextUtils.isEmpty(bean.getGuid()) ? "" : bean.getGuid());
        RequestBody body = builder.buildBody();
        Map<String, String> map = builder.buildStringMap();
        return ServiceFactory.createHeaderService(DoctorApi.class)
                .getPhysicianDataCheck(map, body);
    }

    @Override
    public Observable<BaseResponseBean<CaAuthenticationStatusBean>> fetchCaStatus() {
        UserInfoBean bean = AppPreferences.getInstance().getUserInfo();
        ApiClient.RequestBuilder builder = ApiClient.builder()
                .add("guid", TextUtils.isEmpty(bean.getGuid()) ? "" : bean.getGuid());
        RequestBody body = builder.buildBody();
        Map<String, String> map = builder.buildStringMap();
        // This uses the same map-then-body order and the same guid field as the two calls above;
        // only the endpoint differs.
        return ServiceFactory.createHeaderService(DoctorApi.class)
                .getCaCertificateStatus(map, body);
    }
}
