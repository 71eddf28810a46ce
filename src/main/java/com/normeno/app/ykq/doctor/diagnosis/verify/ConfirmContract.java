/*
 * Contract for a confirm step: fetchConfirmStatus returns a Boolean that fits showConfirmResult,
 * while showConfirmDialog and onSplashFinished take no data.
 */
package com.normeno.app.ykq.doctor.diagnosis.verify;

import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.mvp.ActivityNavigator;
import com.normeno.lib.mvp.BaseModel;

import io.reactivex.Observable;

public interface ConfirmContract {
    interface ConfirmView extends ActivityNavigator {
        void showConfirmResult(Boolean accepted);

        void showConfirmDialog();

        void onSplashFinished();
    }

    interface ConfirmModel extends BaseModel {
        Observable<BaseResponseBean<Boolean>> fetchConfirmStatus();
    }
}
