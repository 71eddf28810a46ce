/*
 * Declares the app's HTTP calls for Retrofit, which builds the implementation; each method returns
 * an RxJava stream that sends the request only when subscribed. Most calls post a JSON RequestBody
 * and receive a BaseResponseBean whose payload type is set per method. A few instead use form
 * fields, multipart parts, query maps or a full URL from the caller. Header maps are supplied by
 * the caller on every call. The order of the body and header parameters differs from method to
 * method, so arguments must follow each signature. Relative paths resolve against the base URL of
 * the Retrofit instance this interface is created from.
 */
package com.normeno.app.ykq.doctor.diagnosis.api;

import com.normeno.app.ykq.doctor.diagnosis.bean.ImAccountInfoBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.UploadImgResultBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.UserInfoBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.VersionInfo;
import com.normeno.app.ykq.doctor.diagnosis.bean.chat.HomeMessageListBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.chat.ImInfoBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.chat.InquiryInfoBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.chat.MessageLastDiagnosisBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.face.FaceVerifyBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.personal.CaAuthenticationStatusBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.personal.CertificationStatusBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.personal.DepartmentResponseBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.personal.DoctorQualificationInfoBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.personal.DoctroQrCodeBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.personal.OrganizationResponseBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.personal.PersonalInfoBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.personal.ProfessionResponseBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.personal.SettingPhysicianInfoBean;
import com.normeno.basecore.chat.UsedWordsBean;
import com.normeno.basecore.message.ImRecommendItem;
import com.normeno.basecore.message.MessageHistoryListBean;
import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 说明:对外接口服务
 */
public interface DoctorApi {

    @POST
    @Headers({"Content-type:application/json;charset=UTF-8"})
    Observable<BaseResponseBean<String>> postStringByUrl(
            @Url String url
    );

    /**
     * The GET form of postStringByUrl; the address comes entirely from the caller and the payload
     * is read as a String.
     */
    @GET
    @Headers({"Content-type:application/json;charset=UTF-8"})
    Observable<BaseResponseBean<String>> getStringByUrl(
            @Url String url
    );

    /**
     * Each query map entry is appended to the given URL, for example versionCheckUrl, as a query
     * parameter; Retrofit rejects a null key or value in the map while building the request.
     */
    @GET
    @Headers({"Content-type:application/json;charset=UTF-8"})
    Observable<BaseResponseBean<VersionInfo>> getVersionInfo(
            @Url String url,
            @QueryMap Map<String, Object> params
    );

    /**
     * The leading slash makes the path resolve from the host root, dropping any path in the base
     * URL. Paths without it, such as thirdinterface/loginTimeout below, resolve relative to the
     * base URL's path.
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("/doctorapp/usermanager/userLoginByPassword")
    Observable<BaseResponseBean<String>> loginByPassword(@Body RequestBody body);

    /**
     * Takes no parameters at all; the Long payload is passed on as parsed, with no unit conversion
     * done here.
     */
    @GET("thirdinterface/loginTimeout")
    @Headers({"Content-type:application/json;charset=UTF-8"})
    Observable<BaseResponseBean<Long>> getLoginTimeout();

    /**
     * FaceVerify
     */
    @POST("physician/inquiry/faceVerify")
    @Headers({"Content-type:application/json;charset=UTF-8"})
    Observable<BaseResponseBean<FaceVerifyBean>> faceVerify(@Body RequestBody body, @HeaderMap Map<String, String> header);

    /**
     * FaceFail
     */
    @POST("physician/inquiry/faceFail")
    @Headers({"Content-type:application/json;charset=UTF-8"})
    Observable<BaseResponseBean<Boolean>> faceFail(@Body RequestBody body, @HeaderMap Map<String, String> header);


    /**
     * The header map comes first and the body second, the reverse of methods such as
     * receiptFamous; swapping them will not compile, because the types differ.
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("physician/quickReply/list")
    Observable<BaseResponseBean<UsedWordsBean>> getQuickReplyList(@HeaderMap Map<String, String> header, @Body RequestBody body);

    /**
     * Form-encoded: each map entry becomes one form field, and Retrofit sets the form content type
     * itself, so no JSON header is declared.
     */
    @FormUrlEncoded
    @POST("/doctorapp/usermanager/professionalList")
    Observable<BaseResponseBean<ProfessionResponseBean>> getProfessionalList(@FieldMap Map<String, Object> params);

