/*
 * Defines the refund screen's model and view: the model fetches the reason strings and submits a
 * refund for one inquiry. The view receives those reasons and a success callback. RefundPresenter
 * drives it, and RefundRemoteRepo implements the model.
 */
package com.normeno.app.ykq.doctor.diagnosis.chat;

import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.mvp.ActivityNavigator;
import com.normeno.lib.mvp.BaseModel;

import io.reactivex.Observable;

import java.util.List;

public interface RefundContract {
    interface RefundView extends ActivityNavigator {
        void showRefundReasons(List<String> list);

        /**
         * Called once a refund has been submitted successfully.
         */
        void onRefunded();
    }

    interface RefundModel extends BaseModel {
        Observable<BaseResponseBean<String>> refund(String inquiryGuid, String refundReason);

        Observable<BaseResponseBean<List<String>>> fetchRefundReasons();
    }
}
