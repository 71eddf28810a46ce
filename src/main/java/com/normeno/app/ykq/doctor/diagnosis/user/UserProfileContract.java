package com.normeno.app.ykq.doctor.diagnosis.user;

import com.normeno.app.ykq.doctor.diagnosis.bean.UserInfoBean;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.mvp.ActivityNavigator;
import com.normeno.lib.mvp.BaseModel;

import io.reactivex.Observable;

import okhttp3.RequestBody;

public interface UserProfileContract {
    interface UserProfileView extends ActivityNavigator {
        void showUserInfo(UserInfoBean info);

        void showUpdateResult(String result);
    }

    interface UserProfileModel extends BaseModel {
        Observable<BaseResponseBean<String>> fetchUserToken(String cacheKey);

        /**
         * Returns a full UserInfoBean, unlike uploadAvatar in UserInfoContract, which returns a
         * String.
         */
        Observable<BaseResponseBean<UserInfoBean>> updateAvatar(RequestBody body);
    }
}
