/*
 * Contract for face verification: fetchFaceVerify yields the FaceVerifyBean that showFaceVerify
 * takes, and fetchFaceToken yields a String payload.
 */
package com.normeno.app.ykq.doctor.diagnosis.face;

import com.normeno.app.ykq.doctor.diagnosis.bean.face.FaceVerifyBean;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.mvp.ActivityNavigator;
import com.normeno.lib.mvp.BaseModel;

import io.reactivex.Observable;

public interface FaceVerifyContract {
    interface FaceVerifyView extends ActivityNavigator {
        /**
         * Takes no arguments, so no outcome is passed in here.
         */
        void showVerifyResult();

        void showFaceVerify(FaceVerifyBean info);
    }

    interface FaceVerifyModel extends BaseModel {
        Observable<BaseResponseBean<FaceVerifyBean>> fetchFaceVerify();

        Observable<BaseResponseBean<String>> fetchFaceToken();
    }
}
