/*
 * Runs the account settings screen: a masked phone number, the sign-password row and its status, a
 * notification-sound switch, and entries for web pages, the service hotline and logout. On each
 * resume the presenter loads the setting info, unless the last navigation turned that off.
 * showPhysicianInfo applies the result and stores the password status, which decides the page the
 * password row opens. Logout goes through a confirm dialog to the presenter, and the onLoggedOut
 * callback closes all activities and opens the login screen. The sound switch writes straight to
 * AppPreferences without going through the presenter.
 */
package com.normeno.app.ykq.doctor.diagnosis.ui.activity.personal;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.normeno.app.ykq.doctor.diagnosis.R;
import com.normeno.app.ykq.doctor.diagnosis.api.ApiUrlPaths;
import com.normeno.app.ykq.doctor.diagnosis.bean.personal.SettingPhysicianInfoBean;
import com.normeno.app.ykq.doctor.diagnosis.profile.PhysicianInfoContract;
import com.normeno.app.ykq.doctor.diagnosis.presenter.profile.PhysicianSettingsPresenter;
import com.normeno.app.ykq.doctor.diagnosis.ui.BaseMVPCompatActivity;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.WebViewActivity;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.login.LoginActivity;
import com.normeno.app.ykq.doctor.diagnosis.utils.AppPreferences;
import com.normeno.app.ykq.doctor.diagnosis.widget.dialogs.CallPhoneDialog;
import com.normeno.lib.common.AppManager;
import com.normeno.lib.mvp.BasePresenter;
import com.normeno.lib.util.ColorUtils;
import com.normeno.lib.util.PhoneMaskUtils;
import com.normeno.lib.widgets.dialog.ConfirmDialog;
import com.normeno.lib.widgets.titlebar.TitleBar;

public class SettingActivity extends BaseMVPCompatActivity<PhysicianSettingsPresenter> implements PhysicianInfoContract.PhysicianInfoView {
    @BindView(R.id.tv_account_phone)
    TextView mAccountPhone;
    @BindView(R.id.rl_sign_pwd)
    RelativeLayout mSignPwdLayout;
    @BindView(R.id.tv_sign_pwd_status)
    TextView mSignPwdStatus;
    @BindView(R.id.sw_sound)
    SwitchCompat sw_sound;
    private ConfirmDialog logoutDialog;
    /**
     * Copied from the last loaded info: 0 opens the set-password page and any other value opens
     * the reset page. It stays 0 until info arrives.
     */
    int passwordStatus;

    /**
     * Starts true so the first resume loads info. About-us and service terms turn it off, and the
     * sign-password row turns it back on. The hotline and account-deletion entries leave it
     * unchanged.
     */
    private boolean shouldRefreshOnResume = true;

    /**
     * Builds and shows the logout confirmation. Confirming calls logout; the dialog stays
     * open until onLoggedOut dismisses it.
     */
    protected void showLogoutDialog() {
        if (context == null) {
            return;
        }

        // A new dialog is built on each logout tap, replacing the stored reference that
        // onLoggedOut dismisses.
        logoutDialog = new ConfirmDialog(this, null, true);
        logoutDialog.setMessage(getString(R.string.logout_hint));
        logoutDialog.setPositiveTextColor(ColorUtils.getColor(context, R.color.color_theme));
        logoutDialog.setNegativeButton(getString(R.string.cancel), view -> logoutDialog.dismiss())
                .show();
        logoutDialog.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If there is no presenter, confirming does nothing and the dialog stays open.
                if (presenter != null) {
                    presenter.logout();
                }
            }
        }).show();
    }

    @OnClick({R.id.rl_sign_pwd, R.id.rl_contact_service, R.id.rl_about_us,
            R.id.rl_service_agreement, R.id.tv_logout,R.id.rl_user_delete})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_sign_pwd:
                // Returning from the password page reloads the info, so the status label and
                // passwordStatus pick up a newly set password.
                shouldRefreshOnResume = true;
                String signPasswordUrl = "";
                if (passwordStatus == 0) {
                    // The current time, added as the t query parameter, makes each URL distinct.
                    // With passwordStatus 0 the set-password page opens; with 1 the reset page
                    // opens.
                    signPasswordUrl = ApiUrlPaths.prescriptionPasswordUrl + "?t=" + System.currentTimeMillis();
                } else {
                    signPasswordUrl = ApiUrlPaths.resetPrescriptionPasswordUrl + "?t=" + System.currentTimeMillis();
                }
                WebViewActivity.start(context, signPasswordUrl, "", false);
                break;
            case R.id.rl_contact_service:
                CallPhoneDialog.show(this, getString(R.string.customer_service_hotline));
                break;
            case R.id.rl_about_us:
                shouldRefreshOnResume = false;
                launchActivity(AboutUsActivity.class);
                break;
            case R.id.rl_service_agreement:
                shouldRefreshOnResume = false;
                WebViewActivity.start(context, ApiUrlPaths.serviceUrl + "?t=" + System.currentTimeMillis(), "服务条款", false);
                break;
            case R.id.rl_user_delete:
                // Leaves shouldRefreshOnResume as it was, so whether the info reloads on return
                // depends on the previous navigation.
                WebViewActivity.start(context, ApiUrlPaths.cancelAccountUrl + "?t=" + System.currentTimeMillis(), "用户注销", false);
                break;
            case R.id.tv_logout:
                showLogoutDialog();
                break;
            default:
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (shouldRefreshOnResume) {
            presenter.loadSettingInfo();
        }
    }

    @NonNull
    @Override
    public BasePresenter getPresenter() {
        return PhysicianSettingsPresenter.create();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        /*
         * 标题栏
         */
        new TitleBar.TitleBarBuilder(this)
                .setTitle("设置")
                .build();
        // The switch is set from the stored preference before the listener is attached, so this
        // initial setChecked does not write the value back.
        boolean isOpen = AppPreferences.getInstance().isNotificationSoundEnabled();
        sw_sound.setChecked(isOpen);
        sw_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPreferences.getInstance().setNotificationSoundEnabled(isChecked);
            }
        });
    }

    @Override
    public void showPhysicianInfo(SettingPhysicianInfoBean bean) {
        if (bean != null) {
            // Stored even when the password row stays hidden, so onClick always has the latest
            // status.
            passwordStatus = bean.passwordStatus;
            // If the telephone is empty, the phone text keeps whatever it already shows.
            if (mAccountPhone != null && !TextUtils.isEmpty(bean.telephone)) {
                mAccountPhone.setText(PhoneMaskUtils.maskPhone(bean.telephone));
            }
            // Any switch value other than 1 leaves the row and its label untouched, so a row
            // already shown stays visible.
            if (bean.verifyPasswordSwitch == 1) {
                if (mSignPwdLayout.getVisibility() == View.GONE) {
                    mSignPwdLayout.setVisibility(View.VISIBLE);
                }
                if (mSignPwdStatus != null) {
                    if (bean.passwordStatus == 0) {
                        mSignPwdStatus.setText("未设置");
                    } else {
                        mSignPwdStatus.setText("已设置");
                    }
                }
            }
        }
    }

    @Override
    public void onLoggedOut() {
        // Null when logout was never offered from this screen.
        if (logoutDialog != null) {
            logoutDialog.dismiss();
        }

        AppManager.getInstance().finishAllActivity();
        launchActivity(LoginActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }
}
