/*
 * Handles the two server calls for physician settings. fetchPhysicianInfo sends the map and body
 * of an empty builder through a header service. logoutPhysician picks one of two logout endpoints,
 * depending on whether a user with an account id is stored in AppPreferences.
 */
package com.normeno.app.ykq.doctor.diagnosis.repository.personal;

import android.text.TextUtils;

import com.normeno.app.ykq.doctor.diagnosis.api.DoctorApi;
import com.normeno.app.ykq.doctor.diagnosis.bean.UserInfoBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.personal.SettingPhysicianInfoBean;
import com.normeno.app.ykq.doctor.diagnosis.profile.PhysicianInfoContract;
import com.normeno.app.ykq.doctor.diagnosis.net.ApiClient;
import com.normeno.app.ykq.doctor.diagnosis.net.ServiceFactory;
import com.normeno.app.ykq.doctor.diagnosis.utils.AppPreferences;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.mvp.MvpBase;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

public class PhysicianSettingsRepository extends MvpBase implements PhysicianInfoContract.PhysicianInfoModel {

    public static PhysicianSettingsRepository create() {
        return new PhysicianSettingsRepository();
    }

    @Override
    public Observable<BaseResponseBean<SettingPhysicianInfoBean>> fetchPhysicianInfo() {
        AppPreferences.getInstance().getUserInfo();
        ApiClient.RequestBuilder builder = ApiClient.builder();
        RequestBody body = builder.buildBody();
        Map<String, String> map = builder.buildStringMap();
        return ServiceFactory.createHeaderService(DoctorApi.class)
                .getSettingPhysicianInfo(map, body);
    }

    @Override
    public Observable<BaseResponseBean<String>> logoutPhysician() {
        UserInfoBean bean = AppPreferences.getInstance().getUserInfo();
        // With no stored user, or with an empty account id, the fallback is remoteLogOut on a
        // plain service with the builder's bare param map, so a logout request still goes out.
        if (bean == null || TextUtils.isEmpty(bean.getAccountId())) {
            Map<String, Object> params = ApiClient.builder().buildParamMap();
            return ServiceFactory.createService(DoctorApi.class)
                    .remoteLogOut(params);
        }
        // Otherwise, accountId and the device uuid from AppPreferences go into one builder, whose
        // string map and body are sent together to logoutPhysician through the header service.
        ApiClient.RequestBuilder builder = ApiClient.builder()
                .add("accountId", bean.getAccountId())
                .add("deviceUuid", AppPreferences.getInstance().getPhoneUuid());
        RequestBody body = builder.buildBody();
        Map<String, String> map = builder.buildStringMap();
        return ServiceFactory.createHeaderService(DoctorApi.class)
                .logoutPhysician(map, body);
    }
}
