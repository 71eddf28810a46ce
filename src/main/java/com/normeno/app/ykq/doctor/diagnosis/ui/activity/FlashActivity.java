/*
 * Splash screen that decides, from a toggle loaded by the presenter and a stored agreement flag,
 * whether to ask for five runtime permissions before going on to the main or login screen.
 * initData asks the presenter for the toggle. The presenter answers through showConfirmResult or
 * showConfirmDialog, which set checkPermissions and call requestPermissionsOrEnter. When the
 * toggle is on and a permission is refused, a dialog that cannot be cancelled sends the user to
 * app settings, and onResume asks again on return. isSkip is shared by the skip button, the
 * countdown and onSplashFinished, so the countdown does not navigate after an earlier exit.
 */
package com.normeno.app.ykq.doctor.diagnosis.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.normeno.app.ykq.doctor.diagnosis.R;
import com.normeno.app.ykq.doctor.diagnosis.verify.ConfirmContract;
import com.normeno.app.ykq.doctor.diagnosis.presenter.toggle.TogglePresenter;
import com.normeno.app.ykq.doctor.diagnosis.ui.BaseMVPCompatActivity;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.login.LoginActivity;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.main.MainActivity;
import com.normeno.app.ykq.doctor.diagnosis.utils.AppPreferences;
import com.normeno.lib.mvp.BasePresenter;
import com.normeno.lib.rx.RxUtils;
import com.normeno.lib.util.ActivityUtils;
import com.normeno.lib.util.StringUtils;
import com.normeno.lib.widgets.dialog.ConfirmDialog;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * @describe: 闪屏
 */
public class FlashActivity extends BaseMVPCompatActivity<TogglePresenter> implements ConfirmContract.ConfirmView {
    //是否打开应用权限
    private boolean checkPermissions = true;
    //控制是否申请权限
    private boolean needPermission = true;
    /**
     * Set only by showPermissionDialog, and read by onResume and dismissDialogAndEnter.
     */
    private ConfirmDialog permissionDialog;
    //是否从权限弹框去了设置页
    private boolean toSettings = false;
    /**
     * 是否已经跳转到下一页了
     */
    private boolean isSkip = false;
    /**
     * 默认倒计时时长，单位s
     */

