/*
 * Phone-and-SMS-code login screen. Entering it clears stored login state, then either shows the
 * privacy dialog or, if that was already shown, logs out the chat and push sessions. Text watchers
 * enable the login button only when both fields have their expected lengths. Sending a code
 * validates the phone and asks the presenter for a code, whose arrival starts a countdown. Logging
 * in validates both fields and the agreement checkbox, then posts a request body. The presenter
 * answers through showUserInfo, which routes to a web page or MainActivity, and through
 * showVersionInfo after version checks triggered by network recovery.
 */
package com.normeno.app.ykq.doctor.diagnosis.ui.activity.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.normeno.app.ykq.doctor.diagnosis.constants.AppConfig;
import com.normeno.app.ykq.doctor.diagnosis.MyApplication;
import com.normeno.app.ykq.doctor.diagnosis.R;
import com.normeno.app.ykq.doctor.diagnosis.api.ApiUrlPaths;
import com.normeno.app.ykq.doctor.diagnosis.bean.UserInfoBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.VersionInfo;
import com.normeno.app.ykq.doctor.diagnosis.user.SmsLoginContract;
import com.normeno.app.ykq.doctor.diagnosis.net.ApiClient;
import com.normeno.app.ykq.doctor.diagnosis.presenter.account.AccountPresenter;
import com.normeno.app.ykq.doctor.diagnosis.ui.BaseMVPCompatActivity;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.ChangeEnvirActivity;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.WebViewActivity;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.main.MainActivity;
import com.normeno.app.ykq.doctor.diagnosis.update.AppUpdater;
import com.normeno.app.ykq.doctor.diagnosis.utils.AppPreferences;
import com.normeno.app.ykq.doctor.diagnosis.utils.DeviceUtils;
import com.normeno.app.ykq.doctor.diagnosis.utils.ImSessionManager;
import com.normeno.app.ykq.doctor.diagnosis.utils.PhoneNumberTextWatcher;
import com.normeno.app.ykq.doctor.diagnosis.widget.EditTextWithDel;
import com.normeno.app.ykq.doctor.diagnosis.widget.dialogs.PrivacyDialogHelper;
import com.normeno.lib.common.AppManager;
import com.normeno.lib.mvp.BasePresenter;
import com.normeno.lib.rxbus.RxBus;
import com.normeno.lib.rxbus.Subscribe;
import com.normeno.lib.util.ActivityUtils;
import com.normeno.lib.util.ColorUtils;
import com.normeno.lib.util.LogUtils;
import com.normeno.lib.util.StringUtils;
import com.normeno.lib.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.RequestBody;

public class LoginActivity extends BaseMVPCompatActivity<AccountPresenter> implements SmsLoginContract.SmsLoginView {

    @BindView(R.id.et_login_phone)
    EditTextWithDel etLoginPhone;
    @BindView(R.id.til_phone)
    TextInputLayout tilPhone;
    @BindView(R.id.et_login_code)
    EditTextWithDel etLoginCode;
    @BindView(R.id.til_code)
    TextInputLayout tilCode;
    @BindView(R.id.tv_send_code)
    TextView tvSendCode;
    @BindView(R.id.tv_login_button)
    TextView tvLoginButton;
    @BindView(R.id.cb_service_checkBox)
    CheckBox mCheckBox;
    /**
     * Becomes true only once showVersionInfo receives a non-null result, so checkAppVersion
     * repeats on each network reconnect until then.
     */
    private boolean versionChecked = false;

