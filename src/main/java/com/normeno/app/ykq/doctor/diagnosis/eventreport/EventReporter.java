package com.normeno.app.ykq.doctor.diagnosis.eventreport;

import com.normeno.app.ykq.doctor.diagnosis.api.DoctorApi;
import com.normeno.app.ykq.doctor.diagnosis.chat.SignatureContract;
import com.normeno.app.ykq.doctor.diagnosis.net.ApiClient;
import com.normeno.app.ykq.doctor.diagnosis.net.ApiClient2;
import com.normeno.lib.mvp.MvpBase;

import io.reactivex.Observable;

public class EventReporter extends MvpBase implements SignatureContract.SignatureModel {

    public static EventReporter create() {
        return new EventReporter();
    }

    /**
     * Sends eventName plus the log as "content"; the stream emits whatever reportAppLogPoint
     * returns, typed as the String this contract calls a signature.
     */
    @Override
    public Observable<String> generateSignature(String eventName, String eventLog) {
        ApiClient.RequestBuilder builder = ApiClient.newBuilder()
                .put("eventName", eventName)
                .put("content", eventLog);
        return ApiClient2.create(DoctorApi.class)
                .reportAppLogPoint(builder.buildBody(), builder.buildParams());
    }
}
