/*
 * Runs a two-step password login. Step one validates the phone, the password and an image captcha
 * loaded for the typed phone, then calls LoginPresenter.login. onPasswordChecked then replaces the
 * password layout with the SMS layout, and step two sends checkedPhone and the SMS code through
 * fetchUser. Presenter callbacks drive the rest: failures reset inputs, and showUserDetail either
 * stores a temporary token and opens the registration web page or completes login. A version check
 * runs on network changes until version info arrives.
 */
package com.normeno.app.ykq.doctor.diagnosis.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.normeno.app.ykq.doctor.diagnosis.constants.AppConfig;
import com.normeno.app.ykq.doctor.diagnosis.R;
import com.normeno.app.ykq.doctor.diagnosis.api.ApiUrlPaths;
import com.normeno.app.ykq.doctor.diagnosis.bean.UserInfoBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.VersionInfo;
import com.normeno.app.ykq.doctor.diagnosis.net.ApiClient;
import com.normeno.app.ykq.doctor.diagnosis.presenter.account.LoginPresenter;
import com.normeno.app.ykq.doctor.diagnosis.ui.BaseMVPCompatActivity;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.WebViewActivity;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.main.MainActivity;
import com.normeno.app.ykq.doctor.diagnosis.update.AppUpdater;
import com.normeno.app.ykq.doctor.diagnosis.user.PasswordLoginContract;
import com.normeno.app.ykq.doctor.diagnosis.utils.AppPreferences;
import com.normeno.app.ykq.doctor.diagnosis.utils.CountdownUtils;
import com.normeno.app.ykq.doctor.diagnosis.utils.ImSessionManager;
import com.normeno.app.ykq.doctor.diagnosis.utils.PhoneNumberTextWatcher;
import com.normeno.app.ykq.doctor.diagnosis.widget.EditTextWithDel;
import com.normeno.lib.common.AppManager;
import com.normeno.lib.mvp.BasePresenter;
import com.normeno.lib.util.ActivityUtils;
import com.normeno.lib.util.ToastUtils;

import java.util.Map;

import okhttp3.RequestBody;

/**
 * 密码登录：手机号+密码+图形验证码校验通过后，服务端下发短信验证码，再用短信验证码完成登录
 */
public class LoginPasswordActivity extends BaseMVPCompatActivity<LoginPresenter> implements PasswordLoginContract.PasswordLoginView {

    private TextInputLayout tilPhone;
    private EditTextWithDel etLoginPhone;
    private TextInputLayout tilPassword;
    private EditTextWithDel etPassword;
    private TextInputLayout tilCaptcha;
    private EditTextWithDel etCaptcha;
    private ImageView ivCaptcha;
    private View llPasswordStep;
    private View llSmsStep;
    private TextInputLayout tilCode;
    private EditTextWithDel etLoginCode;
    private TextView tvSendCode;

