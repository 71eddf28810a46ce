/*
 * Screen that starts face verification. A tap on the start view shows a message and asks for
 * camera permission. Once permission is granted, the presenter fetches verification parameters,
 * which come back through showFaceVerify and are handed, with the launch type, to
 * FaceVerifyHelper. The activity registers with RxBus in initData and closes when a
 * FaceValidateResultBean event arrives, and onDestroy releases the helper and unregisters.
 */
package com.normeno.app.ykq.doctor.diagnosis.ui.activity.face;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import butterknife.OnClick;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.normeno.app.ykq.doctor.diagnosis.R;
import com.normeno.app.ykq.doctor.diagnosis.bean.face.FaceValidateResultBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.face.FaceVerifyBean;
import com.normeno.app.ykq.doctor.diagnosis.face.FaceVerifyContract;
import com.normeno.app.ykq.doctor.diagnosis.presenter.face.FaceVerifyPresenter;
import com.normeno.app.ykq.doctor.diagnosis.ui.BaseMVPCompatActivity;
import com.normeno.app.ykq.doctor.diagnosis.utils.FaceVerifyHelper;
import com.normeno.app.ykq.doctor.diagnosis.utils.PermissionDialog;
import com.normeno.lib.mvp.BasePresenter;
import com.normeno.lib.rxbus.RxBus;
import com.normeno.lib.rxbus.Subscribe;
import com.normeno.lib.util.ViewUtils;
import com.normeno.lib.widgets.titlebar.TitleBar;

public class FaceValidateActivity extends BaseMVPCompatActivity<FaceVerifyPresenter> implements FaceVerifyContract.FaceVerifyView {
    /**
     * Read from the intent extra "type". It stays null when there is no intent or extra, and it is
     * passed unchanged to FaceVerifyHelper.
     */
    String faceType;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_face_cert;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        if (getIntent() != null) {
            faceType = getIntent().getStringExtra("type");
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        new TitleBar.TitleBarBuilder(this).setTitle("人脸认证").build();
        RxBus.getDefault().register(this);
    }

    /**
     * 核验认证
     */
    private void requestCameraAndVerify() {
        addDisposable(new RxPermissions(this).request(Manifest.permission.CAMERA)
                .subscribe(granted -> {
                    // On denial the dialog is dismissed here and a permission explanation is
                    // shown. On grant it stays up until the presenter answers through
                    // showFaceVerify or showVerifyResult.
                    if (!granted) {
                        dismissDialog();
                        PermissionDialog.show(FaceValidateActivity.this, getString(R.string.camera_permission_name), false);
                    } else {
                        presenter.verifyFaceStrict();
                    }
                }));
    }

    /**
     * RxBus calls this for events posted with this code, but only while the activity is
     * registered, from initData to onDestroy. The bean's content is not read.
     */
    @Subscribe(code = 10021)
    public void faceValidateResult(FaceValidateResultBean bean) {
        finish();
    }

    @NonNull
    @Override
    public BasePresenter getPresenter() {
        return FaceVerifyPresenter.newInstance();
    }

    @OnClick(R.id.tv_start_vert)
    public void onClick(View view) {
        if (view.getId() == R.id.tv_start_vert) {
            // The message and permission request start only when ViewUtils.isClickAllowed returns
            // true.
            if (ViewUtils.isClickAllowed()) {
                showMessage("");
                requestCameraAndVerify();
            }
        }
    }

    @Override
    public void showFaceVerify(FaceVerifyBean bean) {
        // The parameters are passed to FaceVerifyHelper field by field, and faceType from the
        // launching intent is added last.
        FaceVerifyHelper.startFaceVerify(context, bean.openApiAppVersion, bean.agreementNo, bean.openApiSign, bean.faceId,
                bean.openApiUserId, bean.openApiNonce, bean.failCount, faceType);
        dismissDialog();
    }

    @Override
    public void showVerifyResult() {
        dismissDialog();
    }

    @Override
    protected void onDestroy() {
        // The helper is released and the RxBus registration removed before super.onDestroy, so the
        // bus stops delivering to this activity.
        FaceVerifyHelper.release();
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
