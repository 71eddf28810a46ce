/*
 * Builds the two refund requests used by RefundPresenter. The reasons request has no fields, so it
 * sends an empty {} body and an empty map. The refund request carries inquiryGuid and refundReason
 * in both the body and the map.
 */
package com.normeno.app.ykq.doctor.diagnosis.data.remote;

import com.normeno.app.ykq.doctor.diagnosis.api.DoctorApi;
import com.normeno.app.ykq.doctor.diagnosis.chat.RefundContract;
import com.normeno.app.ykq.doctor.diagnosis.net.ApiClient;
import com.normeno.app.ykq.doctor.diagnosis.net.ServiceFactory;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.mvp.MvpBase;

import io.reactivex.Observable;

import java.util.List;

/**
 * 退款原因列表与提交退款
 */
public class RefundRemoteRepo extends MvpBase implements RefundContract.RefundModel {

    public static RefundRemoteRepo create() {
        return new RefundRemoteRepo();
    }

    @Override
    public Observable<BaseResponseBean<String>> refund(String inquiryGuid, String refundReason) {
        // In the map, Uri.encode escapes spaces and non-ASCII text in refundReason, so "no show"
        // becomes "no%20show"; the body keeps the plain text.
        ApiClient.RequestBuilder builder = ApiClient.builder()
                .add("inquiryGuid", inquiryGuid)
                .add("refundReason", refundReason);
        return ServiceFactory.createHeaderService(DoctorApi.class)
                .refundPrescription(builder.buildBody(), builder.buildStringMap());
    }

    @Override
    public Observable<BaseResponseBean<List<String>>> fetchRefundReasons() {
        ApiClient.RequestBuilder builder = ApiClient.builder();
        return ServiceFactory.createHeaderService(DoctorApi.class)
                .getRefundReasons(builder.buildBody(), builder.buildStringMap());
    }
}
