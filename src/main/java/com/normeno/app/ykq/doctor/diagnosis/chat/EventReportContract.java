/*
 * Pairs a model that reports a named event with its log text and a view that adds nothing to
 * ActivityNavigator. A presenter built on it therefore needs only the navigator behaviour.
 */
package com.normeno.app.ykq.doctor.diagnosis.chat;

import com.normeno.lib.mvp.ActivityNavigator;
import com.normeno.lib.mvp.BaseModel;

import io.reactivex.Observable;

public interface EventReportContract {
    interface EventReportModel extends BaseModel {
        /**
         * Unlike the other contracts, the result is a bare String, not wrapped in
         * BaseResponseBean.
         */
        Observable<String> reportEvent(String eventName, String eventLog);
    }

    interface EventReportView extends ActivityNavigator {
    }
}
