/*
 * Backs the confirm contract with one call: it builds an empty request through ApiClient's
 * builder, takes a body and a string map from it, and sends both through a header service to
 * checkPrescriptionAuth, returning the Boolean response as an Observable.
 */
package com.normeno.app.ykq.doctor.diagnosis.repository.auth;

import com.normeno.app.ykq.doctor.diagnosis.api.DoctorApi;
import com.normeno.app.ykq.doctor.diagnosis.verify.ConfirmContract;
import com.normeno.app.ykq.doctor.diagnosis.net.ApiClient;
import com.normeno.app.ykq.doctor.diagnosis.net.ServiceFactory;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.mvp.MvpBase;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

public class AuthStatusRepository extends MvpBase implements ConfirmContract.ConfirmModel {


    public static AuthStatusRepository create() {
        return new AuthStatusRepository();
    }

    @Override
    public Observable<BaseResponseBean<Boolean>> fetchConfirmStatus() {
        // No parameters are added; the one builder still yields both the body and the map that the
        // endpoint takes.
        ApiClient.RequestBuilder builder = ApiClient.builder();
        RequestBody body = builder.buildBody();
        Map<String, String> map = builder.buildStringMap();
        return ServiceFactory.createHeaderService(DoctorApi.class)
                .checkPrescriptionAuth(body, map);
    }
}