    /**
     * Sends JSON together with caller-supplied headers. By contrast, the form-encoded usermanager
     * list calls take no header map.
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("physician/eqb/getCaCertificateStatusByGuid")
    Observable<BaseResponseBean<CaAuthenticationStatusBean>> getCaCertificateStatus(@HeaderMap Map<String, String> header, @Body RequestBody params);

    /**
     * 获取二维码
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("physician/user/viewFamousQrCodeMsg")
    Observable<BaseResponseBean<DoctroQrCodeBean>> viewFamousQrCode(@HeaderMap Map<String, String> header, @Body RequestBody params);

    /**
     * Returns a full UserInfoBean, whereas loginByPassword and loginBySms return only a String
     * payload.
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("/doctorapp/usermanager/userLoginDoubleCheckByPhone")
    Observable<BaseResponseBean<UserInfoBean>> doubleCheckLoginByPhone(@Body RequestBody body);

    /***
     * 重置登录密码
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("/doctorapp/usermanager/doctorResetPassword")
    Observable<BaseResponseBean<UserInfoBean>> resetDoctorPassword(@Body RequestBody body);


    /**
     * Form-encoded like getProfessionalList; Retrofit rejects a map that contains a null key or
     * value.
     */
    @FormUrlEncoded
    @POST("/doctorapp/usermanager/institutionList")
    Observable<BaseResponseBean<OrganizationResponseBean>> getInstitutionList(@FieldMap Map<String, Object> params);


    /**
     * Uses the same root-relative usermanager prefix and form encoding as the institution list;
     * only the path and payload type differ.
     */
    @FormUrlEncoded
    @POST("/doctorapp/usermanager/officeList")
    Observable<BaseResponseBean<DepartmentResponseBean>> getDepartmentList(@FieldMap Map<String, Object> params);

    /**
     * Sends JSON instead of form fields, though it returns the same OrganizationResponseBean as
     * getInstitutionList. The fixed Content-type header sets the media type of the JSON body.
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("/doctorapp/usermanager/doctorAuthorized")
    Observable<BaseResponseBean<OrganizationResponseBean>> getDoctorAuthorized(@Body RequestBody params);

    /**
     * 上传图片
     */
    @Multipart
    @POST("/doctorapp/usermanager/uploadImage")
    Observable<BaseResponseBean<UploadImgResultBean>> uploadImage(@PartMap Map<String, RequestBody> bodyList);


    /**
     * 查询im账号
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("physician/account/imid")
    Observable<BaseResponseBean<ImAccountInfoBean>> getImAccountInfo(@HeaderMap Map<String, String> header, @Body RequestBody params);


    /**
     * 登录
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("/physician/account/loginPhysician")
    Observable<BaseResponseBean<UserInfoBean>> loginPhysician(@Body RequestBody params);


    /**
     * 验证码登陆
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("/physician/account/loginSms")
    Observable<BaseResponseBean<String>> loginBySms(@Body RequestBody params);

    /**
     * 获取问诊列表
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("im/inquiry/list")
    Observable<BaseResponseBean<List<HomeMessageListBean>>> getInquiryList(
            @HeaderMap Map<String, String> header,
            @Body RequestBody params);

    /**
     * 获取个人信息
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("physician/account/getLoginPhysicianInfo")
    Observable<BaseResponseBean<UserInfoBean>> getLoginPhysicianInfo(
            @HeaderMap Map<String, String> header,
            @Body RequestBody params);

    /**
     * 获取医生资料
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("physician/user/physicianDoctorMsg")
    Observable<BaseResponseBean<PersonalInfoBean>> getPhysicianDoctorMsg(@HeaderMap Map<String, String> header, @Body RequestBody params);

    /**
     * 根据处方guid获取访问IM需要的参数
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("/im/inquiry/chat/getImInfoByPresGuid")
    Observable<BaseResponseBean<ImInfoBean>> getImInfoByPresGuid(@Body RequestBody params, @HeaderMap Map<String, String> header);

    /**
     * The body comes before the header map here, the order shared by most prescription and chat
     * calls.
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("physician/inquiry/receiptFamous")
    Observable<BaseResponseBean<String>> receiptFamous(@Body RequestBody params, @HeaderMap Map<String, String> header);

    /**
     * 退款原因列表
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("physician/prescription/refundReason")
    Observable<BaseResponseBean<List<String>>> getRefundReasons(@Body RequestBody params, @HeaderMap Map<String, String> header);

    /**
     * 举报
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("physician/prescription/tipoff")
    Observable<BaseResponseBean<String>> tipoffPrescription(@Body RequestBody params, @HeaderMap Map<String, String> header);


    /**
     * 退款
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("physician/prescription/refund")
    Observable<BaseResponseBean<String>> refundPrescription(@Body RequestBody params, @HeaderMap Map<String, String> header);


    /**
     * 获取问诊详情列表 历史消息
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("im/inquiry/chat/history")
    Observable<BaseResponseBean<MessageHistoryListBean>> getChatHistory(@Body RequestBody params,
                                                               @HeaderMap Map<String, String> header
    );

    /**
     * 获取推荐详情
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("im/inquiry/chat/getRecommendDetail")
    Observable<BaseResponseBean<List<ImRecommendItem>>> getRecommendDetail(@HeaderMap Map<String, String> header, @Body RequestBody params);

    /**
     * 获取个人设置信息
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("physician/user/settingPhysicianInfo")
    Observable<BaseResponseBean<SettingPhysicianInfoBean>> getSettingPhysicianInfo(@HeaderMap Map<String, String> header, @Body RequestBody params);

    /***
     * 提醒患者
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("im/inquiry/chat/remindPatientMsg")
    Observable<BaseResponseBean> remindPatientMsg(@Body RequestBody params, @HeaderMap Map<String, String> header);

    /**
     * 延迟提醒患者
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("im/inquiry/chat/delayRemindPatientMsg")
    Observable<BaseResponseBean<String>> delayRemindPatientMsg(@Body RequestBody params, @HeaderMap Map<String, String> header);

    /**
     * 更新医生信息
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("/physician/user/updatePhysicianDoctorMsg")
    Observable<BaseResponseBean<String>> updatePhysicianDoctorMsg(@HeaderMap Map<String, String> header, @Body RequestBody params);

    /**
     * 快速结方接口
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("physician/inquiry/speedClosePrescription")
    Observable<BaseResponseBean<String>> speedClosePrescription(@Body RequestBody params, @HeaderMap Map<String, String> header);

    /**
     * 退出登录
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("physician/account/logoutPhysician")
    Observable<BaseResponseBean<String>> logoutPhysician(@HeaderMap Map<String, String> header, @Body RequestBody params);

    /**
     * 远程登出
     */
    @GET("doctorapp/usermanager/remoteLogOut")
    Observable<BaseResponseBean<String>> remoteLogOut(@QueryMap Map<String, Object> params);


