/*
 * Asks DoctorApi for the logged-in physician's information and returns that call's Observable for
 * the caller to subscribe to. fetchUserInfo creates one ApiClient request builder and takes both
 * the request body and the query parameter map from it. It passes them, params first, to
 * getLoginPhysicianInfo on a service obtained from ServiceFactory.
 */
package com.normeno.app.ykq.doctor.diagnosis.data.userinfo;

import com.normeno.app.ykq.doctor.diagnosis.api.DoctorApi;
import com.normeno.app.ykq.doctor.diagnosis.bean.UserInfoBean;
import com.normeno.app.ykq.doctor.diagnosis.contract.userinfo.UserInfoContract;
import com.normeno.app.ykq.doctor.diagnosis.net.ApiClient;
import com.normeno.app.ykq.doctor.diagnosis.net.ServiceFactory;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.mvp.MvpBase;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

public class UserInfoModel extends MvpBase implements UserInfoContract.UserInfoModel {

    @Override
    public Observable<BaseResponseBean<UserInfoBean>> fetchUserInfo(String token, String guid, String accountId) {
        ApiClient.RequestBuilder builder = ApiClient.newBuilder();
        RequestBody body = builder.buildBody();
        Map<String, String> params = builder.buildParams();
        return ServiceFactory.create(DoctorApi.class)
                .getLoginPhysicianInfo(params, body);
    }

    /**
     * Each call returns a new model.
     */
    public static UserInfoModel create() {
        return new UserInfoModel();
    }
}
