/*
 * Shows the doctor's profile header and lets the user edit two texts or log out. initViews asks
 * PersonalInfoPresenter for the profile, and showPersonalInfo caches the result so the edit rows
 * can pass the current text to PersonalModifyInfoActivity. When that screen returns its success
 * code, the profile is loaded again. Logout uses a second presenter, which is created and attached
 * in initData and detached in onDestroy; its onLoggedOut callback closes the activities and opens
 * the login screen. The qualification and physician-info callbacks that the implemented interfaces
 * require do nothing here.
 */
package com.normeno.app.ykq.doctor.diagnosis.ui.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.normeno.app.ykq.doctor.diagnosis.R;
import com.normeno.app.ykq.doctor.diagnosis.bean.personal.CaAuthenticationStatusBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.personal.CertificationStatusBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.personal.DoctorQualificationInfoBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.personal.PersonalInfoBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.personal.SettingPhysicianInfoBean;
import com.normeno.app.ykq.doctor.diagnosis.presenter.profile.PersonalInfoPresenter;
import com.normeno.app.ykq.doctor.diagnosis.presenter.profile.PhysicianSettingsPresenter;
import com.normeno.app.ykq.doctor.diagnosis.profile.PhysicianInfoContract;
import com.normeno.app.ykq.doctor.diagnosis.profile.QualificationContract;
import com.normeno.app.ykq.doctor.diagnosis.ui.BaseMVPCompatActivity;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.login.LoginActivity;
import com.normeno.app.ykq.doctor.diagnosis.utils.ImageLoader;
import com.normeno.lib.common.AppManager;
import com.normeno.lib.mvp.BasePresenter;
import com.normeno.lib.util.ColorUtils;
import com.normeno.lib.widgets.dialog.ConfirmDialog;
import com.normeno.lib.widgets.titlebar.TitleBar;

/**
 * @Description : 个人信息. Shows the profile from physicianDoctorMsg; the good-at and introduction
 * rows open PersonalModifyInfoActivity and the profile is reloaded after a successful save.
 */
public class PersonalInfoActivity extends BaseMVPCompatActivity<PersonalInfoPresenter>
        implements QualificationContract.QualificationView, PhysicianInfoContract.PhysicianInfoView {
    /**
     * Ties onActivityResult back to openModify; results with any other request code are ignored.
     */
    private static final int REQUEST_CODE_MODIFY = 1000;

    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_hospital)
    TextView tvHospital;
    @BindView(R.id.tv_dept_name)
    TextView tvDeptName;
    @BindView(R.id.tv_title_name)
    TextView tvTitleName;

    /**
     * Holds the last profile shown. It stays null until the first load succeeds, and until then
     * the edit screens open with null content.
     */
    private PersonalInfoBean personalInfo;
    /**
     * 退出登录走与设置页相同的 logoutPhysician 请求
     */
    private PhysicianSettingsPresenter logoutPresenter;
    /**
     * Kept in a field so that onLoggedOut can dismiss it. Every logout tap replaces it with a new
     * dialog.
     */
    private ConfirmDialog logoutDialog;

    @NonNull
    @Override
    public BasePresenter getPresenter() {
        return PersonalInfoPresenter.create();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_info;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        new TitleBar.TitleBarBuilder(this)
                .setTitle("个人信息")
                .build();
        logoutPresenter = PhysicianSettingsPresenter.create();
        // Attached by hand here and detached in onDestroy; the results of this presenter reach
        // this activity through onLoggedOut.
        logoutPresenter.attachView(this);
    }

    @Override
    protected void initViews() {
        presenter.loadPersonalInfo();
    }

    @OnClick({R.id.ll_personal_info_good_layout, R.id.ll_personal_info_introduction_layout, R.id.tv_logout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_personal_info_good_layout:
                openModify(PersonalModifyInfoActivity.TYPE_GOOD_AT, personalInfo == null ? null : personalInfo.getProfessional());
                break;
            case R.id.ll_personal_info_introduction_layout:
                openModify(PersonalModifyInfoActivity.TYPE_INTRODUCTION, personalInfo == null ? null : personalInfo.getDocComment());
                break;
            case R.id.tv_logout:
                // Confirm only starts the logout request, and onLoggedOut dismisses the dialog
                // once logout has completed.
                logoutDialog = new ConfirmDialog(this, null, true);
                logoutDialog.setMessage(getString(R.string.logout_hint));
                logoutDialog.setPositiveTextColor(ColorUtils.getColor(context, R.color.color_theme));
                logoutDialog.setNegativeButton(getString(R.string.cancel), view -> logoutDialog.dismiss());
                logoutDialog.setPositiveButton(getString(R.string.confirm), view -> logoutPresenter.logout()).show();
                break;
            default:
        }
    }

    private void openModify(int type, String content) {
        // The type tells PersonalModifyInfoActivity which field it edits. The content may be null
        // when no profile has loaded yet.
        Bundle bundle = new Bundle();
        bundle.putInt(PersonalModifyInfoActivity.EXTRA_MODIFY_TYPE, type);
        bundle.putString(PersonalModifyInfoActivity.EXTRA_MODIFY_CONTENT, content);
        launchActivityForResult(PersonalModifyInfoActivity.class, bundle, REQUEST_CODE_MODIFY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 只有保存成功才重新加载
        if (requestCode == REQUEST_CODE_MODIFY && resultCode == PersonalModifyInfoActivity.RESULT_CODE_MODIFY_SUCCESS) {
            presenter.loadPersonalInfo();
        }
    }

    @Override
    public void showPersonalInfo(PersonalInfoBean info) {
        if (info == null) {
            return;
        }
        personalInfo = info;
        // Avatar and name come from the nested physician object and are skipped when it is
        // missing. Hospital, department and title are read from the top level and are always set,
        // possibly to null.
        if (info.getUserDoctorPhysicianDto() != null) {
            ImageLoader.loadImage(this, info.getUserDoctorPhysicianDto().getHeadPortrait(), ivAvatar, R.drawable.icon_doctor_default);
            tvName.setText(info.getUserDoctorPhysicianDto().getName());
        }
        tvHospital.setText(info.getWorkInstName());
        tvDeptName.setText(info.getDocDeptName());
        tvTitleName.setText(info.getTitleName());
    }

    @Override
    public void showCertStatus(CertificationStatusBean info) {
    }

    @Override
    public void showCaStatus(CaAuthenticationStatusBean info) {
    }

    @Override
    public void showQualification(DoctorQualificationInfoBean info) {
    }

    @Override
    public void showPhysicianInfo(SettingPhysicianInfoBean info) {
    }

    @Override
    public void onLoggedOut() {
        // Guards against onLoggedOut arriving when no dialog was ever created.
        if (logoutDialog != null) {
            logoutDialog.dismiss();
        }
        // finishAllActivity runs before launchActivity, so the login screen is started after the
        // clean-up and is not one of the activities it covers.
        AppManager.getInstance().finishAllActivity();
        launchActivity(LoginActivity.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the attachView call in initData, because this presenter is managed here and
        // not through getPresenter.
        logoutPresenter.detachView();
    }
}
