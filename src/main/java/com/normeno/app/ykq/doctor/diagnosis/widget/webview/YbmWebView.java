package com.normeno.app.ykq.doctor.diagnosis.widget.webview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.normeno.app.ykq.doctor.diagnosis.R;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.WebViewActivity;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.chat.ChatActivity;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.chat.TencentChatActivity;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.login.LoginActivity;
import com.normeno.app.ykq.doctor.diagnosis.utils.AppPreferences;
import com.normeno.app.ykq.doctor.diagnosis.widget.dialogs.CallPhoneDialog;
import com.normeno.basecore.util.EventReporter;
import com.normeno.lib.common.AppManager;
import com.normeno.lib.rxbus.RxBus;
import com.normeno.lib.util.ColorUtils;
import com.normeno.lib.util.LogUtils;
import com.normeno.lib.util.NetworkUtils;
import com.normeno.lib.util.ToastUtils;
import com.normeno.lib.widgets.dialog.ConfirmDialog;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: H5 webView
 * 功能列表：
 * 1、WebView 自定义统一封装
 * 2、JS和Android双向通信
 */
public class YbmWebView extends WebView {
    /**
     * Matched by substring in the fallback branch, after the finish checks. A URL holding both
     * strings therefore finishes the current activity and also opens the new page.
     */
    public static final String OPEN_ANOTHER_PROTOCOL = "protocol://action/openAnother";//处方页，弹出另一新页面
    /**
     * Contains FINISH_PROTOCOL as its prefix, so it must be tested before that constant or the
     * plain finish branch would take it.
     */
    public static final String FINISH_WITH_URL_PROTOCOL = "protocol://action/finishWithUrl";//处方页，完成并拼接url参数返回原页面
    /**
     * Request code passed to startActivityForResult in openWebViewActivity. The opened page
     * answers through FINISH_WITH_URL_PROTOCOL with RESULT_OK and a "url" extra.
     */
    public static final int WEB_REQUEST_CODE = 10000;//打开新WebView页面的请求码
    /**
     * Bundle key that carries the fromHome flag into the WebViewActivity started by
     * openWebViewActivity.
     */
    public static final String ACTION_FROM_HOME = "action_from_home"; //h5从首页进入标志

    /**
     * String codes accepted by setCacheMode. An empty code, or the text null or NULL, falls back
     * to this value.
     */
    public static final String CACHE_MODE_NO_CACHE = "0"; //无缓存，访问网络
    public static final String CACHE_MODE_LOCAL_FIRST = "1";//优先缓存
    public static final String CACHE_MODE_CACHE_ONLY = "2";//默认缓存策略
    public static final String CACHE_MODE_CACHE_ELSE_NETWORK = "3";//有本地资源优先使用本地资源

    /**
     * The trailing ? means only URLs with a query string match. The handler reads roomId, userId,
     * userSign, inquriySource and name from that query.
     */
    public static final String VIDEO_GOIN_PROTOCOL = "protocol://goin/video?";
    /**
     * Tested before the video protocol. Its query gives imId, inquiryGuid, userId, createTime,
     * roomNumber and imPlatform.
     */
    public static final String IM_GOIN_PROTOCOL = "protocol://goin/im";

    /**
     * None of the three close protocols is a substring of another, so the order in which they are
     * tested does not change which branch runs.
     */
    public static final String CLOSE_RX_PROTOCOL = "protocol://close/rx";
    public static final String CLOSE_NO_NEED_RX_PROTOCOL = "protocol://close/noNeedrx";
    public static final String CLOSE_RETURN_IM_PROTOCOL = "protocol://close/returnim";

    public static final String LOGOUT_PROTOCOL = "protocol://action/logout";//退出登录
    public static final String OPEN_RX_SUCCESS_PROTOCOL = "protocol://action/openRxSuccess";//开方成功

    public static final String FACE_VALIDATE_PROTOCOL = "protocol://action/faceValidate";//面部验证
    public static final String SHOW_SHARE_PROTOCOL = "protocol://action/showShare";//打开微信分享

    public static final String FORM_REGISTER_TO_HOME_PROTOCOL = "protocol://action/formRegisterToHome";//注册成功返回首页

