/*
 * Hosts one H5 page in a YbmWebView, taking its url, title, type and flags from the launching
 * Intent and turning page events into native actions. initWidgets copies the extras into fields
 * that initViews (through initWebView) and initData read, so it has to run before them. Page
 * callbacks close the screen, post RxBus event codes, share to WeChat, save an invitation image,
 * or store login values and ask the presenter to log in, which ends in showUserInfo opening
 * MainActivity. File requests from the page leave as activity results and return through
 * onActivityResult to whichever ValueCallback is pending. A global layout listener reports
 * keyboard show and hide back into the page's JavaScript.
 */
package com.normeno.app.ykq.doctor.diagnosis.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.jpush.android.api.JPushInterface;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.normeno.app.ykq.doctor.diagnosis.constants.AppConfig;
import com.normeno.app.ykq.doctor.diagnosis.MyApplication;
import com.normeno.app.ykq.doctor.diagnosis.R;
import com.normeno.app.ykq.doctor.diagnosis.bean.UserInfoBean;
import com.normeno.app.ykq.doctor.diagnosis.contract.userinfo.UserInfoContract;
import com.normeno.app.ykq.doctor.diagnosis.update.ProgressDownloadSubscriber;
import com.normeno.app.ykq.doctor.diagnosis.presenter.login.LoginPresenter;
import com.normeno.app.ykq.doctor.diagnosis.repository.version.VersionRepository;
import com.normeno.app.ykq.doctor.diagnosis.ui.BaseMVPCompatActivity;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.main.MainActivity;
import com.normeno.app.ykq.doctor.diagnosis.utils.AppPreferences;
import com.normeno.app.ykq.doctor.diagnosis.utils.CookieUtils;
import com.normeno.app.ykq.doctor.diagnosis.utils.ImSessionManager;
import com.normeno.app.ykq.doctor.diagnosis.utils.ImageUtils;
import com.normeno.app.ykq.doctor.diagnosis.utils.WeChatShare;
import com.normeno.app.ykq.doctor.diagnosis.widget.dialogs.ActionSheet;
import com.normeno.app.ykq.doctor.diagnosis.widget.webview.YbmWebView;
import com.normeno.basecore.message.ImRecommendMessage;
import com.normeno.lib.mvp.BasePresenter;
import com.normeno.lib.rxbus.RxBus;
import com.normeno.lib.rxbus.Subscribe;
import com.normeno.lib.util.LogUtils;
import com.normeno.lib.util.NetworkUtils;
import com.normeno.lib.util.ToastUtils;
import com.normeno.lib.widgets.titlebar.TitleBar;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;

/**
 * 通用H5 Activity
 */

public class WebViewActivity extends BaseMVPCompatActivity<LoginPresenter> implements UserInfoContract.UserInfoView {
    /**
     * Filled by WebViewActivity_ViewBinding from R.id.wb_h5 and set back to null on unbind, which
     * is why several methods check it before use.
     */
    @BindView(R.id.wb_h5)
    YbmWebView wbH5;
    @BindView(R.id.tv_error)
    TextView mTvError;
    @BindView(R.id.ll_root)
    LinearLayout mLlRoot;
    /**
     * Kept as a pair so unregisterKeyboardListener can remove the same listener from the same
     * decor view; both stay null until a url containing physician-ot has been seen.
     */
    KeyboardLayoutListener layoutListener;
    View decorView;
    /**
     * 分享给微信的类型，朋友圈或者聊天
     */
    public static final int SCENE_SESSION = 0;
    /**
     * The page passes these to onShareImage; SCENE_SESSION is forwarded as 0 and any other value,
     * including unknown ones, as 1.
     */
    public static final int SCENE_TIMELINE = 1;

    /**
     * Request code for the single-Uri openFileChooser path; it has the same value as
     * REQUEST_PICK_IMAGE, so onActivityResult cannot tell the two apart.
     */
    private static final int REQUEST_PICK_IMAGE_FALLBACK = 2;
    public static final int REQUEST_PICK_IMAGE = 2;
    /**
     * Request code for the onShowFileChooser path, whose result is delivered to
     * fileChooserCallbacks.
     */
    public static final int REQUEST_CHOOSE_FILE = 100;
    /**
     * Each callback is set to null after it receives a value, so the page is answered once per
     * request.
     */
    private ValueCallback<Uri> uploadCallback;
    public ValueCallback<Uri[]> fileChooserCallbacks;
    String url;
    /*标题栏文字*/
    String title;
    /*类型，用于区分需要跳转的页面*/
    private String type;

