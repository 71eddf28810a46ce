/*
 * Provides the password-login contract's network calls through the plain service from
 * ServiceFactory.createService, not the header service used for the map-and-body calls elsewhere.
 * Most methods pass their arguments straight to DoctorApi; doubleCheckLogin alone builds its body
 * here. downloadFile differs from the rest: it subscribes at once and returns the subscriber,
 * while the others return an Observable for the caller to subscribe to.
 */
package com.normeno.app.ykq.doctor.diagnosis.repository.login;

import com.normeno.app.ykq.doctor.diagnosis.api.DoctorApi;
import com.normeno.app.ykq.doctor.diagnosis.bean.UserInfoBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.VersionInfo;
import com.normeno.app.ykq.doctor.diagnosis.user.PasswordLoginContract;
import com.normeno.app.ykq.doctor.diagnosis.net.ApiClient;
import com.normeno.app.ykq.doctor.diagnosis.net.ServiceFactory;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.mvp.MvpBase;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class DoctorAccountRepository extends MvpBase implements PasswordLoginContract.PasswordLoginModel {

    public static DoctorAccountRepository create() {
        return new DoctorAccountRepository();
    }

    @Override
    public Observable<BaseResponseBean<UserInfoBean>> doubleCheckLogin(String phone, String code) {
        // The phone goes under "doctorPhone" and code under "shortVerificationCode". Field names
        // must match these keys exactly.
        RequestBody body = ApiClient.builder()
                .add("doctorPhone", phone)
                .add("shortVerificationCode", code)
                .build();
        // build() yields only the body, so unlike the header-service calls no string map goes with
        // this request.
        return ServiceFactory.createService(DoctorApi.class).doubleCheckLoginByPhone(body);
    }

    @Override
    public Observable<BaseResponseBean<String>> loginByPassword(RequestBody body) {
        // The caller builds the whole login body; nothing is added or checked here.
        return ServiceFactory.createService(DoctorApi.class)
                .loginByPassword(body);
    }

    @Override
    public Observable<BaseResponseBean<VersionInfo>> fetchVersionInfo(String url, Map<String, Object> params) {
        // The full url and the query params come from the caller, so this method sets no endpoint
        // or keys of its own.
        return ServiceFactory.createService(DoctorApi.class)
                .getVersionInfo(url, params);
    }

    @Override
    public Observable<BaseResponseBean<String>> postStringByUrl(String url) {
        // Both url methods take the address from the caller and return the server's string payload
        // wrapped in BaseResponseBean.
        return ServiceFactory.createService(DoctorApi.class)
                .postStringByUrl(url);
    }

    @Override
    public Observable<BaseResponseBean<String>> getStringByUrl(String url) {
        return ServiceFactory.createService(DoctorApi.class)
                .getStringByUrl(url);
    }

    /**
     * Same chain as downloadFile in VersionRepository, and subscribeOn and observeOn get the same
     * Schedulers.io() value. A change to one likely belongs in both.
     */
    public io.reactivex.subscribers.DisposableSubscriber<ResponseBody> downloadFile(String url, io.reactivex.subscribers.DisposableSubscriber<ResponseBody> subscriber) {
        // Unlike the other methods, this one subscribes right away; the returned subscriber is the
        // object the caller disposes to cancel the download.
        return ServiceFactory.createService(DoctorApi.class)
                .downloadStream(url)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribeWith(subscriber);
    }
}