    /**
     * The payload is itself a raw BaseResponseBean, so its inner data type is not checked at
     * compile time.
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("/physician/quickReply/addQuickReplyMsg")
    Observable<BaseResponseBean<BaseResponseBean>> addQuickReplyMsg(@Body RequestBody params, @HeaderMap Map<String, String> header);

    /**
     * Unlike addQuickReplyMsg, the payload here is a plain String.
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("/physician/quickReply/updateQuickReplyMsg")
    Observable<BaseResponseBean<String>> updateQuickReplyMsg(@Body RequestBody params, @HeaderMap Map<String, String> header);


    /**
     * Root-relative like the other quickReply edits, while getQuickReplyList uses a relative path;
     * the two resolve to the same place only when the base URL has no path.
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("/physician/quickReply/deleteQuickReplyMsg")
    Observable<BaseResponseBean<Boolean>> deleteQuickReplyMsg(@Body RequestBody params, @HeaderMap Map<String, String> header);

    /***
     * 检查处方权限
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("physician/prescription/checkauth")
    Observable<BaseResponseBean<Boolean>> checkPrescriptionAuth(@Body RequestBody params, @HeaderMap Map<String, String> header);

    /**
     * Integer payload, unlike the quickReply add calls, which return a nested BaseResponseBean.
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("/physician/quickMsg/add")
    Observable<BaseResponseBean<Integer>> addQuickMsg(@Body RequestBody params, @HeaderMap Map<String, String> header);

    /**
     * Nested BaseResponseBean payload, the same shape as addQuickReplyMsg.
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("/physician/quickReply/addClassify")
    Observable<BaseResponseBean<BaseResponseBean>> addQuickReplyClassify(@Body RequestBody params, @HeaderMap Map<String, String> header);

    /**
     * String payload, matching updateQuickReplyMsg.
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("/physician/quickReply/updateClassify")
    Observable<BaseResponseBean<String>> updateQuickReplyClassify(@Body RequestBody params, @HeaderMap Map<String, String> header);


    /**
     * Header map first, then the body, as in the other physician/user and audit lookups.
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("physician/audit/infoStatus")
    Observable<BaseResponseBean<DoctorQualificationInfoBean>> getQualificationInfoStatus(@HeaderMap Map<String, String> header, @Body RequestBody params);


    /**
     * Body first, then the header map; the path has no leading slash, so it resolves under the
     * base URL's path.
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("im/inquiry/getuserinfo")
    Observable<BaseResponseBean<MessageLastDiagnosisBean>> getUserInfoForDiagnosis(@Body RequestBody params, @HeaderMap Map<String, String> header);


    /**
     * The annotations are in the reverse order from their neighbours, which has no effect, since
     * Retrofit reads method annotations in any order.
     */
    @POST("physician/user/physicianDataCheck")
    @Headers({"Content-type:application/json;charset=UTF-8"})
    Observable<BaseResponseBean<CertificationStatusBean>> getPhysicianDataCheck(@HeaderMap Map<String, String> header, @Body RequestBody params);

    /**
     * 获取问诊信息
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("im/inquiry/chat/getInquiryInfo")
    Observable<BaseResponseBean<InquiryInfoBean>> getInquiryInfo(@Body RequestBody params, @HeaderMap Map<String, String> header);

    /**
     * app log upload
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("report/appLogReportPoint")
    Observable<String> reportAppLogPoint(@Body RequestBody params, @HeaderMap Map<String, String> header);


    /**
     * 下载文件
     */
    @Streaming
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @GET
    Flowable<ResponseBody> downloadStream(
            @Url String url);
}
