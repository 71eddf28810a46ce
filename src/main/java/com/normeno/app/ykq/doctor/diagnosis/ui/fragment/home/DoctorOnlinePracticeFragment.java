/*
 * Hosts the doctor's consultation web page in a YbmWebView and links it to native features. The
 * page calls into native code through the WebViewListener set in initView, which covers ringing
 * with looping vibration and a per-second countdown, video calls, face verification, image sharing
 * and prescription messages. Native code calls back into the page with evaluateJavascript, from
 * RxBus subscribers, from the page's visibility callback and when the fragment is shown, and each
 * such call reports a native_invoke_h5 event naming the function. loadHomePage writes cookies with
 * syncCookies before loadUrl, and a load error swaps the WebView for a retry text. The fields
 * time, mTimeLimit and timerTask are shared by the ring callbacks, PracticeTimerTask and the
 * teardown methods.
 */
package com.normeno.app.ykq.doctor.diagnosis.ui.fragment.home;

import android.app.Service;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;

import cn.jpush.android.api.JPushInterface;

import com.gyf.barlibrary.ImmersionBar;
import com.normeno.app.ykq.doctor.diagnosis.R;
import com.normeno.app.ykq.doctor.diagnosis.api.ApiUrlPaths;
import com.normeno.app.ykq.doctor.diagnosis.bean.chat.ImInfoBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.face.FaceValidateResultBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.face.FaceVerifyBean;
import com.normeno.app.ykq.doctor.diagnosis.chat.ImInfoContract;
import com.normeno.app.ykq.doctor.diagnosis.chat2.DoctorInfoPresenter;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.face.FaceValidateActivity;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.trtcvideo.TRTCVideoActivity;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.trtcvideo.TrtcVideoState;
import com.normeno.app.ykq.doctor.diagnosis.utils.AppPreferences;
import com.normeno.app.ykq.doctor.diagnosis.utils.FaceVerifyHelper;
import com.normeno.app.ykq.doctor.diagnosis.utils.ImSessionManager;
import com.normeno.app.ykq.doctor.diagnosis.utils.WeChatShare;
import com.normeno.app.ykq.doctor.diagnosis.widget.dialogs.CallPhoneDialog;
import com.normeno.app.ykq.doctor.diagnosis.widget.dialogs.FaceIdentifyErrorDialog;
import com.normeno.app.ykq.doctor.diagnosis.widget.trtc.TrtcCallRinger;
import com.normeno.app.ykq.doctor.diagnosis.widget.webview.YbmWebView;
import com.normeno.basecore.util.EventReporter;
import com.normeno.lib.base.activity.BaseCompatActivity;
import com.normeno.lib.base.fragment.BaseMVPCompatFragment;
import com.normeno.lib.mvp.BasePresenter;
import com.normeno.lib.rxbus.RxBus;
import com.normeno.lib.rxbus.Subscribe;
import com.normeno.lib.util.LogUtils;
import com.normeno.lib.util.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 坐诊页面
 */
public class DoctorOnlinePracticeFragment extends BaseMVPCompatFragment<DoctorInfoPresenter> implements ImInfoContract.ImInfoView {


    /**
     * Handler of this fragment instance, created on the main thread with it. Every tick and
     * teardown in PracticeTimerTask runs there. Once it is set to null, the timer code skips all
     * posting.
     */
    private Handler timerHandler = new Handler();
    @BindView(R.id.wb_h5)
    YbmWebView wbH5;
    @BindView(R.id.tv_error)
    TextView mTvError;
    /**
     * Countdown length in one-second ticks. PracticeTimerTask ends the ring once time exceeds it,
     * so the default 28 lets 29 ticks run and the ring ends about 29 s after it starts.
     */
    private int mTimeLimit = 28;

    /**
     * 定时结束了震动
     */
    private Vibrator mVibrator;


    /**
     * The queued countdown runnable, or null when no ring is being timed. onStartRing creates it;
     * the end of the timer, onStopRing and both destroy methods clear it.
     */
    private PracticeTimerTask timerTask;

    /**
     * Ticks counted in the current ring; set back to 0 whenever a countdown ends, restarts or is
     * torn down.
     */
    private int time = 0;