    public static final String SHARE_IMG_WX_SESSION_PROTOCOL = "protocol://action/shareImgWxSession";//分享图片到微信会话

    public static final String RECOMMEND_MEDICINAL_SUCCESS_PROTOCOL = "protocol://action/recommendMedicinalSuccess";//推荐药品成功

    public static final String CALL_PHONE_PROTOCOL = "protocol://action/callPhone";//拨打电话

    /**
     * This string is a prefix of FINISH_WITH_URL_PROTOCOL, which is why the fallback branch checks
     * finishWithUrl first.
     */
    public static final String FINISH_PROTOCOL = "protocol://action/finish";//关闭当前activity

    /**
     * H5 回调：首页(DoctorOnlinePracticeFragment)与通用H5页(WebViewActivity)各实现自己用到的部分，其余为空实现
     */
    public interface WebViewListener {
        /**
         * Forwarded unchanged from WebViewClient.onReceivedError, and only when a listener is set.
         */
        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

        /**
         * Called after the superclass has handled the scroll, with the same four offsets.
         */
        void onScrollChanged(int l, int t, int oldl, int oldt);

        void onClose();//H5 返回(rx_history_back)

        /**
         * Fired by shareImgWxSession with the imgUrl after a second URL decode; scene is always 0
         * from this class.
         */
        void onShareImage(String imageUrl, int scene);//分享图片到微信会话

        /**
         * Neither this callback nor onPageLoadStart is triggered anywhere in this class;
         * onPageStarted only calls the superclass.
         */
        default void onProgressUpdate(String url, int newProgress) {
        }

        default void onPageLoadStart() {
        }

        /**
         * Called from onPageFinished for every finished page, just before onUrlChanged with the
         * same url.
         */
        default void onPageLoaded(WebView view, String url) {//页面加载完成
        }

        default void onUrlChanged(String currentUrl) {//页面加载完成
        }

        /**
         * Fired before onPageLoaded, and only when the finished URL contains physician/home.
         */
        default void onNotifyPageVisible() {//首页加载完成
        }

        /**
         * Both title callbacks come from onReceivedTitle, with onPageTitleReceived called first.
         */
        default void onTitleChanged(String title) {
        }

        default void onPageTitleReceived(WebView view, String title) {
        }

        /**
         * Fired on the IM command, at the start of the video command before permission checks, and
         * on stopRingBell.
         */
        default void onStopRing() {//完成跨端交互(进入IM、进入视频、停止铃音)
        }

        /**
         * Called only when camera and audio permissions are granted and roomId, userId and
         * userSign are non-empty. The literal text undefined is turned into an empty string first,
         * and name may be null.
         */
        default void onStartVideoCall(String roomId, String userId, String userSign, String name, String inquirySource) {//开始视频
        }

        default void onCloseVideo() {//关闭视频
        }

        /**
         * The duration defaults to 28 when the query has none. The call happens only while
         * notification sound is enabled in AppPreferences.
         */
        default void onStartRing(String inquiryType, int duration) {//铃音
        }

        /**
         * From openRxSuccess, type and clientOrderSn are always null, and presId carries the
         * diagnosisId query parameter.
         */
        default void onOpenPrescription(String type, String clientOrderSn, String presId) {//H5 开方成功
        }

        /**
         * Receives the same diagnosisId value, right after onOpenPrescription.
         */
        default void onFinishPage(String data) {//H5 开方成功
        }

        /**
         * Called as a pair with onDismissToMain by the close/noNeedrx command.
         */
        default void onDismissTips() {//不创建处方关闭h5页面
        }

        default void onDismissToMain() {//不创建处方关闭h5页面
        }

        /**
         * Called as a pair with onBackToHome by the close/returnim command.
         */
        default void onOnlyOneCall() {//关闭H5返回IM
        }

        default void onBackToHome() {//关闭H5返回IM
        }

        /**
         * Called with the rxId query parameter, which is null if it is absent, then followed by
         * onCompleteToMain.
         */
        default void onSendPrescription(String rxId) {//关闭处方页
        }

        default void onCompleteToMain() {//关闭处方页
        }

