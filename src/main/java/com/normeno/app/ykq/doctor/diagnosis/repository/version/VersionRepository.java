/*
 * Serves the IM-account contract, plus version checks and file downloads. fetchImAccount sends the
 * map and body of an empty builder through a header service. fetchVersionInfo and downloadFile use
 * a plain service with a url supplied by the caller, and downloadFile starts the download as soon
 * as it is called.
 */
package com.normeno.app.ykq.doctor.diagnosis.repository.version;

import com.normeno.app.ykq.doctor.diagnosis.api.DoctorApi;
import com.normeno.app.ykq.doctor.diagnosis.bean.ImAccountInfoBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.VersionInfo;
import com.normeno.app.ykq.doctor.diagnosis.im.ImAccountContract;
import com.normeno.app.ykq.doctor.diagnosis.net.ApiClient;
import com.normeno.app.ykq.doctor.diagnosis.net.ServiceFactory;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.mvp.MvpBase;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class VersionRepository extends MvpBase implements ImAccountContract.ImAccountModel {

    public static VersionRepository create() {
        return new VersionRepository();
    }

    @Override
    public Observable<BaseResponseBean<ImAccountInfoBean>> fetchImAccount() {
        // Nothing is added to the builder before the map and body are made.
        ApiClient.RequestBuilder builder = ApiClient.builder();
        RequestBody body = builder.buildBody();
        Map<String, String> map = builder.buildStringMap();
        return ServiceFactory.createHeaderService(DoctorApi.class)
                .getImAccountInfo(map, body);
    }

    @Override
    public Observable<BaseResponseBean<VersionInfo>> fetchVersionInfo(String url, Map<String, Object> params) {
        // This is the same call as DoctorAccountRepository.fetchVersionInfo; the url and params
        // pass through unchanged.
        return ServiceFactory.createService(DoctorApi.class)
                .getVersionInfo(url, params);
    }

    public io.reactivex.subscribers.DisposableSubscriber<ResponseBody> downloadFile(String url, io.reactivex.subscribers.DisposableSubscriber<ResponseBody> subscriber) {
        // Subscribes immediately with the given subscriber and returns it, so the caller disposes
        // that object to stop the download; both subscription and delivery run on Schedulers.io().
        return ServiceFactory.createService(DoctorApi.class)
                .downloadStream(url)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribeWith(subscriber);
    }


}