    /**
     * 密码已校验通过的手机号，短信验证码登录用它
     */
    private String checkedPhone;
    /**
     * 图形验证码对应的手机号
     */
    private String captchaPhone;
    /**
     * Set to true only in showVersion after a non-null VersionInfo, so onNetworkStateChanged keeps
     * asking on each reconnect until one arrives.
     */
    private boolean versionChecked = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_password;
    }

    @Override
    @NonNull
    public BasePresenter getPresenter() {
        return LoginPresenter.newInstance();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tilPhone = findViewById(R.id.til_phone);
        etLoginPhone = findViewById(R.id.et_login_phone);
        tilPassword = findViewById(R.id.til_password);
        etPassword = findViewById(R.id.et_password);
        tilCaptcha = findViewById(R.id.til_captcha);
        etCaptcha = findViewById(R.id.et_captcha);
        ivCaptcha = findViewById(R.id.iv_captcha);
        llPasswordStep = findViewById(R.id.ll_password_step);
        llSmsStep = findViewById(R.id.ll_sms_step);
        tilCode = findViewById(R.id.til_code);
        etLoginCode = findViewById(R.id.et_login_code);
        tvSendCode = findViewById(R.id.tv_send_code);

        // This watcher is added before the captcha watcher. getPhone removes any spaces it adds,
        // so the captcha check compares the text without spaces.
        etLoginPhone.addTextChangedListener(new PhoneNumberTextWatcher(etLoginPhone));
        // 图形验证码按手机号生成，输满11位后加载
        etLoginPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // captchaPhone prevents a reload for the number that already has a captcha;
                // changing to a different 11-character number loads a new one. An 11-character
                // entry that does not start with 1 still reaches loadCaptcha, which shows the
                // phone error instead.
                if (getPhone().length() == 11 && !getPhone().equals(captchaPhone)) {
                    loadCaptcha();
                }
            }
        });
        // Tapping the image skips the captchaPhone check, so it always requests a fresh captcha
        // for a valid phone.
        ivCaptcha.setOnClickListener(v -> loadCaptcha());
        findViewById(R.id.tv_login_button).setOnClickListener(v -> submitPassword());
        findViewById(R.id.tv_confirm_button).setOnClickListener(v -> submitSmsCode());
        tvSendCode.setOnClickListener(v -> {
            // checkedPhone is set only in submitPassword, so resend does nothing until a password
            // attempt has been made.
            if (presenter != null && checkedPhone != null) {
                presenter.requestCode(ApiUrlPaths.loginVerificationCodeUrl + checkedPhone);
            }
        });
        findViewById(R.id.tv_code_login).setOnClickListener(v -> {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        });
        findViewById(R.id.tv_forget_password).setOnClickListener(v -> launchActivity(ResetPasswordActivity.class));
    }

    @Override
    protected void initViews() {

    }

    private String getPhone() {
        // Spaces are removed before any length check: "138 0000 0000" becomes "13800000000", which
        // has 11 characters.
        return etLoginPhone.getText().toString().replaceAll(" ", "");
    }

    private void loadCaptcha() {
        String phone = getPhone();
        if (!validatePhoneNumber(phone) || presenter == null) {
            return;
        }
        // Recorded before the request, so the phone watcher does not ask again for the same number
        // even if the load then fails.
        captchaPhone = phone;
        presenter.loadCaptcha(ApiUrlPaths.verificationCodeUrl + phone);
    }

    /**
     * 第一步：手机号、密码、图形验证码
     */
    private void submitPassword() {
        String phone = getPhone();
        // The password is not trimmed, unlike the captcha and the SMS code, so any spaces in it
        // are sent as typed.
        String password = etPassword.getText().toString();
        String captcha = etCaptcha.getText().toString().trim();
        if (!validatePhoneNumber(phone)) {
            return;
        }
        // Each error is cleared just before its field is checked, so a corrected field loses its
        // old message. Checking stops at the first failure, with focus on that field.
        tilPassword.setErrorEnabled(false);
        if (TextUtils.isEmpty(password)) {
            showError(tilPassword, getString(R.string.input_password_empty));
            return;
        }
        tilCaptcha.setErrorEnabled(false);
        if (TextUtils.isEmpty(captcha)) {
            showError(tilCaptcha, getString(R.string.input_captcha_empty));
            return;
        }
        if (presenter == null) {
            return;
        }
        RequestBody body = ApiClient.builder()
                .add("doctorPhone", phone)
                .add("password", password)
                .add("verificationCode", captcha)
                .build();
        // Saved before the reply arrives, because step two sends this number rather than reading
        // the phone field again.
        checkedPhone = phone;
        presenter.login(body);
    }

    /**
     * 第二步：短信验证码
     */
    private void submitSmsCode() {
        String code = etLoginCode.getText().toString().trim();
        tilCode.setErrorEnabled(false);
        if (TextUtils.isEmpty(code)) {
            showError(tilCode, getString(R.string.input_code_empty));
            return;
        }
        // The length must equal LoginActivity.CODE_LENGTH exactly; shorter and longer codes get
        // the same message.
        if (code.length() != LoginActivity.CODE_LENGTH) {
            showError(tilCode, getString(R.string.input_code_length));
            return;
        }
        if (presenter != null) {
            // checkedPhone holds the number from the last submitPassword; no phone field is read
            // here.
            presenter.fetchUser(checkedPhone, code);
        }
    }

    private boolean validatePhoneNumber(String phone) {
        tilPhone.setErrorEnabled(false);
        if (TextUtils.isEmpty(phone)) {
            showError(tilPhone, getString(R.string.input_phone_empty));
            return false;
        }
        // A phone is accepted only with exactly 11 characters and a leading 1, so "23800000000"
        // and "1380000000" are both rejected.
        if (!phone.startsWith("1") || phone.length() != 11) {
            showError(tilPhone, getString(R.string.input_correct_phone));
            return false;
        }
        return true;
    }

    private void showError(TextInputLayout layout, String errorMsg) {
        layout.setError(errorMsg);
        if (layout.getEditText() != null) {
            layout.getEditText().requestFocus();
        }
    }

    @Override
    protected void onNetworkStateChanged(boolean isConnected) {
        super.onNetworkStateChanged(isConnected);
        // The request carries appType, appSource and the installed versionCode. It is repeated on
        // each reconnect until versionChecked is set.
        if (isConnected && !versionChecked && presenter != null) {
            Map<String, Object> params = ApiClient.newBuilder()
                    .put("appType", "ANDROID")
                    .put("appSource", "2")
                    .put("versionCode", ActivityUtils.getVersionCode(context))
                    .toMap();
            presenter.checkVersion(ApiUrlPaths.versionCheckUrl, params);
        }
    }

    /**
     * 短信验证码登录成功，与验证码登录页相同的去向
     */
    @Override
    public void showUserDetail(UserInfoBean userInfoBean) {
        // A null user stops here with a toast; nothing is stored and the screen stays open.
        if (userInfoBean == null) {
            ToastUtils.postShort(getString(R.string.user_data_empty));
            return;
        }
        // 基本信息或资质未填写时先去注册页补充，token暂存为tempToken
        String pageUrl = null;
        // "0".equals also handles a null status, which counts as complete. Basic info is checked
        // first, so when both statuses are "0" the page is prepareUrl.
        if ("0".equals(userInfoBean.getBasicStatus())) {
            pageUrl = ApiUrlPaths.prepareUrl;
        } else if ("0".equals(userInfoBean.getQualificationStatus())) {
            pageUrl = ApiUrlPaths.departmentUrl;
        }
        if (pageUrl != null) {
            // The token is moved to tempToken and the token field emptied before saving, so the
            // stored user info keeps the value only as tempToken.
            userInfoBean.setTempToken(userInfoBean.getToken());
            userInfoBean.setToken("");
            AppPreferences.getInstance().setUserInfo(userInfoBean);
            // The current time in milliseconds is appended so each opening uses a different URL.
            // This screen stays open because the method returns without calling finish.
            WebViewActivity.startWithType(context, pageUrl + "?type=1&t=" + System.currentTimeMillis(), "", false, WebViewActivity.TYPE_REGISTER);
            return;
        }
        // The push alias is built from the user id, so each doctor gets a distinct alias.
        JPushInterface.setAlias(context, AppConfig.aliasSequence, "push_doctor_" + userInfoBean.getId());
        showToast(getString(R.string.login_success));
        AppPreferences.getInstance().setUserInfo(userInfoBean);
        ImSessionManager.loginEaseMob();
        ImSessionManager.loginTencentIm();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void showVersion(VersionInfo versionInfo) {
        if (versionInfo == null) {
            return;
        }
        versionChecked = true;
        // An update dialog appears only when the server's versionCode is higher than the installed
        // one; an equal or lower code only marks the check as done.
        if (versionInfo.getVersionCode() > ActivityUtils.getVersionCode(context)) {
            new AppUpdater(AppManager.getInstance().getCurrentActivity()).showDialog(versionInfo, false);
        }
    }

    /**
     * 图形验证码图片地址
     */
    @Override
    public void showCaptcha(String url) {
        // An empty or null url leaves the current image in place.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(this).load(url).into(ivCaptcha);
        }
    }

    /**
     * eventId 0：密码登录失败，图形验证码已失效，换一张；1：短信验证码登录失败
     */
    @Override
    public void onRequestFailed(int eventId, Throwable e) {
        // A failed password step reloads the captcha for the current phone field, which
        // loadCaptcha validates again.
        if (eventId == 0) {
            loadCaptcha();
        } else {
            etLoginCode.setText("");
        }
    }

    /**
     * 重新发送短信验证码成功
     */
    @Override
    public void onCodeSent(String message) {
        ToastUtils.postShort(message);
        CountdownUtils.startCountdown(context, tvSendCode);
    }

    /**
     * 图形验证码输错
     */
    @Override
    public void onCaptchaWrong() {
        etCaptcha.setText("");
        showError(tilCaptcha, getString(R.string.input_captcha_empty));
    }

    /**
     * 密码校验通过、短信验证码已发送：进入第二步
     */
    @Override
    public void onPasswordChecked() {
        // This class has no call that shows step one again, so this switch happens only once per
        // screen.
        llPasswordStep.setVisibility(View.GONE);
        llSmsStep.setVisibility(View.VISIBLE);
        etLoginCode.requestFocus();
        // The resend link starts its countdown at once, because the server has already sent a
        // code.
        CountdownUtils.startCountdown(context, tvSendCode);
    }

    @Override
    protected void onDestroy() {
        CountdownUtils.cancelCountdown();
        super.onDestroy();
    }
}
