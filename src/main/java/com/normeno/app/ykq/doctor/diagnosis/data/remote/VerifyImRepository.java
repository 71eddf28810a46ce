/*
 * Supplies the network calls behind the IM-info contract. Each method fills an ApiClient builder,
 * takes both a request body and a string map from that one builder, and passes both to a DoctorApi
 * service from ServiceFactory.createHeaderService. The class keeps no state between calls, and
 * each method returns the Observable for the caller to subscribe to.
 */
package com.normeno.app.ykq.doctor.diagnosis.data.remote;

import com.normeno.app.ykq.doctor.diagnosis.api.DoctorApi;
import com.normeno.app.ykq.doctor.diagnosis.bean.chat.ImInfoBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.face.FaceVerifyBean;
import com.normeno.app.ykq.doctor.diagnosis.chat.ImInfoContract;
import com.normeno.app.ykq.doctor.diagnosis.net.ApiClient;
import com.normeno.app.ykq.doctor.diagnosis.net.ServiceFactory;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.mvp.MvpBase;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

public class VerifyImRepository extends MvpBase implements ImInfoContract.ImInfoModel {

    public static VerifyImRepository create() {
        return new VerifyImRepository();
    }

    @Override
    public Observable<BaseResponseBean<ImInfoBean>> fetchImInfo(String presGuid) {
        // The guid is sent under the key "param"; body and map are built only after that entry is
        // added, so both come from the same filled builder.
        ApiClient.RequestBuilder builder = ApiClient.builder()
                .add("param", presGuid);
        RequestBody params = builder.buildBody();
        Map<String, String> map = builder.buildStringMap();
        return ServiceFactory.createHeaderService(DoctorApi.class).getImInfoByPresGuid(params,map);
    }

    @Override
    public Observable<BaseResponseBean<Boolean>> reportFaceResult(int result) {
        // The int result is added under "result" as given, with no range check, and the call goes
        // to faceFail.
        ApiClient.RequestBuilder builder = ApiClient.builder().add("result",result);
        RequestBody body = builder.buildBody();
        Map<String, String> map = builder.buildStringMap();
        return ServiceFactory.createHeaderService(DoctorApi.class)
                .faceFail(body, map);
    }

    @Override
    public Observable<BaseResponseBean<FaceVerifyBean>> fetchFaceVerify() {
        // Nothing is added to the builder before body and map are made, so the request carries no
        // fields of its own.
        ApiClient.RequestBuilder builder = ApiClient.builder();
        RequestBody body = builder.buildBody();
        Map<String, String> map = builder.buildStringMap();
        return ServiceFactory.createHeaderService(DoctorApi.class)
                .faceVerify(body, map);
    }

}