    @Override
    protected void initImmersionBar() {
        // ImmersionBar needs an attached activity, so the bar is styled only when getActivity() is
        // non-null. Any exception from the library is printed and swallowed so it does not stop
        // the fragment from showing.
        try {
            if (getActivity() != null) {
                ImmersionBar.with(this)
                        .statusBarColor(R.color.color_F7F7F7)
                        .statusBarDarkFont(true, 0.2f)
                        .fitsSystemWindows(true)
                        .init();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runnable that counts one tick per second while the ring plays and ends the ring past
     * mTimeLimit. It shares time, timerTask and mVibrator with onStartRing and onStopRing.
     */
    private class PracticeTimerTask implements Runnable {


        @Override
        public void run() {
            //开始定时
            if (time <= mTimeLimit) {
                // Under the limit the task posts itself again one second later, forming a
                // self-scheduling loop. With a limit of 5, runs with time 0 through 5 each add a
                // tick, and the seventh run, at about 6 s, ends the ring.
                time++;
                if (timerHandler != null) {
                    timerHandler.postDelayed(this, 1000);
                }
            } else {
                //震动结束并定时结束
                if (timerHandler != null && timerTask != null) {
                    // Past the limit, any queued copy of this task is dropped and the shared state
                    // goes back to idle, then the ringtone and vibration stop; the next
                    // onStartRing therefore builds a fresh task.
                    timerHandler.removeCallbacks(timerTask);
                }
                timerTask = null;
                time = 0;
                TrtcCallRinger.getInstance(context).stop();
                if (mVibrator != null) {
                    mVibrator.cancel();
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // When a countdown is queued, its ticks are removed and both references dropped; with
        // timerHandler null, neither PracticeTimerTask nor onStartRing posts anything afterwards.
        if (timerHandler != null && timerTask != null) {
            timerHandler.removeCallbacks(timerTask);
            timerHandler = null;
            timerTask = null;
        }
    }

    @Override
    public void onDestroyView() {

        // The WebView is destroyed before super.onDestroyView runs.
        // removeCallbacksAndMessages(null) drops every pending tick; the handler stays for the view
        // that initView builds again when the pager brings the tab back.
        if (wbH5 != null) {
            wbH5.destroy();
        }
        if (timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
        }
        timerTask = null;

        time = 0;

        // The ringer is released here rather than only stopped; this is the one place in this
        // class that calls release.
        TrtcCallRinger.getInstance(context).release();

        if (null != mVibrator) {
            mVibrator.cancel();
        }
        // Pairs with the register call at the top of initView, which runs again for each new view.
        RxBus.getDefault().unregister(this);
        FaceVerifyHelper.release();

        super.onDestroyView();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears all push notifications whenever the fragment resumes; onFragmentShow does the
        // same when the tab is shown.
        JPushInterface.clearAllNotifications(context);
    }

    /**
     * Bus code 10006 makes the page run closeLocalVideo(). The value it returns is ignored; only
     * the function name is reported.
     */
    @Subscribe(code = 10006)
    public void rxBusCloseLocalVideoEvent(Bundle bundle) {
        if (wbH5 != null) {
            wbH5.evaluateJavascript("javascript:closeLocalVideo()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("fun", "closeLocalVideo");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    EventReporter.report("native_invoke_h5", json);
                }
            });
        }

    }


    /**
     * Handles the result posted with bus code 10021. A success reports 1 to the presenter and
     * calls faceValidateSuccess with the type inside single quotes, so type x produces
     * javascript:faceValidateSuccess('x').
     */
    @Subscribe(code = 10021)
    public void faceValidateResult(FaceValidateResultBean bean) {
        if (bean != null) {
            if (bean.isSuccess) {
                presenter.reportFaceResult(1);
                if (wbH5 != null) {
                    wbH5.evaluateJavascript("javascript:faceValidateSuccess('" + bean.type + "')", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            JSONObject json = new JSONObject();
                            try {
                                json.put("fun", "faceValidateSuccess");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            EventReporter.report("native_invoke_h5", json);
                        }
                    });
                }

            } else {
                // From a failCount of 2 upward, dialog mode 1 is shown: confirm closes it and
                // opens a call dialog for the customer service hotline, while cancel starts
                // another verification. Below 2, mode 0 swaps the roles: confirm verifies again
                // and cancel only dismisses.
                presenter.reportFaceResult(0);
                //三次失败去联系客服
                if (bean.failCount >= 2) {
                    //三次点击弹窗拨打客服电话
                    FaceIdentifyErrorDialog.show(getActivity(), 1, new FaceIdentifyErrorDialog.FaceErrorListener() {
                        @Override
                        public void onConfirm() {
                            FaceIdentifyErrorDialog.dismiss();
                            CallPhoneDialog.show((BaseCompatActivity) getActivity(), getString(R.string.customer_service_hotline));
                        }

                        @Override
                        public void onCancel() {
                            presenter.verifyFace(bean.type);
                        }
                    });
                } else {
                    //没到三次失败继续刷脸
                    FaceIdentifyErrorDialog.show(getActivity(), 0, new FaceIdentifyErrorDialog.FaceErrorListener() {
                        @Override
                        public void onConfirm() {
                            presenter.verifyFace(bean.type);
                        }

                        @Override
                        public void onCancel() {
                            FaceIdentifyErrorDialog.dismiss();
                        }
                    });
                }
            }

        }

    }

    public DoctorOnlinePracticeFragment() {
    }

    public static DoctorOnlinePracticeFragment newInstance() {
        Bundle args = new Bundle();
        DoctorOnlinePracticeFragment fragment = new DoctorOnlinePracticeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_doctor_online_practice;
    }

    @NonNull
    @Override
    public BasePresenter getPresenter() {
        return DoctorInfoPresenter.newInstance();
    }

    private void syncCookies(String url) {

        CookieManager cookieManager = CookieManager.getInstance();
        String cookie1 = String.format("native_client=%s", "android")
                + String.format(";domain=%s", Uri.parse(url).getHost())
                + String.format(";path=%s", "/");
        String cookie2 = String.format("native_token=%s", AppPreferences.getInstance().getUserInfo().getToken())
                + String.format(";domain=%s", Uri.parse(url).getHost())
                + String.format(";path=%s", "/");
        String cookie3 = String.format("native_version=%s", "2.1.9+1")
                + String.format(";domain=%s", Uri.parse(url).getHost())
                + String.format(";path=%s", "/");

        String cookie4 = String.format("native_doctor_id=%s", AppPreferences.getInstance().getUserInfo().getId())
                + String.format(";domain=%s", Uri.parse(url).getHost())
                + String.format(";path=%s", "/");
        String cookie5 = String.format("native_doctor_phone=%s", AppPreferences.getInstance().getUserInfo().getDoctorPhone())
                + String.format(";domain=%s", Uri.parse(url).getHost())
                + String.format(";path=%s", "/");
        String cookie6 = String.format("native_doctor_name=%s", AppPreferences.getInstance().getUserInfo().getDoctorName())
                + String.format(";domain=%s", Uri.parse(url).getHost())
                + String.format(";path=%s", "/");


        String cookie7 = String.format("client=%s", "android")
                + String.format(";domain=%s", Uri.parse(url).getHost())
                + String.format(";path=%s", "/");

        String cookie8 = String.format("token=%s", AppPreferences.getInstance().getUserInfo().getToken())
                + String.format(";domain=%s", Uri.parse(url).getHost())
                + String.format(";path=%s", "/");
        String cookie9 = String.format("version=%s", "2.1.9+1")
                + String.format(";domain=%s", Uri.parse(url).getHost())
                + String.format(";path=%s", "/");

        String cookie10 = String.format("userId=%s", AppPreferences.getInstance().getUserInfo().getId())
                + String.format(";domain=%s", Uri.parse(url).getHost())
                + String.format(";path=%s", "/");

        String cookie11 = String.format("server=%s", "2")
                + String.format(";domain=%s", Uri.parse(url).getHost())
                + String.format(";path=%s", "/");

        /*账号ID，为空时传空串*/
        String cookie12 = String.format("native_account_id=%s", TextUtils.isEmpty(AppPreferences
                .getInstance()
                .getUserInfo()
                .getAccountId()) ? "" : AppPreferences
                .getInstance()
                .getUserInfo()
                .getAccountId()) + String.format(";domain=%s", Uri
                .parse(url).getHost()) + String.format(";path=%s", "/");
        String cookie13 = String.format("native_device_uuid=%s", AppPreferences.getInstance().getPhoneUuid())
                + String.format(";domain=%s", Uri.parse(url).getHost())
                + String.format(";path=%s", "/");

        // As with native_account_id, a null or empty guid is written as an empty value, giving
        // native_guid=;domain=host;path=/, instead of the text null that String.format would
        // produce.
        String cookie14 = String.format("native_guid=%s", !TextUtils.isEmpty(AppPreferences
                .getInstance()
                .getUserInfo().
                getGuid()) ? AppPreferences
                .getInstance()
                .getUserInfo()
                .getGuid() : "")
                + String.format(";domain=%s", Uri.parse(url).getHost())
                + String.format(";path=%s", "/");


        // The cookies built above carry no expiry, so they are session cookies too. Clearing
        // session cookies first means each call starts without session values left from an earlier
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0及以上
            cookieManager.removeSessionCookies(null);//移除
            cookieManager.flush();
        } else {
            cookieManager.removeSessionCookie();//移除
            CookieSyncManager.getInstance().sync();
        }

        cookieManager.setAcceptCookie(true);
        // Each setCookie call stores one cookie under the page URL. All fourteen names are
        // distinct, so none overwrites another and their order does not matter.
        cookieManager.setCookie(url, cookie1);//指定要修改的cookies
        cookieManager.setCookie(url, cookie2);//指定要修改的cookies
        cookieManager.setCookie(url, cookie3);//指定要修改的cookies
        cookieManager.setCookie(url, cookie4);//指定要修改的cookies
        cookieManager.setCookie(url, cookie6);//指定要修改的cookies
        cookieManager.setCookie(url, cookie5);//指定要修改的cookies
        cookieManager.setCookie(url, cookie7);//指定要修改的cookies
        cookieManager.setCookie(url, cookie8);//指定要修改的cookies
        cookieManager.setCookie(url, cookie9);//指定要修改的cookies
        cookieManager.setCookie(url, cookie10);//指定要修改的cookies
        cookieManager.setCookie(url, cookie11);//指定要修改的cookies
        cookieManager.setCookie(url, cookie12);//指定要修改的cookies
        cookieManager.setCookie(url, cookie13);//指定要修改的cookies
        cookieManager.setCookie(url, cookie14);//指定要修改的cookies

    }

    /**
     * onSendPrescription passes the page's patient guid here; showImInfo later receives a patient
     * guid together with the IM info bean.
     */
    private void loadImInfo(String sessionGuid) {
        presenter.loadImInfo(sessionGuid);
    }

    /**
     * The reason goes through toJsArgument. An empty reason gives nativePageVisible() with no
     * argument, while a JSON push payload from rxPushEvent arrives in the page as an object
     * literal.
     */
    private void notifyPageVisible(String reason) {
        if (wbH5 != null) {
            LogUtils.log("DoctorOnlinePractice==", "nativePageVisible");
            wbH5.evaluateJavascript("javascript:nativePageVisible(" + toJsArgument(reason) + ")", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("fun", "nativePageVisible");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    EventReporter.report("native_invoke_h5", json);
                }
            });
        }
    }


