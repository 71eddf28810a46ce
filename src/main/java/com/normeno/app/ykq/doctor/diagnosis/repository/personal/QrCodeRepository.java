/*
 * Fetches a doctor's QR code: the given doctor id is put into an ApiClient builder, and the
 * builder's string map and body go through a header service to viewFamousQrCode.
 */
package com.normeno.app.ykq.doctor.diagnosis.repository.personal;

import com.normeno.app.ykq.doctor.diagnosis.api.DoctorApi;
import com.normeno.app.ykq.doctor.diagnosis.bean.personal.DoctroQrCodeBean;
import com.normeno.app.ykq.doctor.diagnosis.profile.DoctorQrCodeContract;
import com.normeno.app.ykq.doctor.diagnosis.net.ApiClient;
import com.normeno.app.ykq.doctor.diagnosis.net.ServiceFactory;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.mvp.MvpBase;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

public class QrCodeRepository extends MvpBase implements DoctorQrCodeContract.DoctorQrCodeModel {

    public static QrCodeRepository create() {
        return new QrCodeRepository();
    }

    @Override
    public Observable<BaseResponseBean<DoctroQrCodeBean>> fetchQrCode(String thirdDoctorId) {
        // The id is sent under the literal key "thirdDcotorId"; renaming the method parameter
        // leaves the request unchanged, but editing this string changes the field the server
        // receives.
        ApiClient.RequestBuilder builder = ApiClient.builder()
                .add("thirdDcotorId", thirdDoctorId);
        RequestBody body = builder.buildBody();
        Map<String, String> map = builder.buildStringMap();
        return ServiceFactory.createHeaderService(DoctorApi.class)
                .viewFamousQrCode(map, body);
    }
}
