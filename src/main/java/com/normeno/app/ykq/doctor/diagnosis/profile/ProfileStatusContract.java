package com.normeno.app.ykq.doctor.diagnosis.profile;

import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.mvp.ActivityNavigator;
import com.normeno.lib.mvp.BaseModel;

import io.reactivex.Observable;

public interface ProfileStatusContract {
    interface ProfileStatusView extends ActivityNavigator {
        void onInfoSaved();
    }

    interface ProfileStatusModel extends BaseModel {
        /**
         * type is a raw int, and this signature does not limit which values are accepted.
         */
        Observable<BaseResponseBean<String>> updateStatus(int type, String value);
    }
}
