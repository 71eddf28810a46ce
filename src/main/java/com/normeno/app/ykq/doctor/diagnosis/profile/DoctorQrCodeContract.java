/*
 * Contract for one request: fetchQrCode takes a doctorId and returns the DoctroQrCodeBean that
 * showQrCode displays.
 */
package com.normeno.app.ykq.doctor.diagnosis.profile;

import com.normeno.app.ykq.doctor.diagnosis.bean.personal.DoctroQrCodeBean;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.mvp.ActivityNavigator;
import com.normeno.lib.mvp.BaseModel;

import io.reactivex.Observable;

public interface DoctorQrCodeContract {
    interface DoctorQrCodeView extends ActivityNavigator {
        void showQrCode(DoctroQrCodeBean info);
    }

    interface DoctorQrCodeModel extends BaseModel {
        Observable<BaseResponseBean<DoctroQrCodeBean>> fetchQrCode(String doctorId);
    }
}
