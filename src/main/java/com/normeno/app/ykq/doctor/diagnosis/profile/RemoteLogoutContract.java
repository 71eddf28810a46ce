/*
 * Declares the remote logout pair: the model sends the request, and the view gets one callback
 * with no arguments when it ends.
 */
package com.normeno.app.ykq.doctor.diagnosis.profile;

import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.mvp.ActivityNavigator;
import com.normeno.lib.mvp.BaseModel;

import io.reactivex.Observable;

public interface RemoteLogoutContract {
    interface RemoteLogoutView extends ActivityNavigator {
        /**
         * Takes no arguments, so the String from remoteLogout is not part of this callback.
         */
        void onRemoteLoggedOut();
    }

    interface RemoteLogoutModel extends BaseModel {
        /**
         * Implemented by RemoteLogoutRepository, which sends an empty parameter map.
         */
        Observable<BaseResponseBean<String>> remoteLogout();
    }
}
