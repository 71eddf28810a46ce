/*
 * Turns each chat-screen request into one DoctorApi call. A fresh ApiClient builder collects the
 * named fields, which are sent twice: once as a JSON body from buildBody and once as a URL-encoded
 * string map from buildStringMap. A service is obtained from ServiceFactory.createHeaderService on
 * every call. The Observable is returned without being subscribed, so the caller decides when it
 * runs. The class holds no fields of its own, so its methods can be called in any order.
 */
package com.normeno.app.ykq.doctor.diagnosis.data.remote;

import com.normeno.app.ykq.doctor.diagnosis.api.DoctorApi;
import com.normeno.app.ykq.doctor.diagnosis.bean.chat.InquiryInfoBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.chat.MessageLastDiagnosisBean;
import com.normeno.app.ykq.doctor.diagnosis.chat.ChatContract;
import com.normeno.app.ykq.doctor.diagnosis.net.ApiClient;
import com.normeno.app.ykq.doctor.diagnosis.net.ServiceFactory;
import com.normeno.basecore.chat.UsedWordsBean;
import com.normeno.basecore.message.ImRecommendItem;
import com.normeno.basecore.message.MessageHistoryListBean;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.mvp.MvpBase;

import io.reactivex.Observable;

import java.util.List;

/**
 * 聊天页的数据：问诊状态、问诊信息、聊天历史、推荐、快捷回复，以及接诊、结束、举报等操作
 */
public class ChatRemoteRepo extends MvpBase implements ChatContract.ChatModel {

    public static ChatRemoteRepo create() {
        return new ChatRemoteRepo();
    }

    /**
     * 结束问诊
     */
    @Override
    public Observable<BaseResponseBean<String>> closeInquiry(String inquiryGuid) {
        // Only inquiryGuid is sent. For example, a guid "abc" gives the body {"inquiryGuid":"abc"}
        // and the map entry inquiryGuid→"abc".
        ApiClient.RequestBuilder builder = ApiClient.builder()
                .add("inquiryGuid", inquiryGuid);
        return ServiceFactory.createHeaderService(DoctorApi.class)
                .speedClosePrescription(builder.buildBody(), builder.buildStringMap());
    }

    /**
     * 全部快捷回复分组
     */
    @Override
    public Observable<BaseResponseBean<UsedWordsBean>> fetchUsedWords() {
        // No fields are added, so the body is the empty JSON object {} and the map is empty.
        // QuickReplyRemoteRepo.fetchUsedWords, by contrast, sends an id.
        ApiClient.RequestBuilder builder = ApiClient.builder();
        // Here the map is passed before the body, the reverse of most calls in this file. Because
        // the two argument types differ, the order must match the parameter order of the DoctorApi
        // method.
        return ServiceFactory.createHeaderService(DoctorApi.class)
                .getQuickReplyList(builder.buildStringMap(), builder.buildBody());
    }

    @Override
    public Observable<BaseResponseBean<List<ImRecommendItem>>> fetchRecommendItems(String recommendId) {
        ApiClient.RequestBuilder builder = ApiClient.builder()
                .add("recommendId", recommendId);
        return ServiceFactory.createHeaderService(DoctorApi.class)
                .getRecommendDetail(builder.buildStringMap(), builder.buildBody());
    }

    @Override
    public Observable<BaseResponseBean<InquiryInfoBean>> fetchInquiryInfo(String inquiryGuid) {
        ApiClient.RequestBuilder builder = ApiClient.builder()
                .add("inquiryGuid", inquiryGuid);
        return ServiceFactory.createHeaderService(DoctorApi.class)
                .getInquiryInfo(builder.buildBody(), builder.buildStringMap());
    }

    /**
     * 接诊
     */
    @Override
    public Observable<BaseResponseBean<String>> acceptInquiry(String inquiryGuid, String roomNumber, String patientGuid) {
        // Fields are added in the order inquiryGuid, roomNumber, patientGuid. Both the JSON and
        // the map keep that order because the builder stores them in a LinkedHashMap.
        ApiClient.RequestBuilder builder = ApiClient.builder()
                .add("inquiryGuid", inquiryGuid)
                .add("roomNumber", roomNumber)
                .add("patientGuid", patientGuid);
        return ServiceFactory.createHeaderService(DoctorApi.class)
                .receiptFamous(builder.buildBody(), builder.buildStringMap());
    }