    private static final int DEF_SPLASH_TIMEOUT = 1;
    /**
     * splash广告的超时时长，单位s
     */
    private int splashAdTimeout = DEF_SPLASH_TIMEOUT;
    /**
     * These three fields are filled by FlashActivity_ViewBinding, and unbind sets them back to
     * null, which is why the code below checks them before use.
     */
    @BindView(R.id.tv_count_down)
    TextView tvCountDown;
    @BindView(R.id.ll_skip)
    LinearLayout llSkip;
    @BindView(R.id.rl_ad_view)
    RelativeLayout rlAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //如果在最近任务列表中回退出现重复的Task，这里finish掉
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // There is no return here, so onCreate still runs to its end; finish() only marks the
            // activity to close.
            finish();
        }
    }

    /**
     * 加载开关配置
     */
    private void loadToggle() {
        if (presenter != null) {
            presenter.loadToggle();
        }
    }

    @Override
    @NonNull
    public BasePresenter getPresenter() {
        // Builds a new presenter on each call instead of returning a stored one.
        return TogglePresenter.newInstance();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_flash;
    }

    @Override
    protected boolean isImmersionEnabled() {
        return false;
    }


    @Override
    protected void initViews() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        //解决系统应用按键重进问题
        if (!isTaskRoot() && getIntent() != null) {
            String action = getIntent().getAction();
            // A launcher start that lands on a task which already has another root activity is a
            // relaunch of a running app, so this extra copy closes and leaves the existing task as
            // it was.
            if (getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                finish();
                return;
            }
        }

        //是否隐私协议走权限流程
        needPermission = AppPreferences.getInstance().isAgreementShown();
        // The presenter replies later through showConfirmResult or showConfirmDialog, and those
        // replies start the permission flow.
        loadToggle();
    }


    @Override
    protected void onResume() {
        super.onResume();
        //从设置页回来后重新申请权限
        if (toSettings) {
            // Cleared first so that a later resume that did not come from settings does not repeat
            // the request.
            toSettings = false;
            // permissionDialog is not null here, because only that dialog's positive button sets
            // toSettings.
            permissionDialog.dismiss();
            requestPermissions();
        }
    }

    /**
     * 初始化广告布局并展示，显示倒计时
     */
    private void showAdCountDown() {
        // interval emits 0, 1, 2 and so on, one per second; take keeps splashAdTimeout ticks and
        // map turns each into seconds left, so with a timeout of 3 the text reads 3, 2, 1 and then
        // onComplete runs.
        if (null != rlAdView) {
            rlAdView.setVisibility(View.VISIBLE);
        }
        //显示倒计时
        Observable.interval(1L, TimeUnit.SECONDS)
                .take(splashAdTimeout)
                .map(elapsed -> splashAdTimeout - elapsed)
                .compose(RxUtils.applySchedulers())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Long secondsLeft) {
                        String value = String.valueOf(secondsLeft);
                        if (tvCountDown != null) {
                            tvCountDown.setText(StringUtils.isEmpty(value) ? "" : value);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        // isSkip is true once the skip button or onSplashFinished has already
                        // left, so completion does not start a second navigation.
                        if (!isSkip) {
                            navigateNext();
                        }
                    }
                });
    }

    /**
     * 根据开关决定是否申请权限
     */
    private void requestPermissionsOrEnter() {
        // checkPermissions comes from the presenter's toggle and needPermission from the stored
        // agreement flag; either one starts the request, but only checkPermissions makes a refusal
        // block entry.
        if (checkPermissions) {
            requestPermissions();
        } else if (needPermission) {
            requestPermissions();
        } else {
            dismissDialogAndEnter();

        }
    }

    /**
     * Closes the permission dialog if one was shown, then leaves the splash screen.
     */
    private void dismissDialogAndEnter() {
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
        navigateNext();
    }

    @SuppressLint("CheckResult")
    private void requestPermissions() {
        RxPermissions permissions = new RxPermissions(this);
        // RxPermissions emits one boolean, which is true only when all five permissions are
        // granted.
        permissions.request(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO)
                .subscribe(granted -> {
                    //打开
                    if (checkPermissions) {
                        // With the toggle on, a refusal shows a dialog that cannot be cancelled,
                        // so the screen stays until the user grants access from settings.
                        if (!granted) {
                            //没允许
                            showPermissionDialog(this, getString(R.string.new_splash_need_permission), false);
                        } else {
                            dismissDialogAndEnter();
                        }
                        //关闭
                    } else {
                        // With the toggle off the request still runs, but its result is ignored
                        // and the app goes on.
                        dismissDialogAndEnter();
                    }

                });
    }

    private void navigateNext() {
        if (AppPreferences.getInstance().isLoggedIn()) {
            Intent intent = new Intent(this, MainActivity.class);
            //接续外链路径数据
            if (getIntent() != null && getIntent().getExtras() != null) {
                // Extras from the launching intent are copied so that MainActivity can carry on
                // the path that opened the app.
                Bundle extras = getIntent().getExtras();
                intent.putExtras(extras);
            }
            startActivity(intent);
            finish();
        } else {
            // When not logged in, no extras are passed on to the login screen.
            startActivity(new Intent(FlashActivity.this, LoginActivity.class));
            finish();
        }
    }

    @OnClick({R.id.ll_skip})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_skip:
                // Set before navigating so the countdown's onComplete does not navigate a second
                // time.
                isSkip = true;
                navigateNext();
                break;
            default:
                break;
        }
    }


    /**
     * 权限提示
     */
    public void showPermissionDialog(Context activity, String message, Boolean cancelable) {
        // permissionDialog is kept so that dismissDialogAndEnter can close it once permission is
        // granted.
        permissionDialog = new ConfirmDialog(activity, null, cancelable);
        // The fixed permission text is appended to whatever message the caller passes.
        permissionDialog.setMessage(message + getString(R.string.please_open_permission_location));
        permissionDialog.setTitleVisible(false);
        permissionDialog.setPositiveTextColor(activity.getResources().getColor(R.color.color_theme));
        permissionDialog.initStyle();
        if (cancelable) {
            permissionDialog.setNegativeButton(getString(R.string.cancel), v -> permissionDialog.dismiss());
        } else {
            // When the dialog is not cancellable, it has no negative button and cannot be
            // dismissed. Its only action is opening the app settings; onResume asks again on
            // return.
            permissionDialog.setCancelable(false);
        }
        permissionDialog.setPositiveButton(getString(R.string.to_authorize), v -> {
            // onResume reads this flag when the user comes back from settings.
            toSettings = true;
            ActivityUtils.openAppSettings(activity);
        }).show();
    }


    @Override
    public void showConfirmResult(Boolean isTrue) {
        // The presenter's result becomes the toggle that decides whether a refusal blocks entry.
        checkPermissions = isTrue;
        requestPermissionsOrEnter();
    }

    @Override
    public void showConfirmDialog() {
        // Forces the blocking permission path, whatever toggle was stored before.
        checkPermissions = true;
        requestPermissionsOrEnter();
    }

    @Override
    public void onSplashFinished() {
        // Stops the countdown from navigating after this exit, and turns off the transition
        // animation for this finish.
        isSkip = true;
        setTransitionEnabled(false);
        finish();
    }

}
