/*
 * Declares what the reset-password screen and its model exchange. The view learns that a code was
 * sent, or that the reset returned user info. The model fetches a String by URL or posts the reset
 * request body.
 */
package com.normeno.app.ykq.doctor.diagnosis.user;

import com.normeno.app.ykq.doctor.diagnosis.bean.UserInfoBean;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.mvp.ActivityNavigator;
import com.normeno.lib.mvp.BaseModel;

import io.reactivex.Observable;

import okhttp3.RequestBody;

public interface ResetPasswordContract {
    interface ResetPasswordView extends ActivityNavigator {
        void onPasswordReset(UserInfoBean info);

        void onCodeSent(String message);
    }

    interface ResetPasswordModel extends BaseModel {
        Observable<BaseResponseBean<String>> getStringByUrl(String url);

        /**
         * Returns a full UserInfoBean, unlike sendLoginCode in SmsLoginContract, which returns a
         * String.
         */
        Observable<BaseResponseBean<UserInfoBean>> resetPassword(RequestBody body);
    }
}
