/*
 * Requests one page of the home inquiry list. It puts pageNum and pageSize into an ApiClient
 * builder and passes the resulting map and body to DoctorApi.getInquiryList.
 */
package com.normeno.app.ykq.doctor.diagnosis.data.remote;

import com.normeno.app.ykq.doctor.diagnosis.api.DoctorApi;
import com.normeno.app.ykq.doctor.diagnosis.bean.chat.HomeMessageListBean;
import com.normeno.app.ykq.doctor.diagnosis.chat.HomeMessageContract;
import com.normeno.app.ykq.doctor.diagnosis.net.ApiClient;
import com.normeno.app.ykq.doctor.diagnosis.net.ServiceFactory;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.mvp.MvpBase;

import io.reactivex.Observable;

import java.util.List;

/**
 * 首页问诊列表，分页从 1 开始
 */
public class HomeMessageRemoteRepo extends MvpBase implements HomeMessageContract.HomeMessageModel {

    public static HomeMessageRemoteRepo create() {
        return new HomeMessageRemoteRepo();
    }

    @Override
    public Observable<BaseResponseBean<List<HomeMessageListBean>>> fetchMessageList(int pageNum, int pageSize) {
        // Both ints appear as JSON numbers in the body and as decimal strings in the map. For
        // example, pageNum 2 and pageSize 10 give {"pageNum":2,"pageSize":10} and the map values
        // "2" and "10".
        ApiClient.RequestBuilder builder = ApiClient.builder()
                .add("pageNum", pageNum)
                .add("pageSize", pageSize);
        return ServiceFactory.createHeaderService(DoctorApi.class)
                .getInquiryList(builder.buildStringMap(), builder.buildBody());
    }
}
