/*
 * Keeps the doctor signed in to two chat services and sends inquiry messages through one of them.
 * EaseMob's EMClient carries the text, prescription and recommendation messages, while Tencent's
 * V2TIM tracks login state and receives the phone vendor's offline push token. Login details come
 * from the UserInfoBean stored in AppPreferences. After initImSdk and initEaseUi set up the SDKs,
 * a successful loginTencentIm calls registerOfflinePush, which picks a vendor branch and passes a
 * token to setOfflinePushToken. Every send method ends in sendEaseMessage, which adds push and
 * sender attributes before sending.
 */
package com.normeno.app.ykq.doctor.diagnosis.utils;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.msp.push.HeytapPushManager;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMOfflinePushConfig;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imui.EaseUI;
import com.tencent.imui.temp.TencentImHelper;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.normeno.app.ykq.doctor.diagnosis.MyApplication;
import com.normeno.app.ykq.doctor.diagnosis.R;
import com.normeno.app.ykq.doctor.diagnosis.bean.UserInfoBean;
import com.normeno.app.ykq.doctor.diagnosis.message.event.InquiryMessageDispatcher;
import com.normeno.app.ykq.doctor.diagnosis.receiver.HeytapPushCallback;
import com.normeno.basecore.message.ImRecallMessage;
import com.normeno.basecore.util.EventReporter;
import com.normeno.lib.common.BaseApplication;
import com.normeno.lib.rxbus.RxBus;
import com.normeno.lib.util.LogUtils;
import com.normeno.lib.util.RomUtils;
import com.normeno.lib.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ImSessionManager {
    /**
     * Shared by the Xiaomi branch and uploadFallbackPushToken, but written here only by the vivo
     * callback, so for Xiaomi it must be filled in elsewhere before registerOfflinePush or nothing
     * is uploaded; it may be null.
     */
    public static String pushToken;

    private static final String huaweiAppId = "YOUR_HUAWEI_APP_ID";
    private static final String heytapAppKey = "YOUR_HEYTAP_APP_KEY";
    private static final String heytapAppSecret = "YOUR_HEYTAP_APP_SECRET";
    private static final int tencentImSdkAppId = 0;

    /**
     * Each vendor branch of registerOfflinePush pairs one of these business ids with its token in
     * a V2TIMOfflinePushConfig; the fallback id is used only by uploadFallbackPushToken.
     */
    private static final int huaweiPushBusinessId = 21379;
    private static final int xiaomiPushBusinessId = 21378;
    private static final int vivoPushBusinessId = 21380;
    private static final int fallbackPushBusinessId = 21381;

    /**
     * Allows exactly one automatic retry of the Tencent login; it is reset to 0 only on a
     * successful login.
     */
    private static int txLoginRetryCount = 0;

    /**
     * 腾讯IM登录凭证失效时清除本地凭证
     */
    static void invalidateImUserSig() {
        // Besides wiping the stored user id and signature, this posts RxBus event 10025 through
        // clearImCredentials.
        clearImCredentials();
    }

    public static String getEaseMobUserId() {
        // If getCurrentUser throws, the literal "Exception" is returned instead of propagating the
        // error, so callers get a string either way.
        String emUserId = "Exception";
        try {
            emUserId = EMClient.getInstance().getCurrentUser();
        } catch (Exception e) {
        }
        return emUserId;
    }

    /**
     * 请求获取华为离线推送token
     */
    private static void requestHuaweiPushToken() {
        // The token request runs on a new background thread, so the success log and
        // setOfflinePushToken also run there, not on the caller's thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    String pushtoken = HmsInstanceId.getInstance(BaseApplication.getContext()).getToken(huaweiAppId, "HCM");
                    // An empty token is skipped without notice, and an ApiException is only
                    // logged; neither case retries.
                    if (!TextUtils.isEmpty(pushtoken)) {
                        LogUtils.debug("获取华为厂商推送token成功 token: " + pushtoken);
                        setOfflinePushToken(new V2TIMOfflinePushConfig(huaweiPushBusinessId, pushtoken));
                    }
                } catch (ApiException e) {
                    LogUtils.error(e.toString());
                }
            }
        }.start();
    }

    private static void clearImCredentials(){
        // Unlike loginEaseMob, there is no null check here, so getUserInfo must return a bean or
        // this throws.
        UserInfoBean userInfoBean = AppPreferences.getInstance().getUserInfo();
        userInfoBean.setTencentImUserId("");
        userInfoBean.setTencentImUserSig("");
        AppPreferences.getInstance().setUserInfo(userInfoBean);

        // Posted after the cleared bean is saved, so subscribers that re-read preferences see the
        // empty credentials.
        RxBus.getDefault().post(10025);
    }


    /**
     * 注册各家离线推送唯一id及token
     */
    public static void registerOfflinePush() {
        // The push config is sent to the Tencent SDK, so nothing is registered before login;
        // loginTencentIm's success path calls this again.
        if (!isTencentImLoggedIn()) {
            return;
        }

        // The ROM checks run in order and the first match wins; devices matching none of the four
        // get no vendor push registration.
        if(RomUtils.isXiaomi()){
            if (!TextUtils.isEmpty(pushToken)) {
                setOfflinePushToken(new V2TIMOfflinePushConfig(xiaomiPushBusinessId, pushToken));
            }

        }else if (RomUtils.isHuawei()) {
            requestHuaweiPushToken();

        } else if (RomUtils.isVivo()) {
            // Only state 0 proceeds: the regId is stored in pushToken as well as uploaded, so a
            // later uploadFallbackPushToken sends the same value.
            PushClient.getInstance(MyApplication.getInstance()).turnOnPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int state) {
                    if (state == 0) {
                        pushToken = PushClient.getInstance(MyApplication.getInstance()).getRegId();
                        LogUtils.debug("vivo push token " + pushToken);
                        setOfflinePushToken(new V2TIMOfflinePushConfig(vivoPushBusinessId, pushToken));
                    }
                }
            });

        } else if (RomUtils.isOppo()) {

            // No token is uploaded in this branch; the offline channel is created before
            // registering, and the register result is delivered to the HeytapPushCallback
            // instance.
            if (HeytapPushManager.isSupportPush()) {
                HeytapPushCallback mHeytapPushCallback = new HeytapPushCallback();
                mHeytapPushCallback.createOfflineChannel();
                HeytapPushManager.register(MyApplication.getInstance(), heytapAppKey, heytapAppSecret, mHeytapPushCallback);
            }
        }
    }

    /**
     * 判断腾讯IM是否已登录
     */
    public static boolean isTencentImLoggedIn() {
        // Only the fully logged-in status counts, so a login still in progress returns false.
        return V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED;
    }

    /**
     * 登录环信
     */
    public static void loginEaseMob() {
        // A missing bean, or an empty user name or password, skips the login silently with no
        // report.
        UserInfoBean userInfoBean = AppPreferences.getInstance().getUserInfo();
        if (userInfoBean != null) {
            String emUserName = userInfoBean.getEaseMoUserId();
            String emUserPassword = userInfoBean.getEaseMoUserPassword();
            if (!TextUtils.isEmpty(emUserName) && !TextUtils.isEmpty(emUserPassword)) {
                EMClient.getInstance().login(emUserName, emUserPassword, new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        // Conversations are loaded from local storage right after login, before
                        // the success event is reported.
                        EMClient.getInstance().chatManager().loadAllConversations();
                        LogUtils.debug("登录聊天服务器成功！");

                        JSONObject params = new JSONObject();
                        try {
                            params.put("alias", "环信登录成功");
                            params.put("emid", emUserName);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Reporting sits in finally, so the event is sent even if building the
                            // params failed, possibly with some fields missing.
                            EventReporter.report("em_login_success", params);
                        }
                    }
                    @Override
                    public void onProgress(int progress, String status) {

                    }
                    @Override
                    public void onError(int code, String message) {
                        JSONObject params = new JSONObject();
                        try {
                            params.put("alias", "环信登录失败");
                            params.put("emid", emUserName);
                            params.put("code", code);
                            params.put("message", message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            EventReporter.report("em_login_fail", params);
                        }
                        // EaseMob failures are only reported and logged; unlike the Tencent login
                        // there is no retry here.
                        LogUtils.debug("登录聊天服务器失败！ code:" + code + ",message:" + message);
                    }
                });
            }
        }
    }

    public static void logoutEaseMob() {
        // The outcome is ignored: all three callbacks are empty, and stored credentials are not
        // touched.
        EMClient.getInstance().logout(false, new EMCallBack() {

            @Override
            public void onSuccess() {
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
            }
        });
    }

    public static void logoutTencentIm() {
        // Logout results are ignored, and neither pushToken nor the stored Tencent credentials are
        // cleared.
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String message) {
            }
        });
    }

    /**
     * 上传备用离线推送token
     */
    public static void uploadFallbackPushToken() {
        // Sends whatever pushToken holds, with no empty check, unlike the Xiaomi branch.
        setOfflinePushToken(new V2TIMOfflinePushConfig(fallbackPushBusinessId, ImSessionManager.pushToken));
    }

    public static void loginTencentIm() {
        // Both stay null when no user info is stored, so the empty check below then skips the
        // login.
        String userId = null;
        String userSig = null;
        UserInfoBean userInfoBean = AppPreferences.getInstance().getUserInfo();
        if (userInfoBean != null) {
            userId = userInfoBean.getTencentImUserId();
            userSig = userInfoBean.getTencentImUserSig();
        }

        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userSig)) {
            // Copied into its own local so both callbacks can report the id used for this attempt.
            String loginUserId = userId;

            V2TIMManager.getInstance().login(userId, userSig, new V2TIMCallback() {
                @Override
                public void onSuccess() {
                    LogUtils.debug("登录Tencent聊天服务器成功！");
                    // Event 10032 is posted before push registration and reporting, so subscribers
                    // are told of the login first.
                    RxBus.getDefault().post(10032);
                    ImSessionManager.registerOfflinePush();
                    JSONObject params = new JSONObject();
                    try {
                        params.put("alias", "腾讯登录成功");
                        params.put("userid", loginUserId);
                        // The count is reported before being reset, so a login that succeeds on
                        // its retry reports 1.
                        params.put("txImLoginRetryCount", txLoginRetryCount);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        EventReporter.report("tx_login_success", params);
                    }
                    txLoginRetryCount = 0;
                }

                @Override
                public void onError(int code, String message) {
                    // Codes 70001 and 6206 clear the stored credentials and never retry. Any other
                    // code retries once: the first failure raises the count from 0 to 1 and calls
                    // loginTencentIm again; if that also fails, 10031 is posted and the count
                    // stays at 1.
                    if(code == 70001 || code == 6206){
                        invalidateImUserSig();
                    }else{
                        if(txLoginRetryCount < 1){
                            txLoginRetryCount++;
                            // The retry re-reads the credentials from preferences rather than
                            // reusing this attempt's values.
                            loginTencentIm();
                        }else{
                            RxBus.getDefault().post(10031);
                        }
                    }

                    // Logging and reporting happen after the retry has already been started, for
                    // every failure code.
                    LogUtils.debug("登录Tencent聊天服务器失败！ code:" + code + ",message:" + message);
                    JSONObject params = new JSONObject();
                    try {
                        params.put("alias", "腾讯登录失败");
                        params.put("userid", loginUserId);
                        params.put("code", code);
                        params.put("desc", message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        EventReporter.report("tx_login_fail", params);
                    }
                }
            });
        }
    }

    public static void initImSdk(Context context) {
        // Both UI helpers are initialized before V2TIM's initSDK, and login needs initSDK to have
        // run first.
        EaseUI.getInstance().init(context);
        TencentImHelper.getInstance().init();

        V2TIMSDKConfig v2TIMSDKConfig = new V2TIMSDKConfig();
        //设置SDK初始化（加载及本地缓存等）日志输出级别
        v2TIMSDKConfig.setLogLevel(V2TIMSDKConfig.V2TIM_LOG_INFO);
        // Connection results are only reported. Being kicked offline shows a toast and logs the
        // whole app out, and an expired signature clears the stored credentials.
        V2TIMManager.getInstance().initSDK(context, tencentImSdkAppId, v2TIMSDKConfig, new V2TIMSDKListener() {
            @Override
            public void onConnecting() {
            }

            @Override
            public void onConnectSuccess() {
                JSONObject params = new JSONObject();
                try {
                    params.put("alias", "连接到腾讯云服务器成功");
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    EventReporter.report("tim_onConnectSuccess", params);
                }
            }

            @Override
            public void onConnectFailed(int code, String error) {
                JSONObject params = new JSONObject();
                try {
                    params.put("alias", "连接腾讯云服务器失败");
                    params.put("code", code);
                    params.put("error", error);
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    EventReporter.report("tim_onConnectFailed", params);
                }
            }

            @Override
            public void onKickedOffline() {
                super.onKickedOffline();
                ToastUtils.showLong("TIM:帐号在其他设备登录");
                MyApplication.getInstance().logout();
            }

            @Override
            public void onUserSigExpired() {
                super.onUserSigExpired();
                invalidateImUserSig();
            }
        });
    }

    public static void initEaseUi(Context context) {
        EMOptions options = new EMOptions();
        // 禁止被邀请自动接受群聊
        options.setAcceptInvitationAlways(false);

        //自动传输附件
        options.setAutoTransferMessageAttachments(true);
        //自动下载缩略图
        options.setAutoDownloadThumbnail(true);
        //自动登录
        options.setAutoLogin(true);

        // 初始化
        if(EaseUI.getInstance().init(context, options)){
            //debug模式
            EMClient.getInstance().setDebugMode(true);
        }
        //注册消息订阅者
        InquiryMessageDispatcher.getInstance().subscribeMessages();
    }

    /**
     * 发送文本消息
     *
     * @param text 消息内容
     * @param emId 会话id
     */
    public static void sendTextMessage(String text, String emId, String inquiryId) {
        // Null or empty text sends nothing, so no message is built and no push extras are added.
        if (!TextUtils.isEmpty(text)) {
            EMMessage sendMsg = EMMessage.createTxtSendMessage(text, emId);
            sendEaseMessage(sendMsg, inquiryId);
        }
    }

    /**
     * 发送消息，并且给消息的扩展添加参数，用于消息推送时候显示
     */
    private static void sendEaseMessage(EMMessage message, String inquiryId) {
        if (message == null) {
            return;
        }
        fillPushExtras(message, inquiryId);
        // If the chat manager is null, the message is dropped silently after its attributes have
        // been filled.
        if (null != EMClient.getInstance().chatManager()) {
            EMClient.getInstance().chatManager().sendMessage(message);
        }
    }

    /**
     * 设置离线推送token
     */
    public static void setOfflinePushToken(V2TIMOfflinePushConfig config) {
        V2TIMManager.getOfflinePushManager().setOfflinePushConfig(config, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                LogUtils.debug("设置厂商推送token成功 ");
            }

            @Override
            public void onError(int code, String desc) {
                LogUtils.debug("设置厂商推送token错误 : " + code + " , " + desc);
            }
        });
    }

    /**
     * 发送recommend处方
     *
     * @param recommendId   推荐模板id
     * @param recommendData 推荐模板数据
     */
    public static void sendRecommendMessage(String emId, String inquiryId, String recommendId, String recommendData) {
        // The "type" attribute marks this as a recommendation; attribute names are spelled as the
        // receiving side reads them.
        EMMessage sendMsg = EMMessage.createTxtSendMessage("[推荐商品]", emId);

        sendMsg.setAttribute("type", "rerecommend");
        sendMsg.setAttribute("rerecommendId", recommendId);
        sendMsg.setAttribute("rerecommendData", recommendData);
        sendEaseMessage(sendMsg, inquiryId);
    }

    /**
     * 发送 处方
     */
    public static void sendPrescriptionMessage(String emId, String inquiryId, String rxId) {

        // The order is fixed: the prescription message, then the two canned closing texts, then
        // RxBus event 10020.
        EMMessage sendMsg = EMMessage.createTxtSendMessage("[处方]", emId);

        sendMsg.setAttribute("type", "rx");
        sendMsg.setAttribute("rxId", rxId);
        sendEaseMessage(sendMsg, inquiryId);

        String text1 = MyApplication.getInstance().getString(R.string.im_finish_auto_text1);
        String text2 = MyApplication.getInstance().getString(R.string.im_finish_auto_text2);
        sendTextMessage(text1, emId, inquiryId);
        sendTextMessage(text2, emId, inquiryId);

        ImRecallMessage recallBean = new ImRecallMessage();
        recallBean.conversationId = inquiryId;
        // The recall bean takes inquiryId as conversationId and emId as msgId, exactly as assigned
        // here.
        recallBean.msgId = emId;
        RxBus.getDefault().post(10020, recallBean);
    }

    /**
     * Adds the push payload and sender details that recipients read. getUserInfo must return a
     * bean here, or the nickname lookup throws.
     */
    private static void fillPushExtras(EMMessage message, String inquiryId) {
        if (message == null) {
            return;
        }
        JSONObject extObject = new JSONObject();
        try {
            extObject.put("em_push_content", BaseApplication.getContext().getResources().getString(R.string.im_reply_hint));
            extObject.put("inquiryId", inquiryId);
            extObject.put("em_push_sound", "hxMsg.caf");
        } catch (JSONException e) {
            // On a JSONException the partly filled object is still attached below, so the message
            // is sent anyway.
            e.printStackTrace();
        }
        message.setAttribute("em_apns_ext", extObject);

        message.setAttribute("nickname",  AppPreferences.getInstance().getUserInfo().getDoctorName());
        message.setAttribute("avatar", AppPreferences.getInstance().getUserInfo().getDoctorHeadPhoto());
        message.setAttribute("inquiryId", inquiryId);
        message.setAttribute("sourceType", "1");
        message.setAttribute("client", "android");
        // Send time in epoch milliseconds, taken when the attributes are filled, just before
        // sending.
        message.setAttribute("sendMsgTime", System.currentTimeMillis());
    }

}