    /**
     * Shared by both input fields, so typing in either one re-evaluates both lengths.
     */
    private EditTextWithDel.TextChangeWatcher textChangeListener = new EditTextWithDel.TextChangeWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 动态修改登录按钮的颜色
            if(etLoginPhone!=null&&etLoginCode!=null&&tvLoginButton!=null){
                // The button becomes clickable only when both lengths match exactly. Any other
                // length, including longer text, reverts it.
                if (etLoginPhone.getText().length() == PHONE_LENGTH && etLoginCode.getText().length() == CODE_LENGTH) {
                    tvLoginButton.setBackgroundResource(R.drawable.btn_can_click);
                    tvLoginButton.setClickable(true);
                }
                else {
                    tvLoginButton.setBackgroundResource(R.drawable.btn_un_click);
                    tvLoginButton.setClickable(false);
                }
            }
        }
    };

    /**
     * Compared with the phone field's raw text before spaces are removed. The digit count itself
     * is checked as 11 in validatePhoneNumber.
     */
    public static final int PHONE_LENGTH = 13;
    public static final int CODE_LENGTH = 6;

    private void initInputWatchers() {
        // Starts the button disabled, so it becomes clickable only after the watcher sees both
        // lengths satisfied.
        if(tvLoginButton!=null)
        tvLoginButton.setClickable(false);
        if(etLoginPhone!=null){
            etLoginPhone.setWatcher(textChangeListener, true);
            // Besides the shared watcher, the phone field also gets a PhoneNumberTextWatcher bound
            // to itself.
            etLoginPhone.addTextChangedListener(new PhoneNumberTextWatcher(etLoginPhone));
        }
        if(etLoginCode!=null)
        etLoginCode.setWatcher(textChangeListener, false);
    }

    /**
     * 手机号登录
     */
    private void submitLogin() {
        if(tilPhone==null||tilCode==null) return;
        if(tilPhone.getEditText()==null||tilCode.getEditText()==null) return;
        // Spaces are removed from both inputs before validation, so spaces in the fields do not
        // affect the checks or the values sent.
        String phone = tilPhone.getEditText().getText().toString().replaceAll(" ", "");
        String code = tilCode.getEditText().getText().toString().replaceAll(" ", "");
        // The phone is validated first. Because || short-circuits, a bad phone leaves the code
        // field's error state untouched.
        if (!validatePhoneNumber(phone)
                || !validateCode(code)) {
            return;
        }
        if(presenter==null) return;
        // The login body carries the cleaned phone and code plus the stored device id and device
        // type. operateSystem is sent as the fixed string "2".
        RequestBody body = ApiClient.newBuilder()
                .put("mobile", phone)
                .put("deviceUuid", AppPreferences.getInstance().getPhoneUuid())
                .put("deviceType", DeviceUtils.getDeviceType())
                .put("operateSystem", "2")
                .put("code", code)
                .build();
        presenter.login(body);
    }

    /**
     * 检查版本更新
     */
    private void checkAppVersion() {
        if(context==null) return;
        // Skipped once a version answer has arrived. The request carries the installed version
        // code along with fixed app type and source values.
        if (!versionChecked) {
            Map<String, Object> params = ApiClient.newBuilder()
                    .put("appType", "ANDROID")
                    .put("appSource", "2")
                    .put("versionCode", ActivityUtils.getVersionCode(context))
                    .toMap();
            presenter.checkVersion(ApiUrlPaths.versionCheckUrl, params);
        }
    }


    /**
     * 手机校验码校验
     */
    private boolean validateCode(String code) {
        if(tilCode==null) return false;
        // Clears any earlier error first, so a field that passes shows none.
        tilCode.setErrorEnabled(false);
        if (StringUtils.isEmpty(code)) {
            showError(tilCode,getString(R.string.input_code_empty));
            return false;
        }
        if (code.length() != CODE_LENGTH) {
            showError(tilCode,getString(R.string.input_code_length));
            return false;
        }
        //是否同意服务协议
        if (!mCheckBox.isChecked()) {
            ToastUtils.postShort("请先同意示例应用用户服务协议");
            return false;
        }
        return true;
    }

    /**
     * 手机号码校验
     */
    private boolean validatePhoneNumber(String phone) {
        if(tilPhone==null) return false;
        tilPhone.setErrorEnabled(false);
        if (StringUtils.isEmpty(phone)) {
            showError(tilPhone,getString(R.string.input_phone_empty));
            return false;
        }
        // Example: "13800138000" passes. A 10- or 12-digit number, or one starting with any other
        // digit, gets the correct-phone error.
        if (!phone.startsWith("1") || !(phone.length() == 11)) {
            showError(tilPhone,getString(R.string.input_correct_phone));
            return false;
        }
        return true;
    }

    @Override
    protected void initViews() {

    }

    /**
     * 获取短信校验码
     */
    public void sendSmsCode() {
        if(etLoginPhone==null) return;
        // Reads the field directly rather than through tilPhone, but strips spaces the same way
        // submitLogin does.
        String phone = etLoginPhone.getText().toString().replaceAll(" ", "");
        if (!validatePhoneNumber(phone)) {
            return;
        }
        // The countdown does not start here. It starts only in onCodeSent, after the presenter
        // reports that the code was sent.
        if(presenter!=null)
        presenter.requestSmsCode(phone);

    }

    /**
     * 设置验证码倒计时
     */
    public void startCodeCountdown() {
        // interval emits 0, 1, 2, and so on, starting immediately. take(59) stops after 0 through
        // 58, so the map yields 60 down to 2, one value per second, and then onComplete restores
        // the button.
        Observable.interval(0,1, TimeUnit.SECONDS)
                .take(59)
                .map(elapsed -> 60 - elapsed)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {
                    // The view is disabled at subscription, before the first tick arrives on the
                    // main thread.
                    tvSendCode.setEnabled(false);
                })
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Handed to addDisposable so the base activity tracks the timer
                        // subscription.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(Long secondsLeft) {
                        tvSendCode.setText(secondsLeft + context.getString(R.string.n_seconds_send));
                        tvSendCode.setTextColor(ColorUtils.getColor(context, R.color.color_A1A5B0));
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // Re-enables sending and restores the theme color once all 59 ticks have
                        // been shown.
                        tvSendCode.setEnabled(true);
                        tvSendCode.setText(context.getString(R.string.reply_send));
                        tvSendCode.setTextColor(ColorUtils.getColor(context, R.color.color_theme));
                    }
                });
    }

    /**
     * RxBus calls this for events posted with this code while the activity is registered, from
     * initData to onDestroy.
     */
    @Subscribe(code = 10023)
    public void finishActivity() {
        finish();
    }

    @Override
    protected void onNetworkStateChanged(boolean netWorkState) {
        super.onNetworkStateChanged(netWorkState);
        // A version check is attempted every time connectivity returns, but checkAppVersion skips
        // it once versionChecked is set.
        if (netWorkState) {
            checkAppVersion();
        }
    }

    @SuppressLint("CheckResult")
    @OnClick({R.id.tv_login_button, R.id.tv_password_login, R.id.tv_send_code, R.id.tv_service, R.id.iv_login_logo,R.id.tv_register})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_login_button://登录按钮
                submitLogin();
                break;
            case R.id.tv_password_login://密码登录
                startActivity(new Intent(this, LoginPasswordActivity.class));
                // This screen finishes when the user switches to password login.
                finish();
                break;
            case R.id.tv_send_code://发送验证码
                sendSmsCode();
                break;
            case R.id.tv_service://用户服务协议
                // The current time is appended as a query parameter, so each opening produces a
                // distinct URL.
                WebViewActivity.start(context, ApiUrlPaths.userServiceAgreementUrl
                        + "?t=" + System.currentTimeMillis(), "示例应用用户服务协议", true);
                break;
            case R.id.iv_login_logo:
                // The environment switcher opens only when isDebugMode returns false.
                if (!MyApplication.isDebugMode()) {
                    launchActivity(ChangeEnvirActivity.class);
                }
                break;
            case R.id.tv_register:
                // Stored user info is cleared before the registration page is opened with type 1.
                AppPreferences.getInstance().setUserInfo(null);
                WebViewActivity.startWithType(context, ApiUrlPaths.registerUrl + "?type=1&t=" + System.currentTimeMillis(), "", false, WebViewActivity.TYPE_REGISTER);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    @Override
    @NonNull
    public BasePresenter getPresenter() {
        return AccountPresenter.newInstance();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        RxBus.getDefault().register(this);
        // Entering this screen always clears the stored session first.
        AppPreferences.getInstance().logout();
        initInputWatchers();//动态修改登陆按钮颜色
        // If the agreement dialog has not been shown yet, only the dialog appears. Otherwise both
        // chat sessions are logged out and the push alias is removed.
        if(!AppPreferences.getInstance().isAgreementShown()){
            PrivacyDialogHelper.showPrivacyDialog(this);
        }else{
            ImSessionManager.logoutEaseMob();
            ImSessionManager.logoutTencentIm();
            JPushInterface.deleteAlias(context, AppConfig.aliasSequence);
        }
    }

    @Override
    public void showUserInfo(UserInfoBean userInfoBean) {
        if (userInfoBean == null) {
            ToastUtils.postShort(getString(R.string.user_data_empty));
            return;
        }
        // When basic status is "0", the token is moved to tempToken and blanked before saving. The
        // stored user then carries only the temporary token while the prepare page is shown.
        if(!TextUtils.isEmpty(userInfoBean.getBasicStatus())&&userInfoBean.getBasicStatus().equals("0")){
            userInfoBean.setTempToken(userInfoBean.getToken());
            userInfoBean.setToken("");
            AppPreferences.getInstance().setUserInfo(userInfoBean);
            WebViewActivity.startWithType(context, ApiUrlPaths.prepareUrl + "?type=1&t=" + System.currentTimeMillis(), "", false, WebViewActivity.TYPE_REGISTER);
            return;
        }
        // A qualification status of "0" gets the same handling but opens the department page.
        // Basic status is checked first, so it wins when both are "0".
        if(!TextUtils.isEmpty(userInfoBean.getQualificationStatus())&&userInfoBean.getQualificationStatus().equals("0")){
            userInfoBean.setTempToken(userInfoBean.getToken());
            userInfoBean.setToken("");
            AppPreferences.getInstance().setUserInfo(userInfoBean);
            WebViewActivity.startWithType(context, ApiUrlPaths.departmentUrl + "?type=1&t=" + System.currentTimeMillis(), "", false, WebViewActivity.TYPE_REGISTER);
            return;
        }
        // A fully completed account gets the push alias push_doctor_ plus its id. It is then
        // saved, logged into both chat services, and this screen is replaced with MainActivity.
        JPushInterface.setAlias(context, AppConfig.aliasSequence, "push_doctor_" + userInfoBean.getId());
        showToast(getString(R.string.login_success));
        AppPreferences.getInstance().setUserInfo(userInfoBean);
        ImSessionManager.loginEaseMob();
        ImSessionManager.loginTencentIm();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void showVersionInfo(VersionInfo versionInfo) {
        if (versionInfo == null) {
            return;
        }
        // Marked as checked for any non-null answer, even when no newer version exists.
        versionChecked = true;
        if (versionInfo.getVersionCode() > ActivityUtils.getVersionCode(context)) {
            //如果有升级就进行自动更新
            AppUpdater appUpdater = new AppUpdater(AppManager.getInstance().getCurrentActivity());
            appUpdater.showDialog(versionInfo, false);
        }
    }

    @Override
    public void onCodeSent(String response) {
        // Ignored once the view has been cleared, since the countdown writes to tvSendCode.
        if(context==null||tvSendCode==null) return;
        startCodeCountdown();
        // 不在日志中输出验证码
        LogUtils.debug("登录手机验证码已发送");
    }
    /**
     * Sets the error on the layout and moves focus into its edit text, so the user lands on the
     * failing field.
     */
    private void showError(TextInputLayout layout,String errorMsg){
        if(layout!=null&&layout.getEditText()!=null){
            layout.setError(errorMsg);
            layout.getEditText().setFocusable(true);
            layout.getEditText().setFocusableInTouchMode(true);
            layout.getEditText().requestFocus();
        }
    }
}