    /**
     * Turns a string into a JavaScript argument. Null or empty gives "", so the call has no
     * argument. Text that parses as a JSON object, array or boolean is passed as JSON, and a
     * number goes through numberToString, so 12 stays 12. Anything else is quoted, including a
     * plain word, the text null and malformed JSON such as {, so abc becomes "abc".
     */
    private static String toJsArgument(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            Object parsed = new JSONTokener(value).nextValue();
            if (parsed instanceof JSONObject || parsed instanceof JSONArray || parsed instanceof Boolean) {
                return parsed.toString();
            }
            if (parsed instanceof Number) {
                return JSONObject.numberToString((Number) parsed);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JSONObject.quote(value);
    }

    @Override
    public void initView(View view, @Nullable Bundle savedInstanceState) {

        // Registration comes first so bus events can reach the subscriber methods while this view
        // exists; onDestroyView unregisters it.
        RxBus.getDefault().register(this);


        // Held in a field so that PracticeTimerTask, onStopRing and onDestroyView can cancel the
        // looping vibration that onStartRing starts.
        mVibrator = (Vibrator) context.getSystemService(Service.VIBRATOR_SERVICE);

        // Every call from the page into native code arrives through this listener; several of its
        // callbacks are left empty.
        wbH5.setWebViewListener(new YbmWebView.WebViewListener() {

            @Override
            public void onNotifyPageVisible() {
                notifyPageVisible("");
            }

            @Override
            public void onDismissTips() {
            }

            @Override
            public void onCloseVideo() {
                // The in-call flag is cleared before event 10004 is posted, so subscribers already see
                // the video as off.
                TrtcVideoState.isInCall = false;

                RxBus.getDefault().post(10004, new Bundle());
            }

            @Override
            public void onOnlyOneCall() {
                RxBus.getDefault().post(10013);

            }

            @Override
            public void onClose() {

            }

            @Override
            public void onPageLoaded(WebView webView, String url) {

            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                showLoadError(errorCode, failingUrl);
            }

            @Override
            public void onSendPrescription(String patientGuid) {
                loadImInfo(patientGuid);

            }

            @Override
            public void onFaceValidate(String type) {
                // The verification type is passed to FaceValidateActivity in the extras under the
                // key "type".
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                startActivity(FaceValidateActivity.class, bundle);
            }

            @Override
            public void onCallPhone(String doctorImId) {
            }

            @Override
            public void onStartVideoCall(String roomId, String userId, String userSign, String userName, String inquirySource) {
                TRTCVideoActivity.startWithParams(context, roomId, userId, userSign, userName, inquirySource);
            }

            @Override
            public void onShareImage(String imageUrl, int type) {
                // Type 0 maps to scene 0 and every other type to scene 1, so a page value of 2
                // also gives scene 1.
                int scene = (type == 0) ? 0 : 1;
                WeChatShare.INSTANCE.shareImage(getActivity(), imageUrl, scene);
            }

            @Override
            public void onTitleChanged(String title) {
            }

            @Override
            public void onBackgroundColorChange(WebView webView, int color) {
                // Applies the colour the page reports to the ll_root container inside the view
                // passed to initView.
                view.findViewById(R.id.ll_root).setBackgroundColor(color);
            }

            @Override
            public void onScrollChanged(int left, int top, int oldLeft, int oldTop) {

            }

            @Override
            public void onOpenPrescription(String type, String clientOrderSn, String presId) {

            }

            @Override
            public void onSendImMessage(String imContent, String sessionGuid) {

            }

            @Override

            public void onStartRing(String inquiryType, int timeLimit) {
                // An inquiry type of "2" shortens the ring to 5 s, but any positive timeLimit from
                // the page overrides it. mTimeLimit is never reset to 28, so a later ring with
                // neither override keeps the last limit used.
                if (!TextUtils.isEmpty(inquiryType)) {
                    if ("2".equals(inquiryType)) {
                        mTimeLimit = 5;
                    }
                }
                if (timeLimit > 0) {
                    mTimeLimit = timeLimit;
                }
                long[] pattern = {1000, // OFF 1s
                        500, // ON 0.5s
                        1000, // OFF 1s
                        500 // ON 0.5s

                };
                if (null != mVibrator && mVibrator.hasVibrator()) {
                    //第二个参数为重复起始下标，0 表示一直循环震动
                    mVibrator.vibrate(pattern, 0);
                }
                TrtcCallRinger.getInstance(DoctorOnlinePracticeFragment.this.context).start();

                // A second onStartRing during a ring reuses the task: time goes back to 0 and its
                // queued tick is removed, so only one copy is posted and the countdown restarts at
                // full length instead of two loops counting at once.
                if (timerTask == null) {
                    timerTask = new PracticeTimerTask();
                } else {
                    time = 0;
                    if (null != timerHandler && timerTask != null) {
                        timerHandler.removeCallbacks(timerTask);
                    }
                }
                if (timerHandler != null && timerTask != null) {
                    // A zero delay runs the first tick at once on the handler; that tick sets time
                    // to 1 and schedules the next one a second later.
                    timerHandler.postDelayed(timerTask, 0);
                }
            }

            @Override
            public void onStopRing() {
                // Ends the ring before the limit with the same steps PracticeTimerTask takes;
                // because timerTask becomes null, the next onStartRing builds a new task.
                TrtcCallRinger.getInstance(DoctorOnlinePracticeFragment.this.context).stop();

                //震动结束不再定时
                if (mVibrator != null) {
                    mVibrator.cancel();
                }
                if (timerHandler != null && timerTask != null) {
                    timerHandler.removeCallbacks(timerTask);
                }
                timerTask = null;
                time = 0;
            }
        });

        // The current time in milliseconds is appended as t, so each load uses a different URL;
        // loadHomePage writes cookies for that URL before loading it.
        loadHomePage(ApiUrlPaths.physicianUrl + "?t=" + System.currentTimeMillis());

    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    public void showImInfo(ImInfoBean imInfo, String patientGuid) {
        // A null result is dropped. Otherwise the IM user id and inquiry guid from the bean, plus
        // the patient guid passed with it, go to ImSessionManager to send the prescription
        // message.
        if (imInfo == null) {
            return;
        }
        ImSessionManager.sendPrescriptionMessage(imInfo.userEasemobId, imInfo.inquiryGuid, patientGuid);
    }

    @Override
    public void onFragmentShow() {
        super.onFragmentShow();
        // This reopens the video screen when a call is still active but no float
        // window is showing.
        if (TrtcVideoState.isInCall && !TrtcVideoState.isFloatShown) {
            TRTCVideoActivity.launch(context);
        }

        // invalidate asks the WebView to redraw when the tab returns. The page is then told it is
        // visible, with no reason argument.
        if (wbH5 != null) {
            wbH5.invalidate();
        }
        notifyPageVisible("");

        JPushInterface.clearAllNotifications(context);

    }

    @Subscribe(code = 10005)
    public void rxBusGoCCEvent(Bundle bundle) {
        // Sets the WebView's clear-history flag, the same one loadHomePage sets, before calling
        // goinChiefComplaint; the returned value is logged and the call reported.
        if (wbH5 != null) {
            wbH5.setNeedClearHistory(true);
        }
        if (wbH5 != null) {
            wbH5.evaluateJavascript("javascript:goinChiefComplaint()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    LogUtils.log("javascript:goinChiefComplaint()===",value);
                    JSONObject json = new JSONObject();
                    try {
                        json.put("fun", "goinChiefComplaint");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    EventReporter.report("native_invoke_h5", json);
                }
            });
        }
    }

    @Subscribe(code = 10009)
    public void rxBusPatientCancelInquiryEvent(Bundle bundle) {

        // Bus code 10009 forwards to patientCancelInquiry() in the page; the returned value is
        // ignored apart from a log line.
        if (wbH5 != null) {
            wbH5.evaluateJavascript("javascript:patientCancelInquiry()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    LogUtils.log("=patientCancelInquiry======","==");
                    JSONObject json = new JSONObject();
                    try {
                        json.put("fun", "patientCancelInquiry");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    EventReporter.report("native_invoke_h5", json);
                }
            });
        }

    }

