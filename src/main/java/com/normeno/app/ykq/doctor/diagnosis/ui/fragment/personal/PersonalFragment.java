/*
 * Shows the doctor's personal page: a header filled from the user info kept in AppPreferences, a
 * banner naming the first pending qualification or CA step, and entries that open activities or
 * web pages. initView binds the stored header at once, then asks the presenter for personal info,
 * qualification info and CA status, and sends a push alias query. Answers come back through the
 * QualificationView methods. Personal info is written to AppPreferences and rebound, while
 * qualification and CA results are cached in fields so that either can arrive first and the banner
 * is worked out from both. Tapping withdraw first requests certification status, and its answer
 * either opens the withdraw page or shows a dialog leading to the qualification page.
 */
package com.normeno.app.ykq.doctor.diagnosis.ui.fragment.personal;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.gyf.barlibrary.ImmersionBar;
import com.normeno.app.ykq.doctor.diagnosis.constants.AppConfig;
import com.normeno.app.ykq.doctor.diagnosis.R;
import com.normeno.app.ykq.doctor.diagnosis.api.ApiUrlPaths;
import com.normeno.app.ykq.doctor.diagnosis.bean.UserInfoBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.personal.CaAuthenticationStatusBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.personal.CertificationStatusBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.personal.DoctorQualificationInfoBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.personal.PersonalInfoBean;
import com.normeno.app.ykq.doctor.diagnosis.profile.QualificationContract;
import com.normeno.app.ykq.doctor.diagnosis.presenter.profile.PersonalInfoPresenter;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.WebViewActivity;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.chat.CommonUsedWordsGroupActivity;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.personal.AboutUsActivity;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.personal.DoctorQrCodeActivity;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.personal.PersonalInfoActivity;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.personal.SettingActivity;
import com.normeno.app.ykq.doctor.diagnosis.utils.AppPreferences;
import com.normeno.app.ykq.doctor.diagnosis.utils.ImageLoader;
import com.normeno.app.ykq.doctor.diagnosis.widget.dialogs.CallPhoneDialog;
import com.normeno.app.ykq.doctor.diagnosis.widget.flowLayout.TagFlowLayout;
import com.normeno.lib.base.activity.BaseCompatActivity;
import com.normeno.lib.base.fragment.BaseMVPCompatFragment;
import com.normeno.lib.mvp.BasePresenter;
import com.normeno.lib.util.ColorUtils;
import com.normeno.lib.widgets.dialog.CommonDialog;

/**
 * Fragment whose presenter comes from getPresenter and whose layout is fragment_personal; the show
 * methods below receive the presenter's results.
 */
public class PersonalFragment extends BaseMVPCompatFragment<PersonalInfoPresenter> implements QualificationContract.QualificationView {
    @BindView(R.id.iv_doctor_headphoto)
    ImageView mDoctorHeadPhoto;
    @BindView(R.id.tv_docotor_name)
    TextView mDoctorName;
    @BindView(R.id.tv_docotor_title)
    TextView mDoctorTitle;
    @BindView(R.id.tv_docotor_institution)
    TextView mDoctorInstitution;
    @BindView(R.id.tv_status_content)
    TextView mTvStatusContent;
    @BindView(R.id.rl_diagnosis_tutorial)
    RelativeLayout mDiagnosisTutorialLayout;
    @BindView(R.id.rl_to_replenish_layout)
    RelativeLayout mReplenishLayout;
    @BindView(R.id.diagnosis_tutorial_red_point)
    View mDiagnosisTutorialPoint;
    @BindView(R.id.tfl_user_tags)
    TagFlowLayout mTagFlowLayout;

    /**
     * This entry and the QR, medication records and withdraw entries are shown or hidden together
     * by showPersonalInfo.
     */
    @BindView(R.id.rl_personal_my_drugstore)
    RelativeLayout mDrugStoreLayout;
    @BindView(R.id.rl_my_medication_records)
    RelativeLayout mMedicationRecords;
    @BindView(R.id.tv_information_status)
    TextView mInformationStatus;
    @BindView(R.id.information_certification_red_point)
    View mInformationCertPoint;
    @BindView(R.id.rl_qr_enter)
    View mLlQrEnter;
    @BindView(R.id.rl_withdraw)
    View mWithdraw;
    @BindView(R.id.tv_user_info_edit)
    TextView mUserInfoEdit;
    /**
     * Written only by showQualification and read with needsCaAuth by both status callbacks. Both
     * flags start false, so the banner stays hidden until a callback finds something pending.
     */
    private boolean hasIncompleteInfo;
    /**
     * Written only by showCaStatus, and only for a non-null status with eqb true; otherwise it
     * keeps its previous value.
     */
    private boolean needsCaAuth;

