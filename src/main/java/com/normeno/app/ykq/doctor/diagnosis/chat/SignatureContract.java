package com.normeno.app.ykq.doctor.diagnosis.chat;

import com.normeno.lib.mvp.ActivityNavigator;
import com.normeno.lib.mvp.BaseModel;

import io.reactivex.Observable;

public interface SignatureContract {
    interface SignatureModel extends BaseModel {
        /**
         * Unlike the other contracts, the result is a bare String, not wrapped in
         * BaseResponseBean.
         */
        Observable<String> generateSignature(String username, String appKey);
    }

    interface SignatureView extends ActivityNavigator {
    }
}
