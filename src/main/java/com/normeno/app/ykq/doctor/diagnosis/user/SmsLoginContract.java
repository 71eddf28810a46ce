/*
 * Declares the SMS login contract. The model sends a code for a phone number and logs in with a
 * request body the caller has built, and the view receives the user info, the send result and
 * version info.
 */
package com.normeno.app.ykq.doctor.diagnosis.user;

import com.normeno.app.ykq.doctor.diagnosis.bean.UserInfoBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.VersionInfo;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.mvp.ActivityNavigator;
import com.normeno.lib.mvp.BaseModel;

import io.reactivex.Observable;

import okhttp3.RequestBody;

public interface SmsLoginContract {
    interface SmsLoginView extends ActivityNavigator {
        void showUserInfo(UserInfoBean info);

        void onCodeSent(String response);

        void showVersionInfo(VersionInfo info);
    }

    interface SmsLoginModel extends BaseModel {
        /**
         * Takes a request body the caller has already built, while sendLoginCode takes only a phone
         * String.
         */
        Observable<BaseResponseBean<UserInfoBean>> loginByCode(RequestBody body);

        Observable<BaseResponseBean<String>> sendLoginCode(String phone);
    }
}
