/*
 * Builds the remote logout request for RemoteLogoutPresenter and returns the service call
 * unchanged.
 */
package com.normeno.app.ykq.doctor.diagnosis.repository.personal;

import com.normeno.app.ykq.doctor.diagnosis.api.DoctorApi;
import com.normeno.app.ykq.doctor.diagnosis.profile.RemoteLogoutContract;
import com.normeno.app.ykq.doctor.diagnosis.net.ApiClient;
import com.normeno.app.ykq.doctor.diagnosis.net.ServiceFactory;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.mvp.MvpBase;

import io.reactivex.Observable;

import java.util.Map;

/**
 * Model for the remote logout; it returns a String response.
 */
public class RemoteLogoutRepository extends MvpBase implements RemoteLogoutContract.RemoteLogoutModel {

    public static RemoteLogoutRepository create() {
        return new RemoteLogoutRepository();
    }

    @Override
    public Observable<BaseResponseBean<String>> remoteLogout() {
        // Only an empty builder's params are sent.
        Map<String, Object> params = ApiClient.builder().buildParamMap();
        // createService uses the Retrofit built on ApiUrl.inthosBaseUrl, whose client has
        // LogInterceptor but not HeaderInterceptor. Each call also creates a new DoctorApi proxy.
        return ServiceFactory.createService(DoctorApi.class)
                .remoteLogOut(params);
    }
}
