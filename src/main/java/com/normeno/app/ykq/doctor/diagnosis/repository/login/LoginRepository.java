/*
 * Backs the SMS-login contract with two calls, both through a header service: sendLoginCode builds
 * a one-field body from the phone number, and loginByCode sends a body the caller has already
 * built.
 */
package com.normeno.app.ykq.doctor.diagnosis.repository.login;

import com.normeno.app.ykq.doctor.diagnosis.api.DoctorApi;
import com.normeno.app.ykq.doctor.diagnosis.bean.UserInfoBean;
import com.normeno.app.ykq.doctor.diagnosis.user.SmsLoginContract;
import com.normeno.app.ykq.doctor.diagnosis.net.ApiClient;
import com.normeno.app.ykq.doctor.diagnosis.net.ServiceFactory;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.mvp.MvpBase;

import io.reactivex.Observable;

import okhttp3.RequestBody;

public class LoginRepository extends MvpBase implements SmsLoginContract.SmsLoginModel {

    public static LoginRepository create() {
        return new LoginRepository();
    }

    @Override
    public Observable<BaseResponseBean<UserInfoBean>> loginByCode(RequestBody body) {
        // The body is passed on unchanged; no field is added or checked here.
        return ServiceFactory.createHeaderService(DoctorApi.class).loginPhysician(body);
    }

    @Override
    public Observable<BaseResponseBean<String>> sendLoginCode(String phone) {
        // The phone is sent under the key "mobile". build() is used here, so no string
        // map is made or sent.
        RequestBody body = ApiClient.builder()
                .add("mobile", phone)
                .build();
        return ServiceFactory.createHeaderService(DoctorApi.class).loginBySms(body);
    }
}
