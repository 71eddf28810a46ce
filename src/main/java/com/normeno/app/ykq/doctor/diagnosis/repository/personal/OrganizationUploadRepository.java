package com.normeno.app.ykq.doctor.diagnosis.repository.personal;

import com.normeno.app.ykq.doctor.diagnosis.api.DoctorApi;
import com.normeno.app.ykq.doctor.diagnosis.bean.UploadImgResultBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.personal.OrganizationResponseBean;
import com.normeno.app.ykq.doctor.diagnosis.profile.OrganizationContract;
import com.normeno.app.ykq.doctor.diagnosis.net.ApiClient2;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.mvp.MvpBase;
import com.normeno.lib.rx.RxUtils;

import io.reactivex.z;

import java.util.Map;

import okhttp3.c0;

/**
 * Model for the organization contract.
 */
public class OrganizationUploadRepository extends MvpBase implements OrganizationContract.OrganizationModel {

    public static OrganizationUploadRepository create() {
        return new OrganizationUploadRepository();
    }

    @Override
    public z<BaseResponseBean<OrganizationResponseBean>> uploadLicense(c0 body) {
        return ApiClient2.createService(DoctorApi.class).getDoctorAuthorized(body);
    }

    @Override
    public z<BaseResponseBean<UploadImgResultBean>> uploadImages(Map<String,c0> body) {
        return ApiClient2.createService(DoctorApi.class)
                .uploadImage(body)
                .compose(RxUtils.applySchedulers());
    }
}
