/*
 * Sends an app event log through DoctorApi.reportAppLogPoint and returns the call's Observable
 * without subscribing to it. reportEvent puts both values into one ApiClient builder and then
 * builds the request body and the parameter map from that same builder. Unlike the user-info
 * request, the body is passed first and the params second.
 */
package com.normeno.app.ykq.doctor.diagnosis.eventreport;

import com.normeno.app.ykq.doctor.diagnosis.api.DoctorApi;
import com.normeno.app.ykq.doctor.diagnosis.chat.EventReportContract;
import com.normeno.app.ykq.doctor.diagnosis.net.ApiClient;
import com.normeno.app.ykq.doctor.diagnosis.net.ServiceFactory;
import com.normeno.lib.mvp.MvpBase;

import io.reactivex.Observable;

public class EventReporter extends MvpBase implements EventReportContract.EventReportModel {

    public static EventReporter create() {
        return new EventReporter();
    }

    /**
     * Sends eventName plus the log as "content"; the stream emits whatever reportAppLogPoint
     * returns, as a String.
     */
    @Override
    public Observable<String> reportEvent(String eventName, String eventLog) {
        ApiClient.RequestBuilder builder = ApiClient.newBuilder()
                .put("eventName", eventName)
                .put("content", eventLog);
        return ServiceFactory.create(DoctorApi.class)
                .reportAppLogPoint(builder.buildBody(), builder.buildParams());
    }
}
