/*
 * Updates one profile text field per call: updateStatus maps a numeric type to a server key, puts
 * the value under that key, and sends the builder's string map and body through a header service
 * to updatePhysicianDoctorMsg.
 */
package com.normeno.app.ykq.doctor.diagnosis.repository.personal;

import com.normeno.app.ykq.doctor.diagnosis.api.DoctorApi;
import com.normeno.app.ykq.doctor.diagnosis.profile.ProfileStatusContract;
import com.normeno.app.ykq.doctor.diagnosis.net.ApiClient;
import com.normeno.app.ykq.doctor.diagnosis.net.ServiceFactory;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.mvp.MvpBase;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

public class DoctorNotesRepository extends MvpBase implements ProfileStatusContract.ProfileStatusModel {

    public static DoctorNotesRepository create() {
        return new DoctorNotesRepository();
    }

    @Override
    public Observable<BaseResponseBean<String>> updateStatus(int type, String value) {
        // key starts as "doctorSittingNotes", so type 0 and any type other than 1 or 2, such as -1
        // or 5, all write that same field.
        String key = "doctorSittingNotes";
        switch (type) {
            case 0:
                key = "doctorSittingNotes";
                break;
            case 1:
                key = "professional";
                break;
            case 2:
                key = "docComment";
                break;
            default:
                break;
        }
        ApiClient.RequestBuilder builder = ApiClient.builder()
                .add(key, value);
        RequestBody body = builder.buildBody();
        Map<String, String> map = builder.buildStringMap();
        // Here the map is passed before the body, the reverse of the argument order in the
        // VerifyImRepository calls.
        return ServiceFactory.createHeaderService(DoctorApi.class)
                .updatePhysicianDoctorMsg(map, body);

    }
}