    @Override
    public void showFaceVerify(FaceVerifyBean bean, String type) {
        // All verification parameters come from the bean and the type is passed through unchanged;
        // the face error dialog is dismissed once verification has been started.
        FaceVerifyHelper.startFaceVerify(getActivity(), bean.openApiAppVersion, bean.agreementNo,
                bean.openApiSign, bean.faceId, bean.openApiUserId, bean.openApiNonce, bean.failCount, type);
        FaceIdentifyErrorDialog.dismiss();
    }


    @Subscribe(code = 10010)
    public void rxPushEvent(String json) {
        // The push payload goes through toJsArgument, so JSON text reaches the page as a parsed
        // value and anything else as a quoted string.
        notifyPageVisible(json);
    }

    public void loadHomePage(String url) {
        // Does nothing when the view is not bound. Cookies are written before loadUrl so the first
        // request already has them, and setFromHome and setNeedClearHistory are set on the WebView
        // before loading.
        if (wbH5 == null) {
            return;
        }
        wbH5.setFromHome(true);
        wbH5.setNeedClearHistory(true);
        syncCookies(url);
        wbH5.loadUrl(url);

    }

    /**
     * 显示网页加载错误，点击后重新加载
     */
    private void showLoadError(int errorCode, String failingUrl) {
        // Does nothing when the view is unbound. Otherwise the WebView is hidden and the error
        // text is shown. A tap reloads only when the network is connected; without a network it
        // shows a toast and keeps the error visible. Each error installs a new click listener in
        // place of the old one.
        if (mTvError == null) {
            return;
        }

        mTvError.setVisibility(View.VISIBLE);
        mTvError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isConnected(context)) {
                    showToast("手机没有网络，请打开网络");
                    return;
                }
                if (wbH5 != null) {
                    wbH5.reload();
                    wbH5.setVisibility(View.VISIBLE);
                }
                mTvError.setVisibility(View.GONE);
            }
        });

        if (wbH5 != null) {
            wbH5.setVisibility(View.GONE);
        }
    }

}
