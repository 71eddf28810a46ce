/*
 * Runs one face-verification session through the cloud face-verify SDK and publishes the outcome
 * on the app's RxBus. startFaceVerify packs the request parameters and UI switches into a Bundle
 * and initialises the SDK singleton; only once the login callback succeeds does it start the
 * verification screen. The finish and login-failure callbacks both fill the same
 * FaceValidateResultBean, report an analytics event through EventReporter, and post the bean under
 * event code 10021. release frees the SDK singleton separately from any session.
 */
package com.normeno.app.ykq.doctor.diagnosis.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.FaceVerifyStatus;
import com.normeno.app.ykq.doctor.diagnosis.bean.face.FaceValidateResultBean;
import com.normeno.basecore.util.EventReporter;
import com.normeno.lib.rxbus.RxBus;

import org.json.JSONObject;

public class FaceVerifyHelper {

    private static final String TAG = "FaceCertHelper";


    /**
     * Returns at once; the result arrives later on the bus, not as a return value. failCount and
     * type are not passed to the SDK and are only copied into the posted bean, so subscribers get
     * them back with the outcome.
     */
    public static void startFaceVerify(final Context context, String appVersion, String agreementNo, String sign, final String faceId, final String userId,
                                       String nonce , final int failCount, final String type) {
        Bundle info = new Bundle();
        /*
         * 后台参数对象InputData
         */
		WbCloudFaceVerifySdk.InputData inputData = new WbCloudFaceVerifySdk.InputData(
                faceId,// faceid
                agreementNo,// agreementNo
				"YOUR_APP_ID", //appId
				appVersion, //appVersion
				nonce,// nonce
				userId, //userId
                sign, //sign
                FaceVerifyStatus.Mode.REFLECTION,
				"YOUR_KEY_LICENCE" //keyLicence
                );

        /*
         * UI配置
         */
        info.putSerializable("inputData", inputData);
        // These options are passed by plain string keys, so a misspelt key is not caught at
        // compile time.
        info.putBoolean("showSuccessPage" , false); // 是否展示成功页面
        info.putBoolean("showFailPage" , false);//是否展示失败页面
        info.putString("colorMode", "black"); // 设置整个SDK的颜色模式
        info.putBoolean("videoUpload" , false); //是否上传录像数据
        info.putBoolean("enableCloseEyes", false); //关闭闭眼
        info.putBoolean("playVoice" , true ); // 是否播放提示音
        info.putString("compareType", "idCard");
        // One bean per call, created before initSdk so that whichever callback runs fills the same
        // instance; the callbacks capture it, which is why it and the ids they report are final.
        final FaceValidateResultBean resultBean = new FaceValidateResultBean();
        resultBean.failCount = failCount;
        resultBean.type = type;
        WbCloudFaceVerifySdk.getInstance().initSdk(context, info, new WbCloudFaceVeirfyLoginListner() {
            @Override
            public void onLoginSuccess() {
                // Verification can only start after login succeeds, so the verify screen is
                // launched from inside this callback.
                Log.i(TAG, "onLoginSuccess");
                // 跳转刷脸页面
                WbCloudFaceVerifySdk.getInstance().startWbFaceVeirifySdk(context, new WbCloudFaceVeirfyResultListener() {
                    @Override
                    public void onFinish(WbFaceVerifyResult wbFaceVerifyResult) {
                        if (wbFaceVerifyResult != null) {

                            // 1. 通过WbFaceVerifyResult判断SDK刷脸的结果
                            if (wbFaceVerifyResult.isSuccess()) {
                                Log.d(TAG, "刷脸成功! "
                                        + "liveRate=" + wbFaceVerifyResult.getLiveRate()
                                        + "; similarity=" + wbFaceVerifyResult.getSimilarity());
                                // Only isSuccess changes on success; errorReason, errorCode and
                                // isCancel keep the bean's defaults.
                                resultBean.isSuccess = true;
                                // Building the JSON can throw, so reporting sits in its own try
                                // block, and a failure there still lets the bean be posted below.
                                try {
                                    org.json.JSONObject jo = new org.json.JSONObject();
                                    jo.put("alias", "人脸识别成功");
                                    jo.put("faceId", faceId);
                                    jo.put("userId", userId);
                                    EventReporter.report("face_verify_success", jo);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // 2. 如果刷脸不成功通过WbFaceError判断失败原因
                                final WbFaceError error = wbFaceVerifyResult.getError();
                                if (error != null) {
                                    Log.d(TAG, "刷脸失败！"
                                            + "domain=" + error.getDomain()
                                            + " ;code= " + error.getCode()
                                            + " ;desc=" + error.getDesc()
                                            + ";reason=" + error.getReason());
                                    // The compare-server domain is only logged with the scores; it
                                    // gets the same bean fields as any other failure.
                                    if (error.getDomain().equals("WBFaceErrorDomainCompareServer")) {
                                        Log.d(TAG, "对比失败，liveRate=" + wbFaceVerifyResult.getLiveRate()
                                                + "; similarity=" + wbFaceVerifyResult.getSimilarity());
                                    }
                                    // Code 41000 sets isCancel, and that flag alone keeps the
                                    // result off the bus at the end of onFinish.
                                    if (error.getCode().equals("41000")){
                                        resultBean.isCancel = true;
                                    }
                                    resultBean.errorReason = "刷脸失败!" + error.getDesc();
                                    resultBean.errorCode = error.getCode();
                                    resultBean.isSuccess = false;
                                } else {
                                    // With no error object there is no code, so errorCode stays
                                    // unset and only a fixed reason is given.
                                    Log.e(TAG, "sdk返回error为空！");
                                    resultBean.errorReason = "sdk返回结果为空！";
                                    resultBean.isSuccess = false;
                                }
                                try {
                                    org.json.JSONObject jo = new org.json.JSONObject();
                                    jo.put("alias", "人脸识别失败");
                                    jo.put("faceId", faceId);
                                    jo.put("userId", userId);
                                    // error can be null here, so ext falls back to the errorReason
                                    // chosen above.
                                    jo.put("ext", error == null ? resultBean.errorReason : "code=" + error.getCode()
                                            + " ;desc=" + error.getDesc()
                                            + ";reason=" + error.getReason());
                                    EventReporter.report("face_verify_fail", jo);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            Log.e(TAG, "sdk返回结果为空！");
                            resultBean.errorReason = "sdk返回结果为空！";
                            resultBean.isSuccess = false;
                        }

                        // Every outcome except the cancelled one is posted, including a null
                        // result from the SDK; a subscriber waiting on 10021 therefore gets
                        // nothing after a cancel.
                        if (!resultBean.isCancel){
                            // 10021: 人脸识别结果事件
                            RxBus.getDefault().post(10021, resultBean);
                        }

                    }
                });
            }

            @Override
            public void onLoginFailed(WbFaceError error) {
                Log.i(TAG, "onLoginFailed!");
                // 登录失败，通过WbFaceError错误码判断失败原因
                if (error != null) {
                    Log.d(TAG, "登录失败！"
                            + "domain=" + error.getDomain()
                            + " ;code= " + error.getCode()
                            + " ;desc=" + error.getDesc()
                            + ";reason=" + error.getReason());
                    // Only the prefix of errorReason differs between a parameter error and any
                    // other login error; both record the SDK's code.
                    if (error.getDomain().equals("WBFaceErrorDomainParams")) {
                        // 参数获取错误具体错误码可以通过WbFaceError.getCode()判断,错误描述在WbFaceError.getDesc()
                        resultBean.errorReason = "传入参数有误！" + error.getDesc();
                        resultBean.errorCode = error.getCode();
                        resultBean.isSuccess = false;
                    } else {
                        //此处可以根据错误码的类型来区分问题项的判断
                        resultBean.errorReason = "登录刷脸sdk失败！"
                                + error.getDesc();
                        resultBean.errorCode = error.getCode();
                        resultBean.isSuccess = false;
                    }
                    try {
                        org.json.JSONObject jo = new org.json.JSONObject();
                        jo.put("alias", "人脸识别登陆失败");
                        jo.put("faceId", faceId);
                        jo.put("userId", userId);
                        jo.put("ext", "code=" + error.getCode()
                                + " ;desc=" + error.getDesc()
                                + ";reason=" + error.getReason());
                        EventReporter.report("face_verify_fail", jo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A null login error is posted without an analytics event, unlike the other
                    // failure paths.
                    Log.e(TAG, "sdk返回error为空！");
                    resultBean.errorReason = "人脸登陆失败";
                    resultBean.isSuccess = false;
                }
                // isCancel is never set on the login path, so a login failure is always posted.
                RxBus.getDefault().post(10021, resultBean);

            }
        });

    }


    /**
     * Frees the SDK singleton; startFaceVerify sets it up again through initSdk on its next call.
     */
    public static void release() {
        WbCloudFaceVerifySdk.getInstance().release();
    }


}