        /**
         * Receives the type query parameter of faceValidate.
         */
        default void onFaceValidate(String type) {
        }

        /**
         * Both values have been URL-decoded a second time when present; either may be null.
         */
        default void onShowShareMenu(String imgUrl, String shareUrl) {
        }

        /**
         * Receives the token, guid and accountId query parameters of formRegisterToHome, each
         * possibly null.
         */
        default void onLoginSuccess(String token, String guid, String accountId) {//注册成功返回首页
        }

        //以下暂无H5协议调用
        default void onCallPhone(String doctorImId) {
        }

        /**
         * This and the callbacks below are not triggered anywhere in this class.
         */
        default void onBackgroundColorChange(WebView view, int color) {
        }

        default void onBackgroundColorChanged(WebView view, int color) {
        }

        default void onSendImMessage(String imContent, String sessionGuid) {
        }

        default void onJsMessage(String data) {
        }

        default void onRecommendShare(String shareInfo) {
        }

        default void onShareInfo(String type, String title, String description, String imageUrl, String targetUrl) {
        }

        default void onPageResume() {
        }
    }

    /**
     * The single receiver of page events. onPageFinished and most protocol branches call it
     * without a null check, so set it before any page loads.
     */
    private WebViewListener listener;

    /**
     * Used for toasts, permission checks, starting chat and login screens, and building dialogs.
     */
    private Context context;
    /**
     * Always this instance. It is assigned in the constructor before initWebView, which reads it.
     */
    private WebView h5View;// 使用父类webView
    /**
     * Registered with the page under the JavaScript name hybrid.
     */
    protected JsBridge jsBridge; //Js Bridge 接口
    /**
     * Set to true only by cache code "1".
     */
    private boolean localCacheMode = false;
    /**
     * One-shot flag read by clearHistory. setNeedClearHistory and the prohibit_goback command
     * raise it.
     */
    private boolean needClearHistory;//是否需要清除历史记录
    /**
     * Copied into the WebViewActivity bundle under ACTION_FROM_HOME.
     */
    private boolean fromHome;//H5是否从首页进入

    /**
     * Null when the layout's android:style attribute is 100; onProgressChanged then returns early.
     */
    private WebViewProgressBar progressBar;// 自定义加载滚动条

    /**
     * Clears history only once per raised flag, and lowers the flag first. Because
     * doUpdateVisitedHistory calls this on every history update, the next navigation after the
     * flag is set wipes the back stack, and later navigations keep it.
     */
    @Override
    public void clearHistory() {
        if (needClearHistory) {
            needClearHistory = false;
            LogUtils.log("WebView", "--> clear History:");
            super.clearHistory();
        }
    }

    /**
     * Returns this view, since h5View always holds this.
     */
    public WebView getWbH5() {
        return h5View;
    }

    public WebViewListener getWebViewListener() {
        return listener;
    }

    /**
     * Goes through the two-argument constructor with null attributes, so a progress bar is always
     * created.
     */
    public YbmWebView(Context context) {
        this(context, null);
        this.context = context;
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }

    /**
     * The back key goes back in page history when the view is visible and has history. Otherwise
     * the key falls through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtils.log("WebView", "---> Back pressed");
            if (h5View != null && h5View.getVisibility() == View.VISIBLE && h5View.canGoBack()) {
                h5View.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * Always returns false, so touches reach children such as the progress bar without being taken
     * here.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * Maps a string code in two steps, first to 0..3 (-1 if unknown), then to a WebSettings mode.
     * Example: "1" becomes 1, giving LOAD_CACHE_ELSE_NETWORK and localCacheMode true. "3" gives
     * the same mode with localCacheMode false. "7" becomes -1 and hits the default branch.
     */
    public void setCacheMode(String cacheMode) {
        WebSettings webSettings = h5View.getSettings();
        // A null or empty code, or the literal text null in either case, is treated as the
        // no-cache code "0".
        if (TextUtils.isEmpty(cacheMode) || cacheMode.equals("null") || cacheMode.equals("NULL")) {
            cacheMode = CACHE_MODE_NO_CACHE;
        }

        int resCacheMode = -1;
        switch (cacheMode) {
            case CACHE_MODE_NO_CACHE: {
                resCacheMode = 0;
                break;
            }
            case CACHE_MODE_LOCAL_FIRST: {
                resCacheMode = 1;
                break;
            }
            case CACHE_MODE_CACHE_ONLY: {
                resCacheMode = 2;
                break;
            }
            case CACHE_MODE_CACHE_ELSE_NETWORK: {
                resCacheMode = 3;
                break;
            }
        }

        switch (resCacheMode) {
            case 0: {
                localCacheMode = false;
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                break;
            }
            case 1: {
                localCacheMode = true;
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                break;
            }
            case 2: {
                localCacheMode = false;
                webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                break;
            }
            case 3: {
                localCacheMode = false;
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                break;
            }
            // Any code outside 0..3 ends up here and uses cache-else-network.
            default: {
                localCacheMode = false;
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }
        }
    }

