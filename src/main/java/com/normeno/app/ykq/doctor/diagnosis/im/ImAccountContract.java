/*
 * Contract for loading the IM account and the app version: fetchImAccount's bean goes to
 * showImAccount, fetchVersionInfo's goes to showVersionInfo, and onAccountLoaded is a callback
 * that carries no data.
 */
package com.normeno.app.ykq.doctor.diagnosis.im;

import com.normeno.app.ykq.doctor.diagnosis.bean.ImAccountInfoBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.VersionInfo;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.mvp.ActivityNavigator;
import com.normeno.lib.mvp.BaseModel;

import io.reactivex.Observable;

import java.util.Map;

public interface ImAccountContract {
    interface ImAccountView extends ActivityNavigator {
        void showImAccount(ImAccountInfoBean imAccount);

        void showVersionInfo(VersionInfo versionInfo);

        void onAccountLoaded();
    }

    interface ImAccountModel extends BaseModel {
        /**
         * Takes no arguments, so callers cannot pass which account to load.
         */
        Observable<BaseResponseBean<ImAccountInfoBean>> fetchImAccount();

        /**
         * Has the same shape as PasswordLoginModel.fetchVersionInfo: the check URL plus an open Map
         * of extras.
         */
        Observable<BaseResponseBean<VersionInfo>> fetchVersionInfo(String url, Map<String, Object> extras);
    }
}