    /**
     * Held in a field so the button listeners created in showCompleteInfoDialog can dismiss it;
     * each call replaces it with a new dialog.
     */
    private CommonDialog completeInfoDialog;

    /**
     * Latest non-null results, kept so updateStatusText can combine them whichever callback ran
     * last; caStatus is stored only when eqb is true.
     */
    private DoctorQualificationInfoBean qualificationInfo;
    private CaAuthenticationStatusBean caStatus;
    /**
     * Only sends the alias query with AppConfig.aliasSequence; nothing is returned here, and any
     * exception is printed and swallowed so loading the page goes on.
     */
    private void requestPushAlias() {
        try {
            JPushInterface.getAlias(getActivity(), AppConfig.aliasSequence);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts three separate requests whose results may return in any order, which is why banner
     * state lives in fields and is recomputed by each callback.
     */
    private void loadData() {
        if (presenter != null) {
            presenter.loadPersonalInfo();
        }
        if (presenter != null) {
            presenter.loadQualificationInfo();
            presenter.loadCaAuthStatus();
        }
    }

    private void updateStatusText() {
        // Both callers set the banner visibility before calling this, so the text is rebuilt only
        // while the banner can be seen.
        if (mReplenishLayout.getVisibility() != View.VISIBLE) return;
        // The five checks below match the ones that set hasIncompleteInfo, so when that flag shows
        // the banner this string always gets a value.
        String status = "";
        // CA steps are checked in a fixed order, and only the first pending one is named:
        // real-name, then signature or agreement, then the part-time agreement. Nothing here
        // applies when eqb is false. A step is pending by the same rule as needsCaAuth.
        if (caStatus != null && caStatus.eqb) {
            if (caStatus.certifyStatus != 1) {
                status = "实名认证";
            } else if (caStatus.signatureStatus != 1 || caStatus.agreementStatus != 1) {
                status = "ca认证";
            } else if (caStatus.partTimeAgreementStatus != 1 && caStatus.partTimeAgreementStatus != 2) {
                status = "兼职协议";
            }
        }
        // Incomplete qualification info takes precedence over the CA steps
        if (qualificationInfo != null &&
                (qualificationInfo.basicStatus.equals("3") ||
                        qualificationInfo.qualificationStatus.equals("3") ||
                        qualificationInfo.bankStatus.equals("0") ||
                        qualificationInfo.recordStatus.equals("0") ||
                        qualificationInfo.recordStatus.equals("3"))) {
            // Overwrites any CA step picked above; for example certifyStatus 0 together with
            // bankStatus "0" shows this text, not 实名认证.
            status = "资质认证信息";
        }
        // Whenever needsCaAuth shows the banner, a step above is named.
        mTvStatusContent.setText(getString(R.string.str_personal_status_content, status));
    }

    private void bindDoctorInfo() {
        // Reads only the stored copy, never a response, so the same method serves both the first
        // display and the rebind after saveDoctorInfo.
        UserInfoBean userInfoBean = AppPreferences.getInstance().getUserInfo();
        if (userInfoBean == null) {
            return;
        }
        try {
            // Each view is null-checked, and any exception is printed and swallowed, so a missing
            // value leaves the rest of the header filled.
            if (mDoctorHeadPhoto != null) {
                ImageLoader.loadImage(getActivity(), userInfoBean.getDoctorHeadPhoto(), mDoctorHeadPhoto, R.drawable.icon_doctor_default);
            }
            if (mDoctorName != null) {
                if (!TextUtils.isEmpty(userInfoBean.getDoctorName())) {
                    mDoctorName.setText(userInfoBean.getDoctorName());
                } else {
                    mDoctorName.setText("");
                }
            }
            if (mDoctorTitle != null) {
                if (!TextUtils.isEmpty(userInfoBean.getDoctorProfessionalTitleName())) {
                    mDoctorTitle.setText(userInfoBean.getDoctorProfessionalTitleName());
                } else {
                    mDoctorTitle.setText("");
                }
            }
            if (mDoctorInstitution != null) {
                // Both names joined with a middle dot, e.g. institution "A" and department "B"
                // give "A·B"; with only the institution that is shown, otherwise the department
                // value is set as it is.
                if (!TextUtils.isEmpty(userInfoBean.getDoctorInstitutionName()) && !TextUtils.isEmpty(userInfoBean.getDeptName())) {
                    mDoctorInstitution.setText(userInfoBean.getDoctorInstitutionName() + "·" + userInfoBean.getDeptName());
                } else if (!TextUtils.isEmpty(userInfoBean.getDoctorInstitutionName())) {
                    mDoctorInstitution.setText(userInfoBean.getDoctorInstitutionName());
                } else {
                    mDoctorInstitution.setText(userInfoBean.getDeptName());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Arguments are an empty Bundle; the fragment loads everything itself in initView.
     */
    public static PersonalFragment newInstance() {
        Bundle args = new Bundle();
        PersonalFragment fragment = new PersonalFragment();

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The positive button opens the same qualification page as the certification entries; cancel
     * only dismisses.
     */
    protected void showCompleteInfoDialog(String msg) {
        completeInfoDialog = new CommonDialog(getActivity(), null, true);
        completeInfoDialog.setMessage(msg);
        completeInfoDialog.setPositiveTextColor(ColorUtils.getColor(context, R.color.color_theme));
        completeInfoDialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                completeInfoDialog.dismiss();
            }
        });
        completeInfoDialog.setPositiveButton("去完善", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                completeInfoDialog.dismiss();
                // The current time in milliseconds is appended as t, so each launch uses a
                // different URL; the other web entries below do the same.
                WebViewActivity.start(context, ApiUrlPaths.qualificationUrl + "?t=" + System.currentTimeMillis(), "", false);
            }
        });
        completeInfoDialog.show();
    }

    @Override
    protected void initImmersionBar() {
        // Skipped when the fragment has no activity; otherwise the status bar is made transparent
        // with light icons and content is not fitted to system windows.
        if (getActivity() != null) {
            ImmersionBar.with(this)
                    .transparentStatusBar()
                    .statusBarDarkFont(false)
                    .fitsSystemWindows(false)
                    .init();
        }
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @OnClick({R.id.rl_personal_rx_history, R.id.rl_contact_service, R.id.ll_personal_info_layout, R.id.tv_user_info_edit,
            R.id.rl_about_us, R.id.rl_service_agreement, R.id.rl_qr_enter, R.id.rl_my_patients, R.id.rl_service_setting,
            R.id.rl_invitation_gift, R.id.tv_to_replenish, R.id.rl_information_certification, R.id.rl_diagnosis_tutorial,
            R.id.rl_setting, R.id.rl_personal_my_drugstore, R.id.rl_my_medication_records, R.id.rl_withdraw,
            R.id.rl_used_wrods})
    public void onClick(View v) {
        // Each case starts a native activity or opens a web page through WebViewActivity; ids not
        // listed in the switch do nothing.
        switch (v.getId()) {
            case R.id.rl_information_certification:
            case R.id.tv_to_replenish:
                // The certification entry and the banner's replenish link open the same
                // qualification page.
                WebViewActivity.start(context, ApiUrlPaths.qualificationUrl + "?t=" + System.currentTimeMillis(), "", false);
                break;
            case R.id.ll_personal_info_layout:
            case R.id.tv_user_info_edit:
                startActivity(PersonalInfoActivity.class);
                break;
            case R.id.rl_service_agreement:
                WebViewActivity.start(context, ApiUrlPaths.serviceUrl + "?t=" + System.currentTimeMillis(), "服务条款", false);
                break;
            case R.id.rl_about_us:
                startActivity(AboutUsActivity.class);
                break;
            case R.id.rl_contact_service:
                CallPhoneDialog.show((BaseCompatActivity) (getActivity()), getString(R.string.customer_service_hotline));
                break;
            case R.id.rl_qr_enter:
                startActivity(DoctorQrCodeActivity.class);
                break;
            case R.id.rl_diagnosis_tutorial: {
                // The dot is hidden and the read flag is stored before the page opens, so initView
                // will not show the dot again.
                mDiagnosisTutorialPoint.setVisibility(View.GONE);
                AppPreferences.getInstance().hideDiagnosisTutorialPoint();
                WebViewActivity.start(context, ApiUrlPaths.courseUrl + "?t=" + System.currentTimeMillis(), "接诊教程", true);
            }
            break;
            case R.id.rl_withdraw:
                // Does not navigate here; the answer arrives in showCertStatus, which decides
                // between the withdraw page and the dialog.
                presenter.loadCertificationStatus();
                break;
            case R.id.rl_setting:
                startActivity(SettingActivity.class);
                break;
            case R.id.rl_my_patients:
                WebViewActivity.start(context, ApiUrlPaths.patientListUrl + "?t=" + System.currentTimeMillis(), "", false);
                break;
            case R.id.rl_personal_my_drugstore: {
                // source=1 is placed before the timestamp; this entry and the medication records
                // entry appear only when showPersonalInfo enables them.
                WebViewActivity.start(context, ApiUrlPaths.pharmacyUrl + "?source=1&t=" + System.currentTimeMillis(), "", false);
            }
            break;
            case R.id.rl_my_medication_records:
                WebViewActivity.start(context, ApiUrlPaths.medicationRecordsUrl + "?t=" + System.currentTimeMillis(), "", false);
                break;
            case R.id.rl_personal_rx_history:
                WebViewActivity.start(context, ApiUrlPaths.prescriptionManageUrl + "?t=" + System.currentTimeMillis(), "", false);
                break;
            case R.id.rl_invitation_gift:
                // The guid comes from the stored user info and is sent as physicianGuid; the page
                // opens with TYPE_SHARE and a fixed title.
                String guid = AppPreferences.getInstance().getUserInfo().getGuid();
                String url = ApiUrlPaths.bdInvitePosterUrl + "?isFromPhysician=1&physicianGuid=" + guid + "&t=" + System.currentTimeMillis();
                WebViewActivity.startWithType(context, url, "邀请有礼", true, WebViewActivity.TYPE_SHARE);
                break;
            case R.id.rl_service_setting:
                WebViewActivity.start(context, ApiUrlPaths.serviceConfigUrl + "?t=" + System.currentTimeMillis(), "", false);
                break;
            case R.id.rl_used_wrods:
                startActivity(CommonUsedWordsGroupActivity.class);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // 由 initView 调用：presenter 在 initView 之前已创建
    private void initData() {
        loadData();
        requestPushAlias();
    }

    @NonNull
    @Override
    public BasePresenter getPresenter() {
        // Returns a new presenter on each call; loadData and the withdraw click act on presenter.
        return PersonalInfoPresenter.create();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_personal;
    }


    @Override
    public void initView(View rootView, @Nullable Bundle savedInstanceState) {
        // The cached header is bound before any request is sent, so stored values show while fresh
        // data loads.
        bindDoctorInfo();
        // The dot follows the stored preference, which the tutorial entry clears once tapped.
        if (AppPreferences.getInstance().isDiagnosisTutorialPointVisible()) {
            mDiagnosisTutorialPoint.setVisibility(View.VISIBLE);
        } else {
            mDiagnosisTutorialPoint.setVisibility(View.GONE);
        }
        initData();
    }

    /**
     * Copies seven fields from the response onto the stored user info and saves it, keeping its
     * other fields such as the guid; if either object is null nothing is written.
     */
    private void saveDoctorInfo(PersonalInfoBean personalInfoBean) {
        UserInfoBean userInfoBean = AppPreferences.getInstance().getUserInfo();
        if (null == personalInfoBean || null == userInfoBean) {
            return;
        }
        userInfoBean.setDoctorName(personalInfoBean.getUserDoctorPhysicianDto().getName());
        userInfoBean.setDoctorHeadPhoto(personalInfoBean.getUserDoctorPhysicianDto().getHeadPortrait());
        userInfoBean.setDoctorInstitutionName(personalInfoBean.getWorkInstName());
        userInfoBean.setDeptName(personalInfoBean.getDocDeptName());
        userInfoBean.setDoctorProfessionalTitleName(personalInfoBean.getTitleName());
        userInfoBean.setDoctorGoodAt(personalInfoBean.getProfessional());
        userInfoBean.setDoctorIntroduction(personalInfoBean.getDocComment());
        AppPreferences.getInstance().setUserInfo(userInfoBean);
    }


    @Override
    public void showLoading() {
    }

    @Override
    public void showPersonalInfo(PersonalInfoBean personalInfoBean) {
        // Saving first lets bindDoctorInfo read the fresh values, because it reads only from
        // AppPreferences.
        saveDoctorInfo(personalInfoBean);
        bindDoctorInfo();

        // Only enable status 1 shows the four entries; any other value hides all of them.
        if (personalInfoBean.getUserDoctorPhysicianDto().getPhysicianInvitePatientEnableStatus() == 1) {
            mLlQrEnter.setVisibility(View.VISIBLE);
            mDrugStoreLayout.setVisibility(View.VISIBLE);
            mMedicationRecords.setVisibility(View.VISIBLE);
            mWithdraw.setVisibility(View.VISIBLE);
        } else {
            mLlQrEnter.setVisibility(View.GONE);
            mDrugStoreLayout.setVisibility(View.GONE);
            mMedicationRecords.setVisibility(View.GONE);
            mWithdraw.setVisibility(View.GONE);
        }
    }

    @Override
    public void showQualification(DoctorQualificationInfoBean doctorQualificationInfoBean) {
        // A null result changes nothing: the cached info, the flag and the banner keep their
        // earlier state.
        if (doctorQualificationInfoBean != null) {
            qualificationInfo = doctorQualificationInfoBean;

            // Status "3" on basic or qualification info, or "0" on bank info, or "0" or "3" on
            // record info marks the profile incomplete; for example bankStatus "0" alone is
            // enough.
            hasIncompleteInfo = doctorQualificationInfoBean.basicStatus.equals("3") ||
                    doctorQualificationInfoBean.qualificationStatus.equals("3") ||
                    doctorQualificationInfoBean.bankStatus.equals("0") ||
                    doctorQualificationInfoBean.recordStatus.equals("0") ||
                    doctorQualificationInfoBean.recordStatus.equals("3");
            // Uses the current needsCaAuth, so a pending CA step found by an earlier showCaStatus
            // still keeps the banner visible here.
            mReplenishLayout.setVisibility(hasIncompleteInfo || needsCaAuth ? View.VISIBLE : View.GONE);
            mInformationStatus.setVisibility(hasIncompleteInfo || needsCaAuth ? View.VISIBLE : View.GONE);
            mInformationCertPoint.setVisibility(hasIncompleteInfo || needsCaAuth ? View.VISIBLE : View.GONE);
            updateStatusText();
            // Only qualification status "2" shows the tutorial entry; any other value hides it,
            // and visibility is changed only when it differs.
            if (doctorQualificationInfoBean.qualificationStatus.equals("2")) {
                if (mDiagnosisTutorialLayout.getVisibility() == View.GONE) {
                    mDiagnosisTutorialLayout.setVisibility(View.VISIBLE);
                }
            } else {
                if (mDiagnosisTutorialLayout.getVisibility() == View.VISIBLE) {
                    mDiagnosisTutorialLayout.setVisibility(View.GONE);
                }
            }
        }
    }


    @Override
    public void showCaStatus(CaAuthenticationStatusBean caAuthenticationStatusBean) {
        // For a null status or eqb false nothing is updated, so the banner then depends on the
        // qualification flag and any earlier CA result.
        if (caAuthenticationStatusBean != null && caAuthenticationStatusBean.eqb) {
            caStatus = caAuthenticationStatusBean;

            // CA authentication is done only when every step has passed
            needsCaAuth = !(caAuthenticationStatusBean.certifyStatus == 1
                    && caAuthenticationStatusBean.signatureStatus == 1
                    && caAuthenticationStatusBean.agreementStatus == 1
                    && (caAuthenticationStatusBean.partTimeAgreementStatus == 1 ||
                    caAuthenticationStatusBean.partTimeAgreementStatus == 2));
            // For example certify, signature and agreement at 1 with part-time status 2 give
            // needsCaAuth false; part-time status 0 gives true and shows the banner.
            mReplenishLayout.setVisibility(hasIncompleteInfo || needsCaAuth ? View.VISIBLE : View.GONE);
            mInformationStatus.setVisibility(hasIncompleteInfo || needsCaAuth ? View.VISIBLE : View.GONE);
            mInformationCertPoint.setVisibility(hasIncompleteInfo || needsCaAuth ? View.VISIBLE : View.GONE);
            updateStatusText();

        }
    }

    @Override
    public void showCertStatus(CertificationStatusBean certificationStatusBean) {
        if (certificationStatusBean != null) {
            // Code 0 opens the withdraw page; any other code shows the returned msg in the dialog,
            // whose positive button leads to the qualification page.
            if (certificationStatusBean.code == 0) {
                WebViewActivity.start(context, ApiUrlPaths.withdrawInfoUrl + "?t=" + System.currentTimeMillis(), "", false);
            } else {
                showCompleteInfoDialog(certificationStatusBean.msg);
            }
        }
    }
}
