/*
 * Contract for IM info and face verification: fetchImInfo takes presGuid, and the view gets that
 * guid back beside the ImInfoBean. fetchFaceVerify's bean goes to showFaceVerify with a type
 * string. reportFaceResult sends an int result and gets a Boolean payload.
 */
package com.normeno.app.ykq.doctor.diagnosis.chat;

import com.normeno.app.ykq.doctor.diagnosis.bean.chat.ImInfoBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.face.FaceVerifyBean;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.mvp.ActivityNavigator;
import com.normeno.lib.mvp.BaseModel;

import io.reactivex.Observable;

public interface ImInfoContract {
    interface ImInfoView extends ActivityNavigator {
        /**
         * presGuid is passed beside the bean rather than inside it.
         */
        void showImInfo(ImInfoBean info, String presGuid);

        void showFaceVerify(FaceVerifyBean verify, String type);
    }

    interface ImInfoModel extends BaseModel {
        Observable<BaseResponseBean<ImInfoBean>> fetchImInfo(String presGuid);

        Observable<BaseResponseBean<FaceVerifyBean>> fetchFaceVerify();

        /**
         * The result is a raw int, and this signature does not limit which values are accepted.
         */
        Observable<BaseResponseBean<Boolean>> reportFaceResult(int result);
    }
}
