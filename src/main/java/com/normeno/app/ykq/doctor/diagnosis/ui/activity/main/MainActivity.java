/*
 * Hosts the doctor app's three tabs (home, messages, personal) inside a BottomNavigation and
 * routes intents, push extras and bus events to them. initData builds the fragments, registers
 * with RxBus and shows the privacy, audit and push-alias steps. initViews starts the reporting
 * jobs and handles launch extras. Each onResume runs the version check and the IM account check
 * and logs in the IM sessions, and the presenter answers through showVersionInfo and
 * showImAccount. versionCheckPending and heartbeatDisposable are the state kept across calls, and
 * onDestroy undoes the bus registration and the heartbeat.
 */
package com.normeno.app.ykq.doctor.diagnosis.ui.activity.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import cn.jpush.android.api.JPushInterface;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;
import com.ybm.monitorreport.MonitorReporter;
import com.xyyio.analysis.core.AnalysisReporter;
import com.normeno.app.ykq.doctor.diagnosis.MyApplication;
import com.normeno.app.ykq.doctor.diagnosis.R;
import com.normeno.app.ykq.doctor.diagnosis.api.ApiUrlPaths;
import com.normeno.app.ykq.doctor.diagnosis.bean.ImAccountInfoBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.UserInfoBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.VersionInfo;
import com.normeno.app.ykq.doctor.diagnosis.constants.AppConfig;
import com.normeno.app.ykq.doctor.diagnosis.im.ImAccountContract;
import com.normeno.app.ykq.doctor.diagnosis.net.ApiClient;
import com.normeno.app.ykq.doctor.diagnosis.presenter.main.MainPresenter;
import com.normeno.app.ykq.doctor.diagnosis.ui.BaseMVPCompatActivity;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.WebViewActivity;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.chat.TencentChatActivity;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.trtcvideo.TRTCVideoActivity;
import com.normeno.app.ykq.doctor.diagnosis.ui.fragment.chat.MessageListFragment;
import com.normeno.app.ykq.doctor.diagnosis.ui.fragment.home.DoctorOnlinePracticeFragment;
import com.normeno.app.ykq.doctor.diagnosis.ui.fragment.personal.PersonalFragment;
import com.normeno.app.ykq.doctor.diagnosis.update.AppUpdater;
import com.normeno.app.ykq.doctor.diagnosis.utils.AppPreferences;
import com.normeno.app.ykq.doctor.diagnosis.utils.ImSessionManager;
import com.normeno.app.ykq.doctor.diagnosis.utils.NotificationHelper;
import com.normeno.app.ykq.doctor.diagnosis.widget.BottomNavigation.view.BottomNavigation;
import com.normeno.app.ykq.doctor.diagnosis.widget.dialogs.PrivacyDialogHelper;
import com.normeno.app.ykq.doctor.diagnosis.widget.dialogs.RegisterCertDialog;
import com.normeno.app.ykq.doctor.diagnosis.widget.webview.YbmWebView;
import com.normeno.basecore.message.ImRecallMessage;
import com.normeno.basecore.util.EventReporter;
import com.normeno.lib.mvp.BasePresenter;
import com.normeno.lib.rxbus.RxBus;
import com.normeno.lib.rxbus.Subscribe;
import com.normeno.lib.util.ActivityUtils;
import com.normeno.lib.util.ColorUtils;
import com.normeno.lib.util.LogUtils;
import com.normeno.lib.util.PushUtils;
import com.normeno.lib.common.AppManager;
import com.normeno.lib.widgets.dialog.ConfirmDialog;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseMVPCompatActivity<MainPresenter> implements ImAccountContract.ImAccountView {

    /**
     * Extra keys written by start and read back in onNewIntent; PAGE_INDEX is read only for action
     * type 1.
     */
    public static final String PAGE_INDEX_KEY = "PAGE_INDEX";
    public static final String ACTION_TYPE_KEY = "ACTION_TYPE";

    /**
     * Tab indices match the order fragments are added in initData and the order of the icon and
     * title arrays.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_MESSAGE = 1;

    /**
     * Index-aligned with tabIconSelected and tabTitles: entry i is the unselected icon of tab i,
     * one per fragment.
     */
    private int[] tabIconNormal = {
            R.drawable.icon_doctor_online_practice,
            R.drawable.icon_home_msg,
            R.drawable.mine_icon};

    private int[] tabIconSelected = {
            R.drawable.icon_doctor_online_practice_select,
            R.drawable.icon_home_msg_select,
            R.drawable.mine_icon_select};


    @BindView(R.id.bottomNavigationBar)
    BottomNavigation bottomNavigationBar;

    private String[] tabTitles;
    /**
     * Filled once in initData in tab order (home, message, personal) and handed to the bottom bar.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Kept as a field so onNewIntent and onActivityResult can reach the home page after setup.
     */
    private DoctorOnlinePracticeFragment homeFragment;
    /**
     * Kept so stopHeartbeat can end the interval started in startHeartbeat.
     */
    private Disposable heartbeatDisposable;
    // 首次检查版本时为true，此时即使非强制更新也弹出升级框
    private boolean versionCheckPending = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    public @interface TabIndex {
    }

    /**
     * 启动MainActivity，携带页面索引和动作类型
     */
    public static void start(Context context, @TabIndex int pageIndex, int actionType) {
        // A null context makes the call a no-op.
        if (context == null) {
            return;
        }

        Intent intent = new Intent();
        intent.putExtra(MainActivity.PAGE_INDEX_KEY, pageIndex);
        intent.putExtra(MainActivity.ACTION_TYPE_KEY, actionType);
        intent.setClass(context.getApplicationContext(), MainActivity.class);

        // An Activity context starts MainActivity in its own task; any other context (service,
        // receiver, application) needs FLAG_ACTIVITY_NEW_TASK to start an activity, and CLEAR_TOP
        // removes whatever sits above an existing MainActivity.
        if (context instanceof Activity) {
            context.startActivity(intent);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent == null) {
            return;
        }

        // A missing action extra reads as 0. Case 0 returns to home; case 1 selects the requested
        // page (home when absent) and then opens the video screen; case 2 opens prescription
        // management, with the current time as the t parameter so each URL differs.
        switch (intent.getIntExtra(ACTION_TYPE_KEY, 0)) {
            case 0:
                if (bottomNavigationBar != null && bottomNavigationBar.getCurrentPageIdx() != TAB_HOME) {
                    bottomNavigationBar.selectPage(TAB_HOME);
                }

                if (homeFragment != null) {
                    // Calling onHiddenChanged(false) by hand reruns whatever the home fragment
                    // does on becoming visible, even when the tab was already current.
                    homeFragment.onHiddenChanged(false);
                }
                break;

            case 1: // TRTCVideoActivity
                int pageIndex = intent.getIntExtra(PAGE_INDEX_KEY, TAB_HOME);
                if (bottomNavigationBar != null) {
                    bottomNavigationBar.selectPage(pageIndex);
                }
                TRTCVideoActivity.launch(this);
                break;

            case 2:
                WebViewActivity.start(context, ApiUrlPaths.prescriptionManageUrl + "?t=" + System.currentTimeMillis(), "", false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both checks run on every resume. checkVersion is throttled itself, and checkImAccount
        // only loads when credentials are missing.
        checkVersion();
        checkImAccount();

        // An exception from either login is printed so onResume still completes; loginEaseMob runs
        // on every resume, while loginTencentIm runs only when isTencentImLoggedIn reports false.
        try {
            ImSessionManager.loginEaseMob();
            if (!ImSessionManager.isTencentImLoggedIn()) {
                ImSessionManager.loginTencentIm();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Subscribe(code = 10011)
    public void rxBusChangeTabEvent() {
        /*
         * 显示底部导航栏并切换到首页tab
         */
        if (bottomNavigationBar == null) {
            return;
        }
        // The bottom padding equals navigation height plus divider height, truncated to int, so
        // pager content is not covered by the bar.
        bottomNavigationBar.getAddContainerLayout().setVisibility(View.VISIBLE);
        bottomNavigationBar.getmViewPager().setPadding(0, 0, 0, (int) (bottomNavigationBar.getNavigationHeight() + bottomNavigationBar.getLineHeight()));
        bottomNavigationBar.selectPage(TAB_HOME);
    }

    @Subscribe(code = 10003)
    public void rxBusToggleBottomBarEvent(Bundle bundle) {
        /**
         *对主目录底部tab进行隐藏或显示
         * 主目录底部tab隐藏事件通知
         * bundle.putBoolean("hidBottomNavigationBar", true);名称为hidBottomNavigationBar的boolean值,true为隐藏,false为显示
         */
        if (bundle == null || bottomNavigationBar == null) {
            return;
        }
        // A bundle without the key reads false, so the bar is shown.
        boolean isHid = bundle.getBoolean("hidBottomNavigationBar", false);
        if (isHid) {
            // Hiding the bar also drops the padding to 0 so the pager fills the freed space.
            bottomNavigationBar.getAddContainerLayout().setVisibility(View.GONE);
            bottomNavigationBar.getmViewPager().setPadding(0, 0, 0, 0);
        } else {
            bottomNavigationBar.getAddContainerLayout().setVisibility(View.VISIBLE);
            bottomNavigationBar.getmViewPager().setPadding(0, 0, 0, (int) (bottomNavigationBar.getNavigationHeight() + bottomNavigationBar.getLineHeight()));
        }
    }

    @Subscribe(code = 10012)
    public void rxBusRefreshMsgTabPointEvent(Bundle bundle) {
        if (bottomNavigationBar == null) {
            return;
        }
        if (bundle != null) {
            // A missing isShow key clears the dot on the message tab; a null bundle leaves it
            // unchanged.
            boolean isShow = bundle.getBoolean("isShow", false);
            bottomNavigationBar.setHintPoint(TAB_MESSAGE, isShow);
        }
    }

    @Override
    protected void initViews() {
        // Order matters: handleLaunchExtras runs last and may switch to the message tab or open a
        // chat on top of the setup done before it.
        checkNotificationEnabled();
        reportDoctorMonitor();
        reportAnalytics();
        startHeartbeat();
        handleLaunchExtras();
    }

    @Override
    @NonNull
    public BasePresenter getPresenter() {
        // A new presenter instance is created on each call.
        return MainPresenter.create();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Title order must match the fragment order added below.
        tabTitles = new String[]{getString(R.string.main_home), getString(R.string.home_message), getString(R.string.home_mine)};
        final MessageListFragment msgFragment;
        PersonalFragment personalFragment;
        // After process recreation the fragment manager has already restored the old fragments, so
        // they are looked up rather than created to avoid duplicate instances.
        if (null != savedInstanceState) { // "内存重启" 时调用
            // 获取之前保存的Fragment
            homeFragment = findFragment(DoctorOnlinePracticeFragment.class);
            msgFragment = findFragment(MessageListFragment.class);
            personalFragment = findFragment(PersonalFragment.class);
        } else {
            homeFragment = DoctorOnlinePracticeFragment.newInstance();
            msgFragment = MessageListFragment.newInstance();
            personalFragment = new PersonalFragment();
        }

        // fragments is always initialised, so this block depends on the bottom bar being bound;
        // without it, bus registration, the privacy and audit dialogs and the push alias are all
        // skipped.
        if (fragments != null && null != bottomNavigationBar) {
            fragments.add(homeFragment);
            fragments.add(msgFragment);
            fragments.add(personalFragment);

            bottomNavigationBar
                    .setTabTitles(tabTitles)                          // 设置标题集合
                    .setTabIcons(tabIconNormal)                       // 设置默认图标
                    .setSelectedTabIcons(tabIconSelected)             // 设置选中后的图标
                    .setFragments(fragments)                          // 设置Fragment
                    .setFragmentManager(getSupportFragmentManager())  // 设置FragmentManger
                    .setOffscreenPageLimit(1)
                    .setAnimationDuration(100)
                    .setOnTabClickListener((View v, int position) -> {              // 设置点击事件监听
                        // Every tab click goes through checkVersion, whose own throttle usually
                        // stops it; only a click on the message tab asks the message list to
                        // refresh.
                        checkVersion();
                        if (position == TAB_MESSAGE && msgFragment != null) {
                            msgFragment.refreshIfNeeded();
                        }
                        return false;
                    })
                    .setStartPage(TAB_HOME)
                    .setSwipeEnabled(false)
                    .build();

            // The bus handlers in this class receive events only after this call; onDestroy
            // unregisters.
            RxBus.getDefault().register(this);

            // The privacy dialog keeps appearing on each creation until the agreement flag is
            // stored.
            if (!AppPreferences.getInstance().isAgreementShown()) {
                PrivacyDialogHelper.showPrivacyDialog(this);
            }

            showAuditStatus();

            // 设置极光推送别名
            setPushAlias();
        }

    }

    /**
     * 以医生id设置极光推送别名
     */
    private void setPushAlias() {
        // The alias is "push_doctor_" plus the doctor id, so id 123 gives push_doctor_123; no
        // stored user or an empty id sets no alias.
        if (AppPreferences.getInstance().getUserInfo() != null) {
            String mDoctorId = AppPreferences.getInstance().getUserInfo().getId();
            if (!TextUtils.isEmpty(mDoctorId)) {
                JPushInterface.setAlias(context, AppConfig.aliasSequence, "push_doctor_" + mDoctorId);
            }
        }
    }

    // 勾选不再提示后，认证弹框再次展示前的间隔（30天）
    private static final long CERT_WAIT_TIME = 30L * 24 * 60 * 60 * 1000;


    /**
     * 主页展示认证相关的弹框
     */
    private void showAuditStatus() {
        // Accounts with the hide-qualification flag see no audit dialog, and the checks below run
        // only when an account id exists.
        UserInfoBean userInfoBean = AppPreferences.getInstance().getUserInfo();
        if (userInfoBean.isHideQualification()) {
            return;
        }
        String certStatus = "";
        if (!TextUtils.isEmpty(userInfoBean.getAccountId())) {
            // Both builders open with "[" and are closed after all three checks, so refuseItem
            // lists section names and reason lists matching fail reasons in the same order.
            StringBuilder refuseItem = new StringBuilder("[");
            StringBuilder reason = new StringBuilder("[");

            // Priority order: bank status "0" shows notice 0, else record status "0" shows notice
            // 1, else rejected sections (status "3") are collected into one notice.
            if (!TextUtils.isEmpty(userInfoBean.getBankStatus()) && userInfoBean.getBankStatus().equals("0")) {
                showAuditNotice(0, "您有认证信息未完善，完善后可开通复诊开方服务");
            } else if (!TextUtils.isEmpty(userInfoBean.getRecordStatus()) && userInfoBean.getRecordStatus().equals("0")) {
                showAuditNotice(1, "您有认证信息未完善，完善后可开通复诊开方服务");
            } else {
                int certType = -1;
                if (!TextUtils.isEmpty(userInfoBean.getBasicStatus()) && userInfoBean.getBasicStatus().equals("3")) {
                    certType = 2;
                    refuseItem.append("基础信息");
                    reason.append(!TextUtils.isEmpty(userInfoBean.getBasicFailReason()) ? userInfoBean.getBasicFailReason() : "");
                }

                if (!TextUtils.isEmpty(userInfoBean.getQualificationStatus()) && userInfoBean.getQualificationStatus().equals("3")) {
                    // A separator is added only when an earlier section already wrote text, so a
                    // lone rejection has no leading comma.
                    if (certType == 2) {
                        refuseItem.append("、").append("资质信息");
                        reason.append("、").append(!TextUtils.isEmpty(userInfoBean.getQualificationFailReason()) ? userInfoBean.getQualificationFailReason() : "");
                    } else {
                        refuseItem.append("资质信息");
                        reason.append(!TextUtils.isEmpty(userInfoBean.getQualificationFailReason()) ? userInfoBean.getQualificationFailReason() : "");
                    }
                    // certType is overwritten by each later rejection, so the last rejected
                    // section wins: basic and record rejected with reasons A and B give names for
                    // both, "[A、B]" and certType 4.
                    certType = 3;
                }

                if (!TextUtils.isEmpty(userInfoBean.getRecordStatus()) && userInfoBean.getRecordStatus().equals("3")) {
                    if (certType == 2 || certType == 3) {
                        refuseItem.append("、").append("备案信息");
                        reason.append("、").append(!TextUtils.isEmpty(userInfoBean.getRecordFailReason()) ? userInfoBean.getRecordFailReason() : "");
                    } else {
                        refuseItem.append("备案信息");
                        reason.append(!TextUtils.isEmpty(userInfoBean.getRecordFailReason()) ? userInfoBean.getRecordFailReason() : "");
                    }
                    certType = 4;
                }
                refuseItem.append("]");
                reason.append("]");
                // certType still -1 means no section was rejected, so no dialog is shown.
                if (certType != -1) {
                    certStatus = "您提交的" + refuseItem.toString() + "因" + reason.toString() + "审核不通过,请您修改或补充您的申请资料";
                    showAuditNotice(certType, certStatus);
                }
            }
        }
    }

    /**
     * 弹出认证弹框
     *
     * @param status     认证类型
     * @param detailInfo 弹框提示内容
     */
    private void showAuditNotice(int status, String detailInfo) {
        // showTime 0 means the user never ticked the checkbox. Statuses above 1 (rejections)
        // always show. Statuses 0 and 1 show again only after CERT_WAIT_TIME: 30L×24×60×60×1000 =
        // 2,592,000,000 ms, which needs long arithmetic because it exceeds Integer.MAX_VALUE.
        // Ticked ten days ago, status 1 is skipped and status 3 shown.
        long showTime = AppPreferences.getInstance().getCertDialogUpdateTime();
        if (showTime == 0 || status > 1 || System.currentTimeMillis() - showTime >= CERT_WAIT_TIME) {
            RegisterCertDialog.show(context, status, detailInfo, new RegisterCertDialog.RegisterCertListener() {
                @Override
                public void onConfirm(boolean isChecked) {
                    // The suppression timestamp is stored only when the checkbox is ticked, and
                    // either button stores it.
                    if (isChecked) {
                        AppPreferences.getInstance().setCertDialogUpdateTime(System.currentTimeMillis());
                    }
                    RegisterCertDialog.dismissIfShowing();
                    // Confirm routes by status: 0 to the collection page, 1 to the record page, 2
                    // to 4 to the qualification page.
                    switch (status) {
                        case 0:
                            WebViewActivity.start(context, ApiUrlPaths.collectionUrl + "?type=1&t=" + System.currentTimeMillis(), "", false);
                            break;
                        case 1:
                            WebViewActivity.start(context, ApiUrlPaths.recordUrl + "?type=1&t=" + System.currentTimeMillis(), "", false);
                            break;
                        case 2:
                        case 3:
                        case 4:
                            WebViewActivity.start(context, ApiUrlPaths.qualificationUrl + "?t=" + System.currentTimeMillis(), "", false);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onCancel(boolean isChecked) {
                    if (isChecked) {
                        AppPreferences.getInstance().setCertDialogUpdateTime(System.currentTimeMillis());
                    }
                    RegisterCertDialog.dismissIfShowing();
                }
            });
        }
    }

    /**
     * 检查版本更新
     */
    private void checkVersion() {
        // The first check always goes out because versionCheckPending stays true until
        // showVersionInfo receives a non-null result; later calls are dropped within 300000 ms of
        // the saved check time.
        if (context == null) {
            return;
        }

        // 5分钟内不重复进行版本升级检查
        if (!versionCheckPending) {
            long lastUpdateTime = AppPreferences.getInstance().getCheckUpdateTime();
            if (System.currentTimeMillis() - lastUpdateTime < 300000L) {
                return;
            }
        }
        // The userId parameter carries the stored token, and versionCode is the installed build's
        // code, which the server reply is compared with.
        Map<String, Object> params = ApiClient.builder()
                .put("appType", "ANDROID")
                .put("userId", AppPreferences.getToken())
                .put("appSource", "2")
                .put("versionCode", ActivityUtils.getVersionCode(context))
                .toMap();
        // The reply arrives in showVersionInfo, which saves the check time used by the throttle
        // above.
        presenter.loadVersionInfo(ApiUrlPaths.versionCheckUrl, params);
    }


    //上报监控数据
    private void reportDoctorMonitor() {
        // With no stored user nothing is reported; a JSONException only prints, and whatever
        // fields were already put are still reported.
        UserInfoBean userInfoBean = AppPreferences.getInstance().getUserInfo();

        if (userInfoBean == null) {
            return;
        }

        //上报用户手机号
        MonitorReporter.getInstance().setUserPhone(userInfoBean.getDoctorPhone());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", userInfoBean.getDoctorName());
            jsonObject.put("userId", userInfoBean.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MonitorReporter.getInstance().report(jsonObject);

    }

    /**
     * 上报用户信息到统计平台
     */
    private void reportAnalytics() {
        // The doctor's phone number is passed as the reporting user id, with the name as the only
        // event field.
        UserInfoBean userInfoBean = AppPreferences.getInstance().getUserInfo();

        if (userInfoBean == null) {
            return;
        }
        //上报用户手机号
        String userId = userInfoBean.getDoctorPhone();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", userInfoBean.getDoctorName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AnalysisReporter.getInstance().reportEvent(userId, jsonObject);
    }

    private void startHeartbeat() {
        // Observable.interval first emits 60 s after subscribing and then every 60 s; observeOn
        // moves the report onto the io scheduler. isActive is "1" when the app is in the
        // foreground, and finally sends the event even if building the JSON failed.
        heartbeatDisposable = Observable.interval(60, TimeUnit.SECONDS)
                .observeOn(Schedulers.io())
                .doOnNext(it -> {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("doctorId", AppPreferences.getInstance().getUserInfo().getId());
                        jsonObject.put("doctorName", AppPreferences.getInstance().getUserInfo().getDoctorName());
                        jsonObject.put("doctorPhone", AppPreferences.getInstance().getUserInfo().getDoctorPhone());
                        jsonObject.put("isActive", MyApplication.getInstance().isAppInForeground() ? "1" : "0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        EventReporter.reportToAnalytics("app_heart", jsonObject);
                    }
                }).subscribe();
    }


    private void stopHeartbeat() {
        // The null check lets onDestroy call this when the heartbeat was never started, and a
        // second call does nothing.
        if (heartbeatDisposable != null && !heartbeatDisposable.isDisposed()) {
            heartbeatDisposable.dispose();
        }
    }

    /**
     * Payload comes from the "ext" extra, or from the "entity" key when that is empty and push
     * data is enabled. A non-empty payload switches to the message tab before parsing, so even
     * invalid JSON leaves that tab selected. Only when inquiryId, patientEasemobId and
     * patientUserId are all present does a chat open and the method return, skipping the URI
     * check. Any exception ends the method with earlier steps kept.
     */
    private void handleLaunchExtras() {
        try {
            if (getIntent() != null) {
                Bundle bundle = getIntent().getExtras();
                if (bundle != null) {
                    String value = bundle.getString("ext");
                    if (TextUtils.isEmpty(value) && PushUtils.isPushDataEnabled()) {
                        value = extractEntity(bundle);
                    }
                    if (!TextUtils.isEmpty(value)) {//进入到指定页面
                        LogUtils.info("通知栏带进来的参数 value: " + value);
                        bottomNavigationBar.selectPage(TAB_MESSAGE);
                        JSONObject entityObj = new JSONObject(value);
                        String customerUserId = entityObj.optString("patientUserId");
                        String patientEasemobId = entityObj.optString("patientEasemobId");
                        String inquiryId = entityObj.optString("inquiryId");
                        entityObj.optString("imPlatform");
                        if (!TextUtils.isEmpty(inquiryId) && !TextUtils.isEmpty(patientEasemobId) && !TextUtils.isEmpty(customerUserId)) {
                            TencentChatActivity.start(this, patientEasemobId, inquiryId, customerUserId, false);
                            return;
                        }
                    }
                }
                // A data URI with position=chatlist also selects the message tab; other values are
                // ignored.
                Uri uri = getIntent().getData();
                if (uri != null) {
                    String position = uri.getQueryParameter("position");
                    if (!TextUtils.isEmpty(position) && position.equals("chatlist")) {
                        bottomNavigationBar.selectPage(TAB_MESSAGE);
                    }
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * 解析自定义消息
     */
    private String extractEntity(Bundle bundle) {
        String entity = null;
        Set<String> set = bundle.keySet();
        if (set != null) {
            // Each key is logged until "entity" is found; without it the result stays null.
            for (String key : set) {
                Object obj = bundle.get(key);
                LogUtils.debug("TAG", "push custom data key: " + key + " value: " + obj);
                if (TextUtils.equals("entity", key)) {
                    entity = obj.toString();
                    break;
                }
            }
        }
        return entity;
    }

    @Override
    public void onAccountLoaded() {

    }

    @Override
    public void showImAccount(ImAccountInfoBean imAccountInfoBean) {
        // Both txId and txPassword are required; they are stored as the Tencent IM user id and
        // signature, persisted, and then used to log in. With no stored user the reply is dropped.
        if (imAccountInfoBean != null && !TextUtils.isEmpty(imAccountInfoBean.txId) && !TextUtils.isEmpty(imAccountInfoBean.txPassword)) {
            UserInfoBean userInfoBean = AppPreferences.getInstance().getUserInfo();
            if (userInfoBean != null) {
                userInfoBean.setTencentImUserId(imAccountInfoBean.txId);
                userInfoBean.setTencentImUserSig(imAccountInfoBean.txPassword);
                AppPreferences.getInstance().setUserInfo(userInfoBean);
                ImSessionManager.loginTencentIm();
            }
        }
    }

    @Override
    public void showVersionInfo(VersionInfo versionInfo) {
        if (versionInfo == null) {
            return;
        }

        // 有新版本时弹出升级框
        if (versionInfo.getVersionCode() > ActivityUtils.getVersionCode(context)) {
            if (versionCheckPending || versionInfo.isForceUpdate()) {
                // The updater is given the activity currently on top from AppManager rather than
                // this one, so the dialog attaches to the visible screen.
                new AppUpdater(AppManager.getInstance().getCurrentActivity()).showDialog(versionInfo, false);
            }
        }
        // Saved and cleared whether or not an update exists, so the five-minute throttle starts
        // from every non-null reply.
        AppPreferences.getInstance().saveCheckUpdateTime(System.currentTimeMillis());
        versionCheckPending = false;
    }

    @Subscribe(code = 10025)
    public void checkImAccount() {
        // Runs from onResume and from bus event 10025; the account is fetched only when the stored
        // id or signature is empty, and the reply goes to showImAccount.
        UserInfoBean userInfoBean = AppPreferences.getInstance().getUserInfo();
        if (userInfoBean != null) {
            String imUserId = userInfoBean.getTencentImUserId();
            String txPassword = userInfoBean.getTencentImUserSig();
            if (TextUtils.isEmpty(imUserId) || TextUtils.isEmpty(txPassword)) {
                //appIm账号 为空
                presenter.loadAccountInfo();
            }
        }
    }


    /**
     * 未开启通知权限时弹框提示
     */
    private void checkNotificationEnabled() {
        if (context == null) {
            return;
        }
        // With notifications disabled the dialog offers cancel or a jump to this app's settings
        // page.
        if (!NotificationHelper.isNotificationEnabled(context)) {
            ConfirmDialog dialog = new ConfirmDialog(context, null, false);
            dialog.setTitle(getString(R.string.main_notifiction_tip));
            dialog.setMessage(getString(R.string.main_notifiction_tip_content));
            dialog.setTitleColor(ColorUtils.getColor(context, R.color.color_theme));
            dialog.setNegativeButton(getString(R.string.main_notifiction_tip_cancel), (v -> dialog.dismiss())).show();
            dialog.setPositiveButton(getString(R.string.main_notifiction_tip_ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    openAppSettings();
                }
            }).show();
        }
    }

    @Subscribe(code = 10020)
    public void reportImMessageCount(ImRecallMessage imRecallMessage) {
        // Both ids are required. msgId selects the local conversation, and messages are counted
        // when their inquiryId attribute equals conversationId; a failed attribute read leaves ""
        // so that message is not counted.
        if (null == imRecallMessage || TextUtils.isEmpty(imRecallMessage.msgId) || TextUtils.isEmpty(imRecallMessage.conversationId)) {
            return;
        }
        EMConversation emConversation = EMClient.getInstance().chatManager().getConversation(imRecallMessage.msgId);
        // No local conversation with this user (a Tencent IM patient, say) counts 0.
        List<EMMessage> allEmList = emConversation == null ? new ArrayList<>() : emConversation.getAllMessages();
        int count = 0;
        for (int i = 0; i < allEmList.size(); i++) {
            String inquiryId = "";
            try {
                inquiryId = allEmList.get(i).getStringAttribute("inquiryId");
            } catch (HyphenateException e) {
            }
            if (imRecallMessage.conversationId.equals(inquiryId)) {
                count++;
            }
        }
        // 环信消息条数
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("doctorEmId", AppPreferences.getInstance().getUserInfo().getEaseMoUserId());
            jsonObject.put("shopEmId", imRecallMessage.msgId);
            jsonObject.put("imCount", count);
            jsonObject.put("inquiryId", imRecallMessage.conversationId);
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // In finally, so the count event is sent even when a field could not be added.
            EventReporter.reportToAnalytics("im_message_count", jsonObject);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only web-view results carrying data are handled; their url extra is loaded into the home
        // page.
        if (requestCode == YbmWebView.WEB_REQUEST_CODE && data != null) {
            if (homeFragment != null) {
                homeFragment.loadHomePage(data.getStringExtra("url"));
            }
        }
    }

    /**
     * 跳转应用设置
     */
    private void openAppSettings() {
        // The package URI opens the details screen of this app, and NEW_TASK lets settings start
        // as a separate task.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    @Override
    public void exitApp() {
        // A second back press within exitIntervalMillis exits. Otherwise the time is recorded and a hint is
        // shown.
        if ((System.currentTimeMillis() - AppConfig.lastBackPressTime) < AppConfig.exitIntervalMillis) {
            // 关闭所有activity
            RxBus.getDefault().post(10008, new Bundle());
            // Posts the same bus event 10008 as onDestroy, then finishes every tracked activity
            // and this one. lastBackPressTime lives in AppConfig, so the two-press window is
            // shared state, not per activity.
            AppManager.getInstance().finishAllActivity();
            finish();
        } else {
            AppConfig.lastBackPressTime = System.currentTimeMillis();
            showToast(getString(R.string.press_again));
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering here stops bus events reaching a destroyed activity, and stopping the
        // heartbeat ends the reports that started in initViews.
        RxBus.getDefault().post(10008, new Bundle());
        RxBus.getDefault().unregister(this);
        stopHeartbeat();
        super.onDestroy();
    }
}