    /**
     * 记录医生发出的消息（延迟提醒患者）
     */
    @Override
    public Observable<BaseResponseBean<String>> delayRemindPatient(String inquiryGuid, String msgType, String content) {
        // A null msgType or content is left out of both the body and the map, so the server sees
        // that field as absent rather than empty.
        ApiClient.RequestBuilder builder = ApiClient.builder()
                .add("inquiryGuid", inquiryGuid)
                .add("msgType", msgType)
                .add("content", content);
        return ServiceFactory.createHeaderService(DoctorApi.class)
                .delayRemindPatientMsg(builder.buildBody(), builder.buildStringMap());
    }

    /**
     * 问诊状态：医生 id、患者 userId、问诊 guid
     */
    @Override
    public Observable<BaseResponseBean<MessageLastDiagnosisBean>> fetchLastDiagnosis(String doctorId, String userId, String inquiryGuid) {
        ApiClient.RequestBuilder builder = ApiClient.builder()
                .add("doctorId", doctorId)
                .add("userId", userId)
                .add("inquiryGuid", inquiryGuid);
        return ServiceFactory.createHeaderService(DoctorApi.class)
                .getUserInfoForDiagnosis(builder.buildBody(), builder.buildStringMap());
    }

    /**
     * 举报患者
     */
    @Override
    public Observable<BaseResponseBean<String>> reportPatient(String inquiryGuid, String patientGuid, String patientName,
                                                               String doctorGuid, String doctorName, String content) {
        // Values such as patientName and content may contain spaces or non-ASCII text. Uri.encode
        // percent-encodes them in the map, while the JSON body carries them as plain text.
        ApiClient.RequestBuilder builder = ApiClient.builder()
                .add("inquiryGuid", inquiryGuid)
                .add("patientGuid", patientGuid)
                .add("patientName", patientName)
                .add("doctorGuid", doctorGuid)
                .add("doctorName", doctorName)
                .add("content", content);
        return ServiceFactory.createHeaderService(DoctorApi.class)
                .tipoffPrescription(builder.buildBody(), builder.buildStringMap());
    }

    /**
     * 医生发出消息后提醒患者
     */
    @Override
    public Observable<BaseResponseBean> remindPatient(String doctorId, String userId, String content, String inquiryGuid) {
        // The response is a raw BaseResponseBean, so callers get no typed data from it.
        ApiClient.RequestBuilder builder = ApiClient.builder()
                .add("doctorId", doctorId)
                .add("userId", userId)
                .add("content", content)
                .add("inquiryGuid", inquiryGuid);
        return ServiceFactory.createHeaderService(DoctorApi.class)
                .remindPatientMsg(builder.buildBody(), builder.buildStringMap());
    }

    /**
     * 聊天历史：from/to 为双方 IM 账号，lastTime 为 0 时取最新一页
     */
    @Override
    public Observable<BaseResponseBean<MessageHistoryListBean>> fetchMessageHistory(String from, String to, long lastTime, int page,
                                                                                   String pageSize, String inquiryGuid) {
        // lastTime and page are boxed numbers, so the body carries them as JSON numbers, while
        // pageSize stays a JSON string. For example, lastTime 0, page 1 and pageSize "20" give
        // "lastTime":0,"page":1,"pageSize":"20", and the map holds "0", "1" and "20".
        ApiClient.RequestBuilder builder = ApiClient.builder()
                .add("from", from)
                .add("to", to)
                .add("lastTime", lastTime)
                .add("page", page)
                .add("pageSize", pageSize)
                .add("inquiryGuid", inquiryGuid);
        return ServiceFactory.createHeaderService(DoctorApi.class)
                .getChatHistory(builder.buildBody(), builder.buildStringMap());
    }
}
