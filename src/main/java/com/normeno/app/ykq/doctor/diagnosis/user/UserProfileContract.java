package com.normeno.app.ykq.doctor.diagnosis.user;

import com.normeno.app.ykq.doctor.diagnosis.bean.UserInfoBean;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.mvp.ActivityNavigator;
import com.normeno.lib.mvp.BaseModel;

import io.reactivex.z;

import okhttp3.c0;

public interface UserProfileContract {
    interface UserProfileView extends ActivityNavigator {
        void showUserInfo(UserInfoBean info);

        void showUpdateResult(String result);
    }

    interface UserProfileModel extends BaseModel {
        z<BaseResponseBean<String>> fetchUserToken(String cacheKey);

        /**
         * Returns a full UserInfoBean, unlike uploadAvatar in UserInfoContract, which returns a
         * String.
         */
        z<BaseResponseBean<UserInfoBean>> updateAvatar(c0 body);
    }
}
