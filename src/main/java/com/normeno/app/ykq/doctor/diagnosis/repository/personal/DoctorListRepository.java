package com.normeno.app.ykq.doctor.diagnosis.repository.personal;

import com.normeno.app.ykq.doctor.diagnosis.api.DoctorApi;
import com.normeno.app.ykq.doctor.diagnosis.profile.SignStatusContract;
import com.normeno.app.ykq.doctor.diagnosis.net.ApiClient;
import com.normeno.app.ykq.doctor.diagnosis.net.ServiceFactory;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.mvp.MvpBase;

import io.reactivex.Observable;

import java.util.Map;

/**
 * Model for sign status; it returns a String response.
 */
public class DoctorListRepository extends MvpBase implements SignStatusContract.SignStatusModel {

    public static DoctorListRepository create() {
        return new DoctorListRepository();
    }

    @Override
    public Observable<BaseResponseBean<String>> fetchSignStatus() {
        // Only an empty builder's params are sent. The call goes to remoteLogOut.
        Map<String, Object> params = ApiClient.builder().buildParamMap();
        return ServiceFactory.createService(DoctorApi.class)
                .remoteLogOut(params);
    }
}
