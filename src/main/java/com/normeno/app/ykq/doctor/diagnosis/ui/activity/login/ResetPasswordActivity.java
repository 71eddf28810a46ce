/*
 * Resets the login password on one screen. The send button requests an SMS code for the phone, and
 * the reset button validates phone, code and new password before sending them through
 * ResetPasswordPresenter. Views are bound by ButterKnife from the BindView fields, and both
 * buttons go through one onClick. A sent code starts the countdown on the send button; a
 * successful reset shows a toast and closes the screen.
 */
package com.normeno.app.ykq.doctor.diagnosis.ui.activity.login;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.normeno.app.ykq.doctor.diagnosis.R;
import com.normeno.app.ykq.doctor.diagnosis.api.ApiUrlPaths;
import com.normeno.app.ykq.doctor.diagnosis.bean.UserInfoBean;
import com.normeno.app.ykq.doctor.diagnosis.net.ApiClient;
import com.normeno.app.ykq.doctor.diagnosis.presenter.account.ResetPasswordPresenter;
import com.normeno.app.ykq.doctor.diagnosis.ui.BaseMVPCompatActivity;
import com.normeno.app.ykq.doctor.diagnosis.user.ResetPasswordContract;
import com.normeno.app.ykq.doctor.diagnosis.utils.CountdownUtils;
import com.normeno.app.ykq.doctor.diagnosis.utils.PhoneNumberTextWatcher;
import com.normeno.app.ykq.doctor.diagnosis.utils.TextInputUtils;
import com.normeno.app.ykq.doctor.diagnosis.widget.EditTextWithDel;
import com.normeno.lib.mvp.BasePresenter;
import com.normeno.lib.util.ToastUtils;
import com.normeno.lib.widgets.titlebar.TitleBar;

import okhttp3.RequestBody;

/**
 * 重置登录密码：手机号收短信验证码，设置新密码
 */
public class ResetPasswordActivity extends BaseMVPCompatActivity<ResetPasswordPresenter> implements ResetPasswordContract.ResetPasswordView {

    @BindView(R.id.et_login_phone)
    EditTextWithDel etLoginPhone;
    @BindView(R.id.til_phone)
    TextInputLayout tilPhone;
    @BindView(R.id.et_login_code)
    EditTextWithDel etLoginCode;
    @BindView(R.id.til_code)
    TextInputLayout tilCode;
    @BindView(R.id.et_password)
    EditTextWithDel etPassword;
    @BindView(R.id.til_password)
    TextInputLayout tilPassword;
    @BindView(R.id.tv_send_code)
    TextView tvSendCode;
    @BindView(R.id.tv_reset_button)
    TextView tvResetButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reset_password;
    }

    @Override
    @NonNull
    public BasePresenter getPresenter() {
        return ResetPasswordPresenter.newInstance();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        new TitleBar.TitleBarBuilder(this).setTitle(getString(R.string.reset_password_title)).build();
        // onClick removes spaces from the phone text, so any spacing this watcher applies does not
        // affect validation.
        etLoginPhone.addTextChangedListener(new PhoneNumberTextWatcher(etLoginPhone));
    }

    @Override
    protected void initViews() {

    }

    @OnClick({R.id.tv_send_code, R.id.tv_reset_button})
    public void onClick(View view) {
        // Read once for both buttons; spaces are removed, so "138 0000 0000" is checked as 11
        // characters.
        String phone = etLoginPhone.getText().toString().replaceAll(" ", "");
        switch (view.getId()) {
            case R.id.tv_send_code://发送验证码
                // Only the phone is checked before sending; it is appended to
                // messageVerificationCodeUrl.
                if (validatePhoneNumber(phone) && presenter != null) {
                    presenter.requestCode(ApiUrlPaths.messageVerificationCodeUrl + phone);
                }
                break;
            case R.id.tv_reset_button://重置密码
                String code = etLoginCode.getText().toString().trim();
                // Not trimmed, so leading or trailing spaces go to isValidPassword and, if it
                // accepts them, to the server.
                String password = etPassword.getText().toString();
                // Phone is checked before code, and the first failure ends the click with its
                // field focused. The password is checked only after both pass.
                if (!validatePhoneNumber(phone) || !validateCode(code)) {
                    return;
                }
                tilPassword.setErrorEnabled(false);
                // TextInputUtils.isValidPassword decides the password rules. The entered code is
                // checked here only for its format, never compared with anything.
                if (!TextInputUtils.isValidPassword(password)) {
                    showError(tilPassword, getString(R.string.input_valid_password));
                    return;
                }
                if (presenter == null) {
                    return;
                }
                // The reset can be submitted without tapping send code in this session, since
                // nothing here records that a code was requested.
                RequestBody body = ApiClient.builder()
                        .add("doctorPhone", phone)
                        .add("shortVerificationCode", code)
                        .add("password", password)
                        .build();
                presenter.resetPassword(body);
                break;
            default:
                break;
        }
    }

    /**
     * Same rule as the password login screen: exactly 11 characters starting with 1, with the
     * previous error cleared first.
     */
    private boolean validatePhoneNumber(String phone) {
        tilPhone.setErrorEnabled(false);
        if (TextUtils.isEmpty(phone)) {
            showError(tilPhone, getString(R.string.input_phone_empty));
            return false;
        }
        if (!phone.startsWith("1") || phone.length() != 11) {
            showError(tilPhone, getString(R.string.input_correct_phone));
            return false;
        }
        return true;
    }

    private boolean validateCode(String code) {
        tilCode.setErrorEnabled(false);
        if (TextUtils.isEmpty(code)) {
            showError(tilCode, getString(R.string.input_code_empty));
            return false;
        }
        // The code must equal LoginActivity.CODE_LENGTH, so a reset code has the same length as a
        // login code.
        if (code.length() != LoginActivity.CODE_LENGTH) {
            showError(tilCode, getString(R.string.input_code_length));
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

    /**
     * 短信验证码已发送
     */
    @Override
    public void onCodeSent(String result) {
        ToastUtils.postShort(result);
        CountdownUtils.startCountdown(context, tvSendCode);
    }

    /**
     * 密码已重置，回到密码登录页
     */
    @Override
    public void onPasswordReset(UserInfoBean info) {
        // The returned UserInfoBean is not used. Finishing returns to the screen that launched
        // this one.
        ToastUtils.postShort(getString(R.string.reset_password_success));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown started by onCodeSent before the activity goes away.
        CountdownUtils.cancelCountdown();
        super.onDestroy();
    }
}
