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

import io.reactivex.j;
import io.reactivex.z;

import java.util.List;
import java.util.Map;

import okhttp3.c0;
import okhttp3.e0;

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
    z<BaseResponseBean<String>> postStringByUrl(
            @Url String url
    );

    /**
     * Same full-URL form as above, but as a GET. The fixed Content-type header is still attached
     * even though no body is sent.
     */
    @GET
    @Headers({"Content-type:application/json;charset=UTF-8"})
    z<BaseResponseBean<String>> getStringByUrl(
            @Url String url
    );

    /**
     * Entries of params are added as query parameters to the caller's full URL. Retrofit throws on
     * a null key or value in the map rather than skipping it.
     */
    @GET
    @Headers({"Content-type:application/json;charset=UTF-8"})
    z<BaseResponseBean<VersionInfo>> getVersionInfo(
            @Url String url,
            @QueryMap Map<String, Object> params
    );

    /**
     * A path starting with "/" is resolved from the host root, dropping any path in the base URL,
     * while relative paths such as the one below are appended to it. The two forms only agree
     * while the base URL has no path of its own.
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("/doctorapp/usermanager/userLoginByPassword")
    z<BaseResponseBean<String>> loginByPassword(@Body c0 body);

    /**
     * Takes no parameters and no header map, unlike most physician endpoints here.
     */
    @GET("thirdinterface/loginTimeout")
    @Headers({"Content-type:application/json;charset=UTF-8"})
    z<BaseResponseBean<Long>> getLoginTimeout();

    /**
     * FaceVerify
     */
    @POST("physician/inquiry/faceVerify")
    @Headers({"Content-type:application/json;charset=UTF-8"})
    z<BaseResponseBean<FaceVerifyBean>> faceVerify(@Body c0 body, @HeaderMap Map<String, String> header);

    /**
     * FaceFail
     */
    @POST("physician/inquiry/faceFail")
    @Headers({"Content-type:application/json;charset=UTF-8"})
    z<BaseResponseBean<Boolean>> faceFail(@Body c0 body, @HeaderMap Map<String, String> header);


    /**
     * Header map entries are sent alongside the fixed Content-type header. A null header name or
     * value makes Retrofit throw when the request is built.
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("physician/quickReply/list")
    z<BaseResponseBean<UsedWordsBean>> getQuickReplyList(@HeaderMap Map<String, String> header, @Body c0 body);

    /**
     * Form-encoded: each map entry becomes a form field, and Retrofit throws on a null key or
     * value. No JSON Content-type header is declared for this call.
     */
    @FormUrlEncoded
    @POST("/doctorapp/usermanager/professionalList")
    z<BaseResponseBean<ProfessionResponseBean>> getProfessionalList(@FieldMap Map<String, Object> params);

    /**
     * Despite its name, params is the request body here.
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("physician/eqb/getCaCertificateStatusByGuid")
    z<BaseResponseBean<CaAuthenticationStatusBean>> getCaCertificateStatus(@HeaderMap Map<String, String> header, @Body c0 params);

    /**
     * 获取二维码
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("physician/user/viewFamousQrCodeMsg")
    z<BaseResponseBean<DoctroQrCodeBean>> viewFamousQrCode(@HeaderMap Map<String, String> header, @Body c0 params);

    /**
     * Absolute path, resolved from the host root like loginByPassword.
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("/doctorapp/usermanager/userLoginDoubleCheckByPhone")
    z<BaseResponseBean<UserInfoBean>> doubleCheckLoginByPhone(@Body c0 body);

    /***
     * 重置登录密码
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("/doctorapp/usermanager/doctorResetPassword")
    z<BaseResponseBean<UserInfoBean>> resetDoctorPassword(@Body c0 body);


    /**
     * Form-encoded like getProfessionalList, with the same rejection of null map entries.
     */
    @FormUrlEncoded
    @POST("/doctorapp/usermanager/institutionList")
    z<BaseResponseBean<OrganizationResponseBean>> getInstitutionList(@FieldMap Map<String, Object> params);


    @FormUrlEncoded
    @POST("/doctorapp/usermanager/officeList")
    z<BaseResponseBean<DepartmentResponseBean>> getDepartmentList(@FieldMap Map<String, Object> params);

    /**
     * JSON body, yet the response is parsed into the same OrganizationResponseBean type as
     * getInstitutionList.
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("/doctorapp/usermanager/doctorAuthorized")
    z<BaseResponseBean<OrganizationResponseBean>> getDoctorAuthorized(@Body c0 params);

    /**
     * 上传图片
     */
    @Multipart
    @POST("/doctorapp/usermanager/uploadImage")
    z<BaseResponseBean<UploadImgResultBean>> uploadImage(@PartMap Map<String, c0> bodyList);


    /**
     * 查询im账号
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("physician/account/imid")
    z<BaseResponseBean<ImAccountInfoBean>> getImAccountInfo(@HeaderMap Map<String, String> header, @Body c0 params);


    /**
     * 登录
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("/physician/account/loginPhysician")
    z<BaseResponseBean<UserInfoBean>> loginPhysician(@Body c0 params);


    /**
     * 验证码登陆
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("/physician/account/loginSms")
    z<BaseResponseBean<String>> loginBySms(@Body c0 params);

    /**
     * 获取问诊列表
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("im/inquiry/list")
    z<BaseResponseBean<List<HomeMessageListBean>>> getInquiryList(
            @HeaderMap Map<String, String> header,
            @Body c0 params);

    /**
     * 获取个人信息
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("physician/account/getLoginPhysicianInfo")
    z<BaseResponseBean<UserInfoBean>> getLoginPhysicianInfo(
            @HeaderMap Map<String, String> header,
            @Body c0 params);

    /**
     * 获取医生资料
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("physician/user/physicianDoctorMsg")
    z<BaseResponseBean<PersonalInfoBean>> getPhysicianDoctorMsg(@HeaderMap Map<String, String> header, @Body c0 params);

    /**
     * 根据处方guid获取访问IM需要的参数
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("/im/inquiry/chat/getImInfoByPresGuid")
    z<BaseResponseBean<ImInfoBean>> getImInfoByPresGuid(@Body c0 params, @HeaderMap Map<String, String> header);

    /**
     * The body comes before the header map here and after it in other methods; argument order does
     * not change the request.
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("physician/inquiry/receiptFamous")
    z<BaseResponseBean<String>> receiptFamous(@Body c0 params, @HeaderMap Map<String, String> header);

    /**
     * 退款原因列表
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("physician/prescription/refundReason")
    z<BaseResponseBean<List<String>>> getRefundReasons(@Body c0 params, @HeaderMap Map<String, String> header);

    /**
     * 举报
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("physician/prescription/tipoff")
    z<BaseResponseBean<String>> tipoffPrescription(@Body c0 params, @HeaderMap Map<String, String> header);


    /**
     * 退款
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("physician/prescription/refund")
    z<BaseResponseBean<String>> refundPrescription(@Body c0 params, @HeaderMap Map<String, String> header);


    /**
     * 获取问诊详情列表 历史消息
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("im/inquiry/chat/history")
    z<BaseResponseBean<MessageHistoryListBean>> getChatHistory(@Body c0 params,
                                                               @HeaderMap Map<String, String> header
    );

    /**
     * 获取推荐详情
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("im/inquiry/chat/getRecommendDetail")
    z<BaseResponseBean<List<ImRecommendItem>>> getRecommendDetail(@HeaderMap Map<String, String> header, @Body c0 params);

    /**
     * 获取个人设置信息
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("physician/user/settingPhysicianInfo")
    z<BaseResponseBean<SettingPhysicianInfoBean>> getSettingPhysicianInfo(@HeaderMap Map<String, String> header, @Body c0 params);

    /***
     * 提醒患者
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("im/inquiry/chat/remindPatientMsg")
    z<BaseResponseBean> remindPatientMsg(@Body c0 params, @HeaderMap Map<String, String> header);

    /**
     * 延迟提醒患者
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("im/inquiry/chat/delayRemindPatientMsg")
    z<BaseResponseBean<String>> delayRemindPatientMsg(@Body c0 params, @HeaderMap Map<String, String> header);

    /**
     * 更新医生信息
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("/physician/user/updatePhysicianDoctorMsg")
    z<BaseResponseBean<String>> updatePhysicianDoctorMsg(@HeaderMap Map<String, String> header, @Body c0 params);

    /**
     * 快速结方接口
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("physician/inquiry/speedClosePrescription")
    z<BaseResponseBean<String>> speedClosePrescription(@Body c0 params, @HeaderMap Map<String, String> header);

    /**
     * 退出登录
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("physician/account/logoutPhysician")
    z<BaseResponseBean<String>> logoutPhysician(@HeaderMap Map<String, String> header, @Body c0 params);

    /**
     * 远程登出
     */
    @GET("doctorapp/usermanager/remoteLogOut")
    z<BaseResponseBean<String>> remoteLogOut(@QueryMap Map<String, Object> params);


    /**
     * The envelope's data is itself typed as a raw BaseResponseBean, so its payload is parsed
     * without a type argument.
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("/physician/quickReply/addQuickReplyMsg")
    z<BaseResponseBean<BaseResponseBean>> addQuickReplyMsg(@Body c0 params, @HeaderMap Map<String, String> header);

    /**
     * The sibling quickReply calls differ in payload type: String here, Boolean for delete, raw
     * BaseResponseBean for add.
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("/physician/quickReply/updateQuickReplyMsg")
    z<BaseResponseBean<String>> updateQuickReplyMsg(@Body c0 params, @HeaderMap Map<String, String> header);


    /**
     * The Boolean payload is the only result this call gives about the deletion.
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("/physician/quickReply/deleteQuickReplyMsg")
    z<BaseResponseBean<Boolean>> deleteQuickReplyMsg(@Body c0 params, @HeaderMap Map<String, String> header);

    /***
     * 检查处方权限
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("physician/prescription/checkauth")
    z<BaseResponseBean<Boolean>> checkPrescriptionAuth(@Body c0 params, @HeaderMap Map<String, String> header);

    /**
     * Uses the quickMsg path, not quickReply, and expects an Integer payload.
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("/physician/quickMsg/add")
    z<BaseResponseBean<Integer>> addQuickMsg(@Body c0 params, @HeaderMap Map<String, String> header);

    /**
     * Same nested raw envelope as addQuickReplyMsg.
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("/physician/quickReply/addClassify")
    z<BaseResponseBean<BaseResponseBean>> addQuickReplyClassify(@Body c0 params, @HeaderMap Map<String, String> header);

    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("/physician/quickReply/updateClassify")
    z<BaseResponseBean<String>> updateQuickReplyClassify(@Body c0 params, @HeaderMap Map<String, String> header);


    /**
     * Relative path, so it is appended to whatever path the base URL carries.
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("physician/audit/infoStatus")
    z<BaseResponseBean<DoctorQualificationInfoBean>> getQualificationInfoStatus(@HeaderMap Map<String, String> header, @Body c0 params);


    /**
     * Body first, then headers, as in most im/inquiry calls.
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("im/inquiry/getuserinfo")
    z<BaseResponseBean<MessageLastDiagnosisBean>> getUserInfoForDiagnosis(@Body c0 params, @HeaderMap Map<String, String> header);


    /**
     * The map named params is sent as headers, and body carries the payload. Go by the
     * annotations, not the names.
     */
    @POST("physician/user/physicianDataCheck")
    @Headers({"Content-type:application/json;charset=UTF-8"})
    z<BaseResponseBean<CertificationStatusBean>> getPhysicianDataCheck(@HeaderMap Map<String, String> params, @Body c0 body);

    /**
     * 获取问诊信息
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("im/inquiry/chat/getInquiryInfo")
    z<BaseResponseBean<InquiryInfoBean>> getInquiryInfo(@Body c0 params, @HeaderMap Map<String, String> header);

    /**
     * app log upload
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("report/appLogReportPoint")
    z<String> reportAppLogPoint(@Body c0 params, @HeaderMap Map<String, String> header);


    /**
     * 下载文件
     */
    @Streaming
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @GET
    j<e0> downloadStream(
            @Url String url);
}
