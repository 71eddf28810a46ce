/*
 * Contract for the physician settings page: fetchPhysicianInfo's bean goes to showPhysicianInfo,
 * and logoutPhysician returns a String payload, with onLoggedOut taking no data.
 */
package com.normeno.app.ykq.doctor.diagnosis.profile;

import com.normeno.app.ykq.doctor.diagnosis.bean.personal.SettingPhysicianInfoBean;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.mvp.ActivityNavigator;
import com.normeno.lib.mvp.BaseModel;

import io.reactivex.Observable;

public interface PhysicianInfoContract {
    interface PhysicianInfoView extends ActivityNavigator {
        void showPhysicianInfo(SettingPhysicianInfoBean info);

        void onLoggedOut();
    }

    interface PhysicianInfoModel extends BaseModel {
        Observable<BaseResponseBean<SettingPhysicianInfoBean>> fetchPhysicianInfo();

        Observable<BaseResponseBean<String>> logoutPhysician();
    }
}
