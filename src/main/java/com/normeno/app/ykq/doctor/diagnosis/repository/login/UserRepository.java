/*
 * Supplies the reset-password contract by passing caller-built bodies and urls straight to a plain
 * DoctorApi service from ServiceFactory.createService; no request is built here.
 */
package com.normeno.app.ykq.doctor.diagnosis.repository.login;

import com.normeno.app.ykq.doctor.diagnosis.api.DoctorApi;
import com.normeno.app.ykq.doctor.diagnosis.bean.UserInfoBean;
import com.normeno.app.ykq.doctor.diagnosis.user.ResetPasswordContract;
import com.normeno.app.ykq.doctor.diagnosis.net.ServiceFactory;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.mvp.MvpBase;

import io.reactivex.Observable;

import okhttp3.RequestBody;

public class UserRepository extends MvpBase implements ResetPasswordContract.ResetPasswordModel {

    public static UserRepository create() {
        return new UserRepository();
    }

    @Override
    public Observable<BaseResponseBean<UserInfoBean>> resetPassword(RequestBody body) {
        // The body is sent unchanged, and the reply carries a UserInfoBean rather than a bare
        // status string.
        return ServiceFactory.createService(DoctorApi.class)
                .resetDoctorPassword(body);
    }

    @Override
    public Observable<BaseResponseBean<String>> getStringByUrl(String url) {
        // This is the same pass-through as DoctorAccountRepository.getStringByUrl.
        return ServiceFactory.createService(DoctorApi.class)
                .getStringByUrl(url);
    }
}
