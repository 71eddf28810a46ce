package com.normeno.app.ykq.doctor.diagnosis.profile;

import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.mvp.ActivityNavigator;
import com.normeno.lib.mvp.BaseModel;

import io.reactivex.Observable;

public interface SignStatusContract {
    interface SignStatusView extends ActivityNavigator {
        /**
         * Takes no arguments, so the String from fetchSignStatus is not part of this callback.
         */
        void onSignSubmitted();
    }

    interface SignStatusModel extends BaseModel {
        Observable<BaseResponseBean<String>> fetchSignStatus();
    }
}
