/*
 * Fragment base that pairs with a presenter and implements its view interface. The presenter is
 * obtained and attached in initProgressDialog, which onViewCreated calls after arguments are read
 * and before initView, so initView can use it. It is detached in onDestroy. View calls are routed
 * to the progress dialog, toasts, Fragmentation navigation, or the host's BaseCompatActivity
 * launch helpers.
 */
package com.normeno.lib.base.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.normeno.lib.R;
import com.normeno.lib.base.activity.BaseCompatActivity;
import com.normeno.lib.mvp.BaseActivityView;
import com.normeno.lib.mvp.BasePresenter;
import com.normeno.lib.util.ToastUtils;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportFragment;

@SuppressWarnings("All")
public abstract class BaseMVPCompatFragment<P extends BasePresenter> extends BaseCompatFragment implements BaseActivityView {

    public P presenter;

    @Override
    public void initProgressDialog() {
        super.initProgressDialog();
        // The unchecked cast trusts getPresenter to return a P. A null presenter is allowed and
        // skips attachView.
        presenter = (P) getPresenter();
        if (null != presenter) {
            presenter.attachView(this);
        }
    }

    @Override
    public boolean isAlive() {
        // A fragment that is hidden, even while added, counts as not alive.
        return isSupportVisible();
    }

    @Override
    public void showMessage(String message) {
        // A null or empty message shows the loading string instead.
        showProgressDialog(TextUtils.isEmpty(message) ? getResources().getString(R.string.loading) : message);
    }

    @Override
    public void showToast(String message) {
        ToastUtils.postShort(message);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {
        dismissProgressDialog();
    }

    @Override
    public void hideKeyboard() {
        hideSoftInput();
    }

    @Override
    public void dismissDialog() {
        // Behaves the same as hideLoading.
        dismissProgressDialog();
    }

    @Override
    public Activity getHostActivity() {
        return activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void startFragmentWithPop(@NonNull SupportFragment fragment) {
        // The cast works because SupportFragment implements ISupportFragment.
        startWithPop((ISupportFragment) fragment);
    }

    @Override
    public void startFragmentForResult(@NonNull SupportFragment fragment, int requestCode) {
        startForResult(fragment, requestCode);
    }

    @Override
    public void startFragment(@NonNull SupportFragment fragment) {
        start(fragment);
    }

    @Override
    public void popToFragment(Class<?> fragmentClass, boolean includeTargetFragment) {
        popTo(fragmentClass, includeTargetFragment);
    }

    @Override
    public void setResult(int resultCode, Bundle bundle) {
        setFragmentResult(resultCode, bundle);
    }

    @Override
    public void startActivity(@NonNull Class<?> classz) {
        // The host must be a BaseCompatActivity or the cast throws. Transitions follow the host's
        // transitionEnabled flag.
        BaseCompatActivity baseCompatActivity = (BaseCompatActivity) activity;
        baseCompatActivity.launchActivity(classz);
    }

    @Override
    public void startActivity(@NonNull Class<?> classz, Bundle bundle) {
        BaseCompatActivity baseCompatActivity = (BaseCompatActivity) activity;
        baseCompatActivity.launchActivityWithBundle(classz, bundle);
    }


    @Override
    public void startActivityForResult(@NonNull Class<?> classz, Bundle bundle, int requestCode) {
        BaseCompatActivity baseCompatActivity = (BaseCompatActivity) activity;
        // The result goes to the host activity's onActivityResult, since the host launches it.
        baseCompatActivity.launchActivityForResult(classz, bundle, requestCode);
    }
}
