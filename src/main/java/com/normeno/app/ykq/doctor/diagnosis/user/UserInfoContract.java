package com.normeno.app.ykq.doctor.diagnosis.user;

import com.normeno.app.ykq.doctor.diagnosis.bean.UserInfoBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.VersionInfo;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.mvp.ActivityNavigator;
import com.normeno.lib.mvp.BaseModel;

import io.reactivex.Observable;

import okhttp3.RequestBody;

public interface UserInfoContract {
    interface UserInfoView extends ActivityNavigator {
        void showUserInfo(UserInfoBean info);

        void showAvatarUrl(String url);

        void showVersionInfo(VersionInfo info);
    }

    interface UserInfoModel extends BaseModel {
        /**
         * Takes a request body the caller has already built, while uploadAvatar takes only a path
         * String.
         */
        Observable<BaseResponseBean<UserInfoBean>> updateUserInfo(RequestBody body);

        Observable<BaseResponseBean<String>> uploadAvatar(String path);
    }
}