    /**
     * Values compared with the type extra: image_text makes Back post event 10003 and share makes
     * initData create wxApi.
     */
    public static final String TYPE_IMAGE_TEXT = "image_text";
    public static final String TYPE_SHARE = "share";

    /**
     * Created in initData for the share type, otherwise created lazily by shareToWeChat.
     */
    private IWXAPI wxApi;
    /**
     * With this type, initWebView syncs cookies for url through CookieUtils right after loadUrl.
     */
    public static final String TYPE_REGISTER = "register";
    private TitleBar titleBar;
    /**
     * When false no TitleBar is built and titleBar stays null, so onPageTitleReceived checks this
     * flag before touching it.
     */
    private boolean showTitle;
    //是否从首页进入
    private boolean actionFromHome;
    //是否存在actionFromHome标识符
    private boolean hasActionFromHomeFlag;

    /**
     * Sends no type and no action_from_home extra, so type is null, actionFromHome is false and
     * the title bar's back button walks WebView history.
     */
    public static void start(Context context, String url, String title, boolean isShowTitle) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("isShowTitle", isShowTitle);
        context.startActivity(intent);
    }

    /**
     * Same as start plus the type extra; pass one of the TYPE_ constants to enable its behaviour.
     */
    public static void startWithType(Context context, String url, String title, boolean isShowTitle, String type) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        intent.putExtra("isShowTitle", isShowTitle);
        context.startActivity(intent);
    }

    // 监听软键盘的弹出与收起
    private void registerKeyboardListener() {
        // Each matching navigation comes here; only one listener stays registered.
        unregisterKeyboardListener();
        // The listener holds the activity weakly and measures the visible frame of this same decor
        // view.
        decorView = getWindow().getDecorView();
        layoutListener = new KeyboardLayoutListener(this, decorView);
        //注册布局监听
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Installs the page listener, starts loading url, syncs cookies for the register type and then
     * installs the chrome client.
     */
    private void initWebView() {
        // A null url finishes the activity before any listener is set; the toast is still shown
        // after finish() is called.
        if (url == null) {
            finish();
            showToast("请求参数异常");
            return;
        }
        Uri uri = Uri.parse(url);
        if (uri == null) {
            finish();
            showToast("页面参数异常");
            return;
        }
        // Several callbacks end in finish(); those that return to the main screen first post 10003
        // with hidBottomNavigationBar false.
        wbH5.setWebViewListener(new YbmWebView.WebViewListener() {
            @Override
            public void onPageLoadStart() {

            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {

            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                // Hides the WebView and shows the retry text through showLoadError.
                showLoadError(errorCode, failingUrl);
            }

            @Override
            public void onProgressUpdate(String url, int newProgress) {

            }

            @Override
            public void onPageTitleReceived(WebView view, String title) {
                // Only runs when a title bar exists; a non-empty title extra always wins, so with
                // an empty extra and a page title of Help, Help is shown.
                if (showTitle) {
                    if (!TextUtils.isEmpty(WebViewActivity.this.title)) {
                        titleBar.tvTitle.setText(WebViewActivity.this.title);
                    } else {
                        titleBar.tvTitle.setText(title);
                    }
                }
            }

            @Override
            public void onJsMessage(String data) {
            }

            @Override
            public void onFinishPage(String data) {
                finish();
            }

            @Override
            public void onShowShareMenu(String invitationUrl, String shareUrl) {
                showShareMenu(invitationUrl, shareUrl);

            }

            @Override
            public void onRecommendShare(String shareInfo) {
                // Wraps the page's share info in an ImRecommendMessage of type 100004 and posts it
                // on the default RxBus for any subscriber of that message.
                ImRecommendMessage message = new ImRecommendMessage();
                message.type = 100004;
                message.content = shareInfo;
                RxBus.getDefault().post(message);
            }

            @Override
            public void onBackToHome() {
                // Posts 10003 with hidBottomNavigationBar false, then finishes.
                Bundle bundle = new Bundle();
                bundle.putBoolean("hidBottomNavigationBar", false);
                RxBus.getDefault().post(10003, bundle);
                finish();
            }

            @Override
            public void onCompleteToMain() {
                // Posts 10013 first, then the same 10003 bundle as onBackToHome, then finishes;
                // onDismissToMain runs the identical sequence.
                RxBus.getDefault().post(10013);
                Bundle bundle = new Bundle();
                bundle.putBoolean("hidBottomNavigationBar", false);
                RxBus.getDefault().post(10003, bundle);
                finish();
            }

            @Override
            public void onClose() {
                finish();
            }

            @Override
            public void onDismissToMain() {
                RxBus.getDefault().post(10013);
                Bundle bundle = new Bundle();
                bundle.putBoolean("hidBottomNavigationBar", false);
                RxBus.getDefault().post(10003, bundle);
                finish();
            }

            @Override
            public void onBackgroundColorChanged(WebView webView, int color) {
                // Looks up ll_root again by id; it is the same view bound to mLlRoot.
                WebViewActivity.this.findViewById(R.id.ll_root).setBackgroundColor(color);
            }

            @Override
            public void onShareImage(String imageUrl, int scene) {
                WeChatShare.INSTANCE.shareImage(WebViewActivity.this, imageUrl, scene == SCENE_SESSION ? 0 : 1);
            }

            @Override
            public void onShareInfo(String type, String title, String description, String imageUrl, String targetUrl) {
            }

            @Override
            public void onUrlChanged(String currentUrl) {
                // Only urls containing physician-ot start keyboard tracking; each later match
                // re-registers and replaces the earlier listener.
                if (!TextUtils.isEmpty(currentUrl) && currentUrl.contains("physician-ot")) {
                    registerKeyboardListener();
                }
            }

            @Override
            public void onLoginSuccess(String token, String guid, String accountId) {
                // All three values must be non-empty; otherwise nothing is stored and no login
                // request is made.
                if (TextUtils.isEmpty(token) || TextUtils.isEmpty(guid) || TextUtils.isEmpty(accountId)) {
                    showToast("参数缺失");
                    return;
                }

                //保存用户信息
                UserInfoBean user = AppPreferences.getInstance().getUserInfo();
                // The stored user is updated and saved before the presenter call; showUserInfo is
                // where this activity's UserInfoView handles the user info that completes the
                // login.
                user.setGuid(guid);
                user.setToken(token);
                user.setAccountId(accountId);
                AppPreferences.getInstance().setUserInfo(user);
                presenter.login(token, guid, accountId);

            }

            @Override
            public void onPageResume() {

            }
        });
        LogUtils.log("WebviewActivity-url---->", url);
        wbH5.loadUrl(url);
        // Cookie sync for the register type happens after loadUrl has been issued.
        if (!TextUtils.isEmpty(type) && type.equals(TYPE_REGISTER)) {
            CookieUtils.syncCookies(url, true);
        }
        // The openFileChooser overloads take a single-Uri callback and answer under
        // REQUEST_PICK_IMAGE_FALLBACK, while onShowFileChooser, marked for Lollipop, takes a Uri
        // array and answers under REQUEST_CHOOSE_FILE.
        wbH5.setWebChromeClient(new WebChromeClient() {
            // Stores the callback and opens a GET_CONTENT chooser limited to openable images;
            // onActivityResult delivers the picked Uri or null.
            protected void openFileChooser(ValueCallback<Uri> valueCallback) {
                uploadCallback = valueCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_PICK_IMAGE_FALLBACK);
            }

            // Same as the one-argument form; the chooser is always limited to images whatever
            // acceptType holds.
            protected void openFileChooser(ValueCallback valueCallback, String acceptType) {
                uploadCallback = valueCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Browser"), REQUEST_PICK_IMAGE_FALLBACK);
            }

            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Forwards the title to the listener set above, so the title-bar rules in
                // onPageTitleReceived apply.
                wbH5.getWebViewListener().onPageTitleReceived(view, title);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                //Double check that we don't have any existing callbacks
                if (fileChooserCallbacks != null) {
                    // A pending callback is answered with null before it is replaced, so an
                    // earlier request is never left waiting.
                    fileChooserCallbacks.onReceiveValue(null);
                    fileChooserCallbacks = null;
                }
                fileChooserCallbacks = filePathCallback;
                // createIntent builds the picker intent from the accept types and options the page
                // supplied.
                Intent intent = fileChooserParams.createIntent();
                try {
                    WebViewActivity.this.startActivityForResult(intent, REQUEST_CHOOSE_FILE);
                } catch (ActivityNotFoundException e) {
                    // With no activity to handle the intent the callback is dropped and false
                    // returned, telling WebView this client will not answer it.
                    fileChooserCallbacks = null;
                    ToastUtils.showShort("Cannot Open File Chooser");
                    return false;
                }
                // Returning true commits onActivityResult to call fileChooserCallbacks exactly
                // once.
                return true;
            }

        });
    }

    // 通知H5关闭弹窗
    private void notifyHideDialog() {
        // Calls the page's hideDialog() and discards the returned value; skipped once the view has
        // been unbound.
        if (wbH5 != null) {
            wbH5.evaluateJavascript("javascript:hideDialog()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            });
        }

    }

    //注销监听
    private void unregisterKeyboardListener() {
        // Both fields are needed to remove the exact listener; they are not cleared, so a repeat
        // call just removes it again.
        if (layoutListener != null && decorView != null) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    // 保存邀请图片
    private void saveInvitationImage(String shareUrl) {
        // An empty address stops here with a toast and no download.
        if (TextUtils.isEmpty(shareUrl)) {
            showToast("地址不能为空,请稍后重试");
            return;
        }
        // Paired with dismissDialog on both the error path and the completed path below.
        showMessage("");
        String downloadFileName = "doctor_invitation.png";
        // Downloads to a file named doctor_invitation.png and reports progress through the
        // subscriber's callbacks.
        VersionRepository.create().downloadFile(shareUrl, new ProgressDownloadSubscriber(downloadFileName) {
            @SuppressLint("CheckResult")
            @Override
            public void onError(Throwable e) {
                // Observable.just(1) only carries the block onto the main thread; its value is
                // ignored.
                Observable.just(1)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(integer -> {
                            dismissDialog();
                            ToastUtils.postShort("下载失败");
                        });

            }


            @Override
            public void onProgress(long cur, long total, float progress, boolean isdone, String path) {
                // Work happens only once isdone is true; intermediate progress calls do nothing.
                if (isdone) {
                    ToastUtils.postShort("保存成功");
                    //广播通知系统相册更新图片
                    try {
                        // Adds a copy to the MediaStore image collection; a missing file is only
                        // logged, and the scan broadcast and dismissDialog still run.
                        MediaStore.Images.Media.insertImage(MyApplication.getInstance().getContentResolver(), path, downloadFileName, null);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    MyApplication.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
                    dismissDialog();
                }
            }
        });
    }

    // WebView 键盘显示通知
    private void notifySoftKeyboard(String type) {
        // Builds nativeSoftKeyboardShow('<type>') by string concatenation; the only caller passes
        // "0" or "1".
        if (wbH5 != null) {
            wbH5.evaluateJavascript("javascript:nativeSoftKeyboardShow('" + type + "')", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            });
        }
    }

    @Override
    protected void initViews() {
        initWebView();
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        // url, type and showTitle are read later by initWebView and initData, so these must be
        // filled first.
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        type = getIntent().getStringExtra("type");
        showTitle = getIntent().getBooleanExtra("isShowTitle", false);
        // action_from_home defaults to false, and hasExtra records whether it was sent at all,
        // because false and absent give different back-button behaviour.
        actionFromHome = getIntent().getBooleanExtra("action_from_home", false);
        hasActionFromHomeFlag = getIntent().hasExtra("action_from_home");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A WEB_REQUEST_CODE result with data carries a url to load here; a null intent falls
        // through to the checks below.
        if (requestCode == YbmWebView.WEB_REQUEST_CODE && intent != null) {
            if (wbH5 != null) {
                wbH5.loadUrl(intent.getStringExtra("url"));
            }
            return;

        }
        // On API 21 and up only REQUEST_CHOOSE_FILE is answered; parseResult gives null for a
        // cancelled or empty result, and the callback is cleared so it fires once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode != REQUEST_CHOOSE_FILE) {
                return;
            }
            if (fileChooserCallbacks == null) {
                return;
            }
            fileChooserCallbacks.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            fileChooserCallbacks = null;
        } else {
            // Before API 21 a cancelled or data-less pick sends null to the single-Uri callback;
            // any other request code shows a failure toast.
            if (requestCode == REQUEST_PICK_IMAGE_FALLBACK) {
                if (uploadCallback == null) {
                    return;
                }
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                uploadCallback.onReceiveValue(result);
                uploadCallback = null;
            } else {
                ToastUtils.showShort("Failed to Upload Image");
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        // Registering activates the @Subscribe method shareSuccess; onDestroy unregisters it.
        RxBus.getDefault().register(this);
        if (showTitle) {
            titleBar = new TitleBar.TitleBarBuilder(this).setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // With action_from_home sent, the button always finishes, posting 10003 first
                    // only when it is true; without it, the button goes back in WebView history
                    // and finishes only when there is none.
                    if (hasActionFromHomeFlag) {
                        if (actionFromHome) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("hidBottomNavigationBar", false);
                            RxBus.getDefault().post(10003, bundle);
                        }
                        finish();
                    } else {
                        if (wbH5 != null) {
                            if (wbH5.canGoBack()) {
                                wbH5.goBack();
                            } else {
                                finish();
                            }
                        } else {
                            finish();
                        }
                    }
                }
            }).build();
            // The title extra is shown at once; onPageTitleReceived replaces it only when it is
            // empty.
            titleBar.tvTitle.setText(title);
        }
        //要分享给微信，所以需要拿到微信api
        if (!TextUtils.isEmpty(type) && type.equals(TYPE_SHARE)) {
            wxApi = WXAPIFactory.createWXAPI(this, AppConfig.wechatAppId, false);
        }
    }

    @Override
    protected void onDestroy() {
        if (wbH5 != null) {
            // The WebView is destroyed before the keyboard listener and RxBus registration are
            // released and before super.onDestroy.
            wbH5.destroy();
        }
        unregisterKeyboardListener();
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back posts 10003 for image_text pages or when action_from_home is true, and default key
        // handling still runs afterwards; WebView history is not consulted here.
        if (keyCode == KeyEvent.KEYCODE_BACK && (TYPE_IMAGE_TEXT.equals(type) || actionFromHome)) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("hidBottomNavigationBar", false);
            RxBus.getDefault().post(10003, bundle);
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause() {
        super.onPause();
        wbH5.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        wbH5.onResume();
    }


    /**
     * Runs when code 10022 is posted on RxBus while this activity is registered.
     */
    @Subscribe(code = 10022)
    public void shareSuccess() {
        ToastUtils.postShort("分享成功");
    }

    @NonNull
    @Override
    public BasePresenter getPresenter() {
        // Returns a new LoginPresenter on every call.
        return LoginPresenter.newInstance();
    }

    @Override
    public void showUserInfo(UserInfoBean userInfoBean){
        // A null user stops here with a toast, before any event, alias or navigation.
        if (userInfoBean == null) {
            ToastUtils.postShort(getString(R.string.user_data_empty));
            return;
        }
        // Posts 10023, marks qualification hidden, sets the JPush alias (id 42 gives
        // push_doctor_42) and saves the user before the IM login and opening MainActivity.
        RxBus.getDefault().post(10023);
        userInfoBean.setHideQualification(true);
        //设置推送别名
        JPushInterface.setAlias(context, AppConfig.aliasSequence, "push_doctor_" + userInfoBean.getId());
        showToast(getString(R.string.login_success));
        AppPreferences.getInstance().setUserInfo(userInfoBean);
        //登录环信
        ImSessionManager.loginEaseMob();
        //进入主页面
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private void showLoadError(int errorCode, String failingUrl) {
        // Swaps the WebView for the error text; tapping it does nothing while offline, otherwise
        // it reloads and swaps the views back.
        mTvError.setVisibility(View.VISIBLE);
        mTvError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isConnected(context)) {
                    showToast("手机没有网络，请打开网络");
                    return;
                }
                wbH5.reload();
                wbH5.setVisibility(View.VISIBLE);
                mTvError.setVisibility(View.GONE);
            }
        });
        wbH5.setVisibility(View.GONE);
    }

    // WebView 软键盘伸缩弹出监听
    private static class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * The decor view's observer holds this listener, so the weak reference keeps it from
         * holding the activity alive; once cleared, each callback does nothing.
         */
        private WeakReference<WebViewActivity> activityRef;
        View rootView;

        public KeyboardLayoutListener(WebViewActivity activity, View decorView) {
            activityRef = new WeakReference<>(activity);
            this.rootView = decorView;
        }

        @Override
        public void onGlobalLayout() {
            WebViewActivity activity = activityRef.get();
            Rect r = new Rect();
            // r.bottom is the bottom of the visible window area, which moves up when the keyboard
            // covers part of the screen.
            rootView.getWindowVisibleDisplayFrame(r);
            int screenHeight = rootView.getRootView().getHeight();
            // With a root height of 2000 and r.bottom of 1200 the difference is 800, so "1" is
            // sent; with r.bottom of 1950 it is 50, under 200, so "0" is sent.
            int heightDifference = screenHeight - (r.bottom);
            boolean keyboardHidden = heightDifference < 200;
            if (keyboardHidden) {
                if (activity != null) {
                    // The page is told on every global layout pass, not only on changes, so it can
                    // receive the same value repeatedly.
                    activity.notifySoftKeyboard("0");
                }
            } else {
                if (activity != null) {
                    activity.notifySoftKeyboard("1");
                }
            }
        }

    }

    //底部分享sheet
    private void showShareMenu(String invitationUrl, String shareUrl) {
        // Any sheet already open is dismissed first so only one is shown.
        ActionSheet.dismiss();
        ActionSheet.show(this, new ActionSheet.ActionSheetListener() {
            @Override
            public void onCancel() {
                // Cancelling tells the page to close its own dialog.
                notifyHideDialog();
            }

            @Override
            public void onSaveImage() {
                // Saving uses invitationUrl, while sharing and copying use shareUrl.
                saveInvitationImage(invitationUrl);
            }

            @Override
            public void onShareTimeline() {
                shareToWeChat(SendMessageToWX.Req.WXSceneTimeline, shareUrl);
            }

            @Override
            public void onCopyLink() {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // An empty shareUrl leaves the clipboard unchanged and shows an error toast.
                if (!TextUtils.isEmpty(shareUrl)) {
                    ClipData mClipData = ClipData.newPlainText("label", shareUrl);
                    clipboard.setPrimaryClip(mClipData);
                    showToast("复制到剪贴板");
                } else {
                    showToast("数据异常，请稍后重试");
                }
            }

            @Override
            public void onShareSession() {
                shareToWeChat(SendMessageToWX.Req.WXSceneSession, shareUrl);
            }
        });
    }


    /**
     * 分享给微信联系人或者朋友圈
     */
    private void shareToWeChat(int scene, String shareUrl) {
        // The page may offer the share menu on a screen not opened for sharing.
        if (wxApi == null) {
            // Reached when initData did not create it, for example when type is not share.
            wxApi = WXAPIFactory.createWXAPI(this, AppConfig.wechatAppId, false);
        }
        // Without the WeChat app installed nothing is sent and a toast asks the user to install
        // it.
        if (wxApi.isWXAppInstalled()) {
            // The doctor name from the stored user becomes part of the share title.
            UserInfoBean userInfo = AppPreferences.getInstance().getUserInfo();
            WXWebpageObject webpageObject = new WXWebpageObject();
            //需要转发的网址
            webpageObject.webpageUrl = shareUrl;
            WXMediaMessage message = new WXMediaMessage(webpageObject);
            //分享的标题
            message.title = userInfo.getDoctorName() + "医生邀请您，加入示例医疗平台";
            //分享的描述
            message.description = "注册并提交相应资料，审核通过即可开展线上诊疗相关服务";
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            // The launcher icon is scaled to 60x60 and the source recycled; only the scaled copy
            // is encoded to PNG as thumbData.
            Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, 60, 60, true);
            bitmap.recycle();
            message.thumbData = ImageUtils.bitmapToPngBytes(thumbBitmap, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // transaction is hy_doctor followed by the millisecond clock, so each request gets a
            // distinct tag.
            req.transaction = "hy_doctor" + System.currentTimeMillis();
            req.message = message;
            req.scene = scene;
            wxApi.sendReq(req);
        } else {
            ToastUtils.postShort("请先安装微信客户端");
        }
    }
}
