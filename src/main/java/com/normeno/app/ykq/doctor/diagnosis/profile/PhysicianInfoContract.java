package com.normeno.app.ykq.doctor.diagnosis.profile;

import com.normeno.app.ykq.doctor.diagnosis.bean.personal.SettingPhysicianInfoBean;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.mvp.ActivityNavigator;
import com.normeno.lib.mvp.BaseModel;

import io.reactivex.Observable;

public interface PhysicianInfoContract {
    interface PhysicianInfoView extends ActivityNavigator {
        void showPhysicianInfo(SettingPhysicianInfoBean info);

        void showSaveDone();
    }

    interface PhysicianInfoModel extends BaseModel {
        Observable<BaseResponseBean<SettingPhysicianInfoBean>> fetchPhysicianInfo();

        /**
         * The key is a String payload, separate from the SettingPhysicianInfoBean that
         * fetchPhysicianInfo returns.
         */
        Observable<BaseResponseBean<String>> fetchPhysicianKey();
    }
}
