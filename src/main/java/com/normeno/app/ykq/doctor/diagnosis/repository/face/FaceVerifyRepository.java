/*
 * Serves the face-verify contract: fetchFaceVerify sends the body and string map of an empty
 * ApiClient builder through a header service to faceVerify, the same request that
 * VerifyImRepository.fetchFaceVerify makes.
 */
package com.normeno.app.ykq.doctor.diagnosis.repository.face;

import com.normeno.app.ykq.doctor.diagnosis.api.DoctorApi;
import com.normeno.app.ykq.doctor.diagnosis.bean.face.FaceVerifyBean;
import com.normeno.app.ykq.doctor.diagnosis.face.FaceVerifyContract;
import com.normeno.app.ykq.doctor.diagnosis.net.ApiClient;
import com.normeno.app.ykq.doctor.diagnosis.net.ServiceFactory;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.mvp.MvpBase;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

public class FaceVerifyRepository extends MvpBase implements FaceVerifyContract.FaceVerifyModel {

    public static FaceVerifyRepository create() {
        return new FaceVerifyRepository();
    }

    @Override
    public Observable<BaseResponseBean<FaceVerifyBean>> fetchFaceVerify() {
        // Body and map both come from one builder with no entries, matching the two-argument
        // faceVerify call.
        ApiClient.RequestBuilder builder = ApiClient.builder();
        RequestBody body = builder.buildBody();
        Map<String, String> map = builder.buildStringMap();
        return ServiceFactory.createHeaderService(DoctorApi.class)
                .faceVerify(body,map);
    }

    @Override
    public Observable<BaseResponseBean<String>> fetchFaceToken() {
        return null;
    }
}
