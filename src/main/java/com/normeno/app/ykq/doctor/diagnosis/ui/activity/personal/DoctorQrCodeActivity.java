/*
 * Shows the signed-in doctor's card and QR image. initViews asks the presenter to load the card
 * for the stored user id, and the presenter's showQrCode callback fills the views and keeps the QR
 * image URL. That URL is the only shared state. onClick refuses to save or share until the URL is
 * set, so taps before the load finishes, or when no user info is stored, only show a toast.
 */
package com.normeno.app.ykq.doctor.diagnosis.ui.activity.personal;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.normeno.app.ykq.doctor.diagnosis.R;
import com.normeno.app.ykq.doctor.diagnosis.bean.UserInfoBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.personal.DoctroQrCodeBean;
import com.normeno.app.ykq.doctor.diagnosis.presenter.profile.QrCodePresenter;
import com.normeno.app.ykq.doctor.diagnosis.profile.DoctorQrCodeContract;
import com.normeno.app.ykq.doctor.diagnosis.ui.BaseMVPCompatActivity;
import com.normeno.app.ykq.doctor.diagnosis.utils.AppPreferences;
import com.normeno.app.ykq.doctor.diagnosis.utils.ImageLoader;
import com.normeno.app.ykq.doctor.diagnosis.utils.WeChatShare;
import com.normeno.lib.mvp.BasePresenter;
import com.normeno.lib.widgets.titlebar.TitleBar;

/**
 * @Description : 我的二维码. Shows the doctor's card with the QR image from viewFamousQrCodeMsg; the
 * image can be saved to the gallery or sent to a WeChat friend.
 */
public class DoctorQrCodeActivity extends BaseMVPCompatActivity<QrCodePresenter> implements DoctorQrCodeContract.DoctorQrCodeView {

    @BindView(R.id.iv_qr_avatar)
    ImageView mAvatar;
    @BindView(R.id.tv_qr_name)
    TextView mName;
    @BindView(R.id.tv_qr_title)
    TextView mTitle;
    @BindView(R.id.tv_qr_hospital)
    TextView mHospital;
    @BindView(R.id.iv_qr_code)
    ImageView mQrCode;

    /**
     * 二维码图片地址, empty until showQrCode
     */
    private String qrCodeUrl;

    @NonNull
    @Override
    public BasePresenter getPresenter() {
        return QrCodePresenter.create();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_doctor_qr_code;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        new TitleBar.TitleBarBuilder(this)
                .setTitle("我的二维码")
                .build();
    }

    @Override
    protected void initViews() {
        UserInfoBean userInfo = AppPreferences.getInstance().getUserInfo();
        if (userInfo != null) {
            presenter.loadQrCode(userInfo.getId());
        }
    }

    @Override
    public void showQrCode(DoctroQrCodeBean info) {
        if (info == null) {
            // A null result leaves the views and qrCodeUrl as they were.
            return;
        }
        // onClick accepts save and share from the moment this is set. A null or empty URL from the
        // response keeps both blocked.
        qrCodeUrl = info.getFamousPhysicianQrImg();
        ImageLoader.loadImage(this, info.getHeadPortrait(), mAvatar, R.drawable.icon_doctor_default);
        ImageLoader.loadImage(this, qrCodeUrl, mQrCode, R.drawable.bg_qr_code_placeholder);
        mName.setText(info.getName());
        mTitle.setText(info.getTitleName());
        // 医院·科室, 与个人中心头部相同的拼法
        if (!TextUtils.isEmpty(info.getWorkInstName()) && !TextUtils.isEmpty(info.getDocDeptName())) {
            // Example: hospital A with department B gives "A·B", and hospital A alone gives "A".
            // In every other case the department text is used, and that text may itself be empty
            // or null.
            mHospital.setText(info.getWorkInstName() + "·" + info.getDocDeptName());
        } else if (!TextUtils.isEmpty(info.getWorkInstName())) {
            mHospital.setText(info.getWorkInstName());
        } else {
            mHospital.setText(info.getDocDeptName());
        }
    }

    @OnClick({R.id.tv_qr_save, R.id.tv_qr_share})
    public void onClick(View v) {
        // qrCodeUrl also serves as the loaded flag. It is checked before the switch, so both
        // buttons share one guard.
        if (TextUtils.isEmpty(qrCodeUrl)) {
            showToast("二维码加载中，请稍后重试");
            return;
        }
        switch (v.getId()) {
            case R.id.tv_qr_save:
                // Saving goes through the presenter, which receives the URL, not the bitmap shown
                // on screen.
                presenter.saveQrCode(qrCodeUrl);
                break;
            case R.id.tv_qr_share:
                // 0 = 微信好友
                WeChatShare.INSTANCE.shareImage(this, qrCodeUrl, 0);
                break;
            default:
        }
    }
}
