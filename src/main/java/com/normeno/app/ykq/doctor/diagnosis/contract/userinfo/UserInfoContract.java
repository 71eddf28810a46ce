/*
 * Splits profile loading into a model that fetches the data and a view that displays the resulting
 * bean.
 */
package com.normeno.app.ykq.doctor.diagnosis.contract.userinfo;

import com.normeno.app.ykq.doctor.diagnosis.bean.UserInfoBean;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.mvp.ActivityNavigator;
import com.normeno.lib.mvp.BaseModel;

import io.reactivex.Observable;

/**
 * 网页登录完成后取登录医生信息
 */
public interface UserInfoContract {
    interface UserInfoView extends ActivityNavigator {
        void showUserInfo(UserInfoBean info);
    }

    interface UserInfoModel extends BaseModel {
        /**
         * Takes all three identifiers on each call and emits the profile wrapped in a response
         * envelope rather than as a bare bean.
         */
        Observable<BaseResponseBean<UserInfoBean>> fetchUserInfo(String token, String guid, String accountId);
    }
}
