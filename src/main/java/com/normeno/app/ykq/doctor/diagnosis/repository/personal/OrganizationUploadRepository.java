/*
 * Backs the organization contract with two uploads through a plain DoctorApi service: a license
 * body sent to getDoctorAuthorized, and a map of image request bodies sent to uploadImage.
 */
package com.normeno.app.ykq.doctor.diagnosis.repository.personal;

import com.normeno.app.ykq.doctor.diagnosis.api.DoctorApi;
import com.normeno.app.ykq.doctor.diagnosis.bean.UploadImgResultBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.personal.OrganizationResponseBean;
import com.normeno.app.ykq.doctor.diagnosis.profile.OrganizationContract;
import com.normeno.app.ykq.doctor.diagnosis.net.ServiceFactory;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.mvp.MvpBase;
import com.normeno.lib.rx.RxUtils;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

public class OrganizationUploadRepository extends MvpBase implements OrganizationContract.OrganizationModel {

    public static OrganizationUploadRepository create() {
        return new OrganizationUploadRepository();
    }

    @Override
    public Observable<BaseResponseBean<OrganizationResponseBean>> uploadLicense(RequestBody body) {
        // No scheduler is applied here, unlike uploadImages, so the threads are left to whoever
        // subscribes.
        return ServiceFactory.createService(DoctorApi.class).getDoctorAuthorized(body);
    }

    @Override
    public Observable<BaseResponseBean<UploadImgResultBean>> uploadImages(Map<String,RequestBody> body) {
        // RxUtils.applySchedulers is composed in here, so callers of uploadImages get an
        // Observable whose threading is already set.
        return ServiceFactory.createService(DoctorApi.class)
                .uploadImage(body)
                .compose(RxUtils.applySchedulers());
    }
}