    public void setFromHome(boolean fromHome) {
        this.fromHome = fromHome;
    }

    public void setNeedClearHistory(boolean need) {
        needClearHistory = need;
    }

    public void setWebViewListener(WebViewListener listener) {
        this.listener = listener;
    }

    /**
     * Reads android:style as an integer attribute with -1 as the default. Only the value 100
     * suppresses the progress bar.
     */
    public YbmWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        int progressBarStyle = -1;
        if (attrs != null) {
            progressBarStyle = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "style", -1);
        }

        // The progress bar is added before h5View is set and before initWebView installs the
        // chrome client that drives it.
        initProgressBar(context, progressBarStyle);
        h5View = this;
        initWebView();
    }

    /**
     * The bar is added as a child of this view at full width, hidden until the first progress
     * below 100.
     */
    private void initProgressBar(Context context, int style) {
        if (style != 100) {
            progressBar = new WebViewProgressBar(context);
            progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            progressBar.setVisibility(INVISIBLE);
            addView(progressBar);
        }
    }

    private void initWebView() {
        h5View.setHorizontalScrollbarOverlay(false);
        h5View.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        h5View.setVerticalScrollbarOverlay(false);
        h5View.setHorizontalScrollBarEnabled(false);
        h5View.setScrollbarFadingEnabled(false);
        final WebSettings webSettings = h5View.getSettings();
        // Fixing the text zoom at 100 keeps page font sizes from following the system font scale.
        webSettings.setTextZoom(100);//恢复默认字体大小
        webSettings.setAllowFileAccess(true);//允许访问文件
        webSettings.setSupportZoom(false);//设定是否使用其内置变焦机制。它是由布尔值。
        webSettings.setBuiltInZoomControls(false); //设定是否使用它的内置变焦机制（true）或没有（假）。
        webSettings.setUseWideViewPort(true);//设定网页内容成是否启用对屏幕宽度的像素适用
        webSettings.setSupportMultipleWindows(false);//设定是否支持多个窗口
        webSettings.setLoadWithOverviewMode(true);//设定是否使用概述模式加载内容
        webSettings.setAppCacheEnabled(true);//启用或禁用APP缓存
        webSettings.setDatabaseEnabled(true);//启用或禁用数据库存储
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);//启用或禁用页面使用HTML 5 APIs获取地理位置
        webSettings.setBlockNetworkImage(false); //不阻止从网络加载图片资源

        // setMixedContentMode exists only from API 21. Compatibility mode lets some insecure
        // content load inside secure pages.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // 1024 * 1024 * 500 = 524,288,000 bytes.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 500);//可用缓存
        // The bridge object must be added before any page loads for the page to see the hybrid
        // name.
        jsBridge = new JsBridge();
        h5View.addJavascriptInterface(jsBridge, "hybrid");
        h5View.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Returns before anything else when no bar was created, so no progress handling
                // happens at all in that case.
                if (progressBar == null) {
                    return;
                }

                // At 100 the bar is filled and hidden. The code below then sets 100 once more,
                // which the 5 floor leaves unchanged.
                if (progress == 100) {
                    progressBar.setProgress(100);
                    if (progressBar == null) {
                        return;
                    }
                    progressBar.setVisibility(View.INVISIBLE);
                } else if (progressBar.getVisibility() == View.INVISIBLE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                // Low progress is raised to 5 so that some bar shows. Example: progress 2 makes
                // the bar visible and sets it to 5, and 60 is set as 60.
                if (progress < 5) {
                    progress = 5;
                }
                progressBar.setProgress(progress);
                super.onProgressChanged(view, progress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (listener != null) {
                    listener.onPageTitleReceived(view, title);
                    listener.onTitleChanged(title);
                }
            }
        });

        h5View.setWebViewClient(new WebViewClient() {

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                clearHistory();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!TextUtils.isEmpty(url)) {
                    if (url.contains("physician/home")) {
                        listener.onNotifyPageVisible();
                    }
                }
                listener.onPageLoaded(view, url);
                listener.onUrlChanged(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (listener != null) {
                    listener.onReceivedError(view, errorCode, description, failingUrl);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                JSONObject logInfo = new JSONObject();
                try {
                    if (!TextUtils.isEmpty(url)) {
                        logInfo.put("protocol", url);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                boolean handled = true;
                try {
                    LogUtils.log("=====WebView=", "shouldOverrideUrlLoading:" + url);
                    // Branches are tested in order with contains, so the first match wins. A URL
                    // matching several strings only runs the earliest branch, except in the final
                    // fallback branch.
                    if (url != null && url.startsWith("protocol://")) {
                        if (url.contains("protocol://action/rx_history_back")) {
                            listener.onClose();
                        } else if (url.contains("protocol://action/checknetwork_goin/")) {//检查网络
                            // A network type of 0 shows the mobile-network toast. The navigation
                            // is handled either way.
                            if (NetworkUtils.getNetworkType(context) == 0) {
                                ToastUtils.showShort("您正在使用移动网络");
                            }
                        } else if (url.contains("protocol://action/showBottomTab")) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("hidBottomNavigationBar", false);
                            // Posts event 10003 with hidBottomNavigationBar false to show the
                            // bottom tab. hideBottomTab posts the same event with true.
                            RxBus.getDefault().post(10003, bundle);
                        } else if (url.contains("protocol://action/hideBottomTab")) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("hidBottomNavigationBar", true);
                            RxBus.getDefault().post(10003, bundle);
                        } else if (url.contains("protocol://action/prohibit_goback")) {
                            // Raises the flag and clears at once, so the page cannot go back past
                            // this point.
                            needClearHistory = true;
                            clearHistory();
                        } else if (url.contains(IM_GOIN_PROTOCOL)) {//IM
                            Uri uri = Uri.parse(url);
                            String imId = uri.getQueryParameter("imId");
                            String inquiryGuid = uri.getQueryParameter("inquiryGuid");
                            String imUserId = uri.getQueryParameter("userId");
                            long createTime = 0;
                            String createTimeStr = uri.getQueryParameter("createTime");
                            String roomNumber = uri.getQueryParameter("roomNumber");
                            String imPlatform = uri.getQueryParameter("imPlatform");
                            // A missing or non-numeric createTime leaves it at 0. The parse error
                            // is swallowed here and not reported.
                            if (!TextUtils.isEmpty(createTimeStr)) {
                                try {
                                    createTime = Long.parseLong(createTimeStr);
                                } catch (Exception e) {
                                }
                            }
                            LogUtils.log("Message-->inquiryId web=", inquiryGuid);
                            // Any non-empty imPlatform other than "0" opens TencentChatActivity. A
                            // missing value or "0" opens ChatActivity.
                            if (!TextUtils.isEmpty(imPlatform) && !imPlatform.equals("0")) {//腾讯IM
                                TencentChatActivity.start(context, imId, inquiryGuid, imUserId, true, createTime, roomNumber);
                            } else {
                                ChatActivity.start(context, imId, inquiryGuid, imUserId, true, createTime, roomNumber);
                            }

                            if (listener != null) {
                                listener.onStopRing();
                            }
                        } else if (url.contains(CLOSE_RX_PROTOCOL)) {//关闭处方
                            Uri uri = Uri.parse(url);
                            String rxId = uri.getQueryParameter("rxId");
                            listener.onSendPrescription(rxId);
                            listener.onCompleteToMain();
                            Log.i("h5debug", "ACTIION_CLOSE_RX");
                        } else if (url.contains(CLOSE_NO_NEED_RX_PROTOCOL)) {
                            listener.onDismissTips();
                            listener.onDismissToMain();
                        } else if (url.contains(CLOSE_RETURN_IM_PROTOCOL)) {
                            listener.onOnlyOneCall();
                            listener.onBackToHome();
                        } else if (url.contains(VIDEO_GOIN_PROTOCOL)) {
                            // The ring stops before the permission check, so it stops even if the
                            // call cannot start.
                            listener.onStopRing();

                            //权限检查
                            boolean cameraPermission = false;
                            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                                cameraPermission = true;
                            }
                            boolean audioPermission = false;
                            if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                                audioPermission = true;
                            }
                            // Both permission results are added to the reported log record,
                            // whichever branch follows.
                            logInfo.put("cameraPermission", cameraPermission);
                            logInfo.put("audioPermission", audioPermission);

                            if (cameraPermission && audioPermission) {
                                Uri uri = Uri.parse(url);
                                //处理异常参数
                                String roomId = uri.getQueryParameter("roomId");
                                if ("undefined".equals(roomId)) {
                                    roomId = "";
                                }
                                String userId = uri.getQueryParameter("userId");
                                if ("undefined".equals(userId)) {
                                    userId = "";
                                }
                                String userSign = uri.getQueryParameter("userSign");
                                if ("undefined".equals(userSign)) {
                                    userSign = "";
                                }
                                // The query key is spelled inquriySource, and the page must send
                                // it that way.
                                String inquirySource = uri.getQueryParameter("inquriySource");
                                if ("undefined".equals(inquirySource)) {
                                    inquirySource = "";
                                }
                                String name = uri.getQueryParameter("name");
                                if (!TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userSign)) {
                                    //进行视频
                                    listener.onStartVideoCall(roomId, userId, userSign, name, inquirySource);
                                } else {
                                    // With a required parameter missing, the page is told to close
                                    // the video and cancel the inquiry. Each callback reports a
                                    // native_invoke_h5 event naming the function once the script
                                    // returns.
                                    ToastUtils.showShort("缺少必要参数");
                                    //取消询诊
                                    h5View.evaluateJavascript("javascript:handelCloseVideo()", new ValueCallback<String>() {
                                        @Override
                                        public void onReceiveValue(String s) {
                                            JSONObject p = new JSONObject();
                                            try {
                                                p.put("fun", "handelCloseVideo");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            EventReporter.report("native_invoke_h5", p);
                                        }
                                    });

                                    h5View.evaluateJavascript("javascript:patientCancelInquiry()", new ValueCallback<String>() {
                                        @Override
                                        public void onReceiveValue(String s) {
                                            JSONObject p = new JSONObject();
                                            try {
                                                p.put("fun", "patientCancelInquiry");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            EventReporter.report("native_invoke_h5", p);
                                        }
                                    });
                                }
                            } else {
                                //取消询诊
                                if (h5View != null) {
                                    // Same two page calls as the missing-parameter case, followed
                                    // by a permission toast.
                                    h5View.evaluateJavascript("javascript:handelCloseVideo()", new ValueCallback<String>() {
                                        @Override
                                        public void onReceiveValue(String s) {
                                            JSONObject p = new JSONObject();
                                            try {
                                                p.put("fun", "handelCloseVideo");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            EventReporter.report("native_invoke_h5", p);
                                        }
                                    });

                                    h5View.evaluateJavascript("javascript:patientCancelInquiry()", new ValueCallback<String>() {
                                        @Override
                                        public void onReceiveValue(String s) {
                                            JSONObject p = new JSONObject();
                                            try {
                                                p.put("fun", "patientCancelInquiry");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            EventReporter.report("native_invoke_h5", p);
                                        }
                                    });
                                }

                                ToastUtils.showShort("没有相机或麦克风权限");
                            }
                        } else if (url.contains("protocol://goin/closeVideo")) {//关闭
                            listener.onCloseVideo();
                        } else if (url.contains("protocol://action/startRingBell")) {
                            // The ring starts only while notification sound is enabled. Otherwise
                            // the command is silently handled.
                            if (AppPreferences.getInstance().isNotificationSoundEnabled()) {
                                Uri uri = Uri.parse(url);
                                String inquiryType = uri.getQueryParameter("inquirytype");
                                String duration = uri.getQueryParameter("duration");
                                int ringDuration = 28;
                                if (!TextUtils.isEmpty(duration)) {
                                    // A non-numeric duration throws here. The outer catch then
                                    // records the exception and no ring starts.
                                    ringDuration = Integer.parseInt(duration);
                                }
                                listener.onStartRing(inquiryType, ringDuration);
                            }
                        } else if (url.contains("protocol://action/stopRingBell")) {
                            listener.onStopRing();
                        } else if (url.contains(SHOW_SHARE_PROTOCOL)) {
                            Uri uri = Uri.parse(url);
                            String shareUrl = uri.getQueryParameter("shareUrl");
                            String imgUrl = uri.getQueryParameter("imgUrl");
                            if (!TextUtils.isEmpty(shareUrl)) {
                                // getQueryParameter already decodes once, so this second decode
                                // expects a value that was encoded twice. Example: %253A becomes
                                // %3A after the first pass and : after this one.
                                shareUrl = URLDecoder.decode(shareUrl, "UTF-8");
                            }
                            if (!TextUtils.isEmpty(imgUrl)) {
                                imgUrl = URLDecoder.decode(imgUrl, "UTF-8");
                            }
                            listener.onShowShareMenu(imgUrl, shareUrl);
                        } else if (url.contains(LOGOUT_PROTOCOL)) {
                            if (context != null) {
                                // All activities are finished before LoginActivity starts.
                                // FLAG_ACTIVITY_NEW_TASK lets the start work from a non-Activity
                                // context.
                                AppManager.getInstance().finishAllActivity();
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        } else if (url.contains(OPEN_RX_SUCCESS_PROTOCOL)) {//开方成功
                            // The diagnosisId value goes to both callbacks, first as presId and
                            // then as the finish data.
                            String diagnosisGuid = Uri.parse(url).getQueryParameter("diagnosisId");
                            listener.onOpenPrescription(null, null, diagnosisGuid);
                            listener.onFinishPage(diagnosisGuid);
                        } else if (url.contains(FACE_VALIDATE_PROTOCOL)) {//医生认证
                            String type = Uri.parse(url).getQueryParameter("type");
                            listener.onFaceValidate(type);
                        } else if (url.contains(FORM_REGISTER_TO_HOME_PROTOCOL)) {//注册成功返回首页
                            Uri uri = Uri.parse(url);
                            String token = uri.getQueryParameter("token");
                            String guid = uri.getQueryParameter("guid");
                            String accountId = uri.getQueryParameter("accountId");
                            listener.onLoginSuccess(token, guid, accountId);
                        } else if (url.contains(SHARE_IMG_WX_SESSION_PROTOCOL)) {//分享图片到微信会话
                            String imgUrl = Uri.parse(url).getQueryParameter("imgUrl");
                            if (!TextUtils.isEmpty(imgUrl)) {
                                imgUrl = URLDecoder.decode(imgUrl, "UTF-8");
                            }
                            listener.onShareImage(imgUrl, 0);
                        } else if (url.contains(RECOMMEND_MEDICINAL_SUCCESS_PROTOCOL)) {//推荐药品成功
                            String id = Uri.parse(url).getQueryParameter("recommendId");

                            // Posts RxBus event 10024 with the recommendId, which may be null. No
                            // listener call is made.
                            RxBus.getDefault().post(10024, id);
                        } else if (url.contains(CALL_PHONE_PROTOCOL)) {//拨打电话
                            String phoneNumber = Uri.parse(url).getQueryParameter("phoneNumber");
                            // Falls back to the customer_service_hotline string resource when
                            // phoneNumber is missing or empty.
                            String number = TextUtils.isEmpty(phoneNumber) ? context.getString(R.string.customer_service_hotline) : phoneNumber;
                            CallPhoneDialog.show(context, number);
                        } else {
                            // finishWithUrl is tested before finish because the finish string is
                            // its prefix. Testing them the other way round would finish the
                            // activity without returning the url.
                            if (url.contains(FINISH_WITH_URL_PROTOCOL)) {//处方页，完成并拼接url参数返回原页面
                                Activity activity = AppManager.getInstance().getCurrentActivity();
                                if (activity != null) {
                                    String resultUrl = Uri.parse(url).getQueryParameter("url");
                                    Intent intent = new Intent();
                                    intent.putExtra("url", resultUrl);
                                    // Returns RESULT_OK with a "url" extra to whoever started the
                                    // current activity, matching WEB_REQUEST_CODE in
                                    // openWebViewActivity.
                                    activity.setResult(Activity.RESULT_OK, intent);
                                    activity.finish();
                                }
                            } else if (url.contains(FINISH_PROTOCOL)) {//关闭当前
                                AppManager.getInstance().finishActivity();
                            }

                            //最后处理
                            if (url.contains(OPEN_ANOTHER_PROTOCOL)) {//处方页，弹出另一新页面
                                Uri uri = Uri.parse(url);
                                String title = uri.getQueryParameter("title");
                                String showTitle = uri.getQueryParameter("showTitle");
                                String webUrl = uri.getQueryParameter("url");
                                openWebViewActivity(webUrl, title, showTitle);
                            }
                        }
                    } else {
                        handled = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        logInfo.put("exception", e.toString());
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                } finally {
                    // Frequent commands (showBottomTab, hideBottomTab, stopRingBell,
                    // prohibit_goback) are not reported. A null URL is always reported, with an
                    // empty record.
                    if (url == null || !(url.contains("showBottomTab")
                            || url.contains("hideBottomTab")
                            || url.contains("stopRingBell")
                            || url.contains("prohibit_goback"))) {
                        EventReporter.report("h5_invoke_native", logInfo);
                    }
                }
                return handled;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }
        });
    }

    /**
     * Starts WebViewActivity for result from whatever activity AppManager reports as current. It
     * does nothing if there is none.
     */
    private void openWebViewActivity(String webUrl, String title, String showTitle) {
        Activity activity = AppManager.getInstance().getCurrentActivity();
        if (activity != null) {
            Bundle bundle = new Bundle();
            bundle.putString("url", webUrl);
            bundle.putBoolean(ACTION_FROM_HOME, fromHome);
            if (!TextUtils.isEmpty(showTitle)) {
                // A showTitle of "1" gives true and any other non-empty value gives false. When
                // showTitle is empty, the isShowTitle key is left out of the bundle.
                bundle.putBoolean("isShowTitle", showTitle.equals("1") ? true : false);
            }
            if (!TextUtils.isEmpty(title)) {
                bundle.putString("title", title);
            }
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, WEB_REQUEST_CODE);
        }
    }

    /**
     * 提示移动网络使用
     */
    private void showMobileDataWarning() {
        // Asks before continuing a video call on mobile data. Cancel runs handelCloseVideo in the
        // page and dismisses the dialog, and OK only dismisses it.
        ConfirmDialog confirmDialog = new ConfirmDialog(context, null, false);
        confirmDialog.setTitle("提示");
        confirmDialog.setMessage("在移动网络环境下会影响视频通话质量，并产生手机流量，确定继续？");
        confirmDialog.setTitleColor(ColorUtils.getColor(context, R.color.color_theme));
        confirmDialog.setNegativeButton("取消", (View view) -> {
            h5View.evaluateJavascript("javascript:handelCloseVideo()", new CloseVideoCallback(this));
            confirmDialog.dismiss();
        }).show();
        confirmDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
            }
        }).show();
    }

    /**
     * Returns 0, a fully transparent color, when parsing throws for any reason. Example: "#FF0000"
     * gives 0xFFFF0000 and "#12" gives 0.
     */
    protected int parseColorSafely(String colorString) {
        try {
            return Color.parseColor(colorString);
        } catch (Exception e) {
            return 0;
        }
    }

}
