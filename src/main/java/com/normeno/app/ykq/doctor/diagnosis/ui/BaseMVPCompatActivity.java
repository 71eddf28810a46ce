/*
 * Ties a presenter to an activity and carries out the ActivityNavigator calls by handing them to
 * helpers inherited from BaseCompatActivity. initWidgets gets the presenter from getPresenter and
 * attaches this activity as its view, and onDestroy detaches it, so the presenter is bound only
 * between those two calls. Loading, message, keyboard and dialog calls map onto the base class's
 * progress dialog and soft-input helpers.
 */
package com.normeno.app.ykq.doctor.diagnosis.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.normeno.app.ykq.doctor.diagnosis.R;
import com.normeno.lib.base.activity.BaseCompatActivity;
import com.normeno.lib.mvp.ActivityNavigator;
import com.normeno.lib.mvp.BasePresenter;
import com.normeno.lib.util.ToastUtils;

public abstract class BaseMVPCompatActivity<P extends BasePresenter> extends BaseCompatActivity implements ActivityNavigator {

    protected P presenter;

    @Override protected void initWidgets() {
        super.initWidgets();
        // The cast is unchecked, and getPresenter may return null for screens without a presenter,
        // so each later use checks for null first.
        presenter = (P) getPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override public void startActivity(@NonNull Class<?> cls) {
        launchActivity(cls);
    }

    @Override public void showLoading() {
    }

    @Override public void showToast(String message) {
        ToastUtils.showShort(message);
    }

    @Override public void showMessage(String message) {
        // TextUtils.isEmpty is true for both null and "", so either falls back to the loading
        // string and the progress dialog never shows empty text.
        showProgressDialog(TextUtils.isEmpty(message) ? getResources().getString(R.string.loading) : message);
    }

    @Override public void hideKeyboard() {
        hideSoftInput();
    }

    @Override public void hideLoading() {
        // Uses the same progress dialog that showMessage opens.
        dismissProgressDialog();
    }

    @Override public void dismissDialog() {
        // Same effect as hideLoading: both close the one progress dialog.
        dismissProgressDialog();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Null when the subclass has no presenter, as in ChangeEnvirActivity.
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override protected void onResume() {
        super.onResume();
    }

    @Override public void startActivity(@NonNull Class<?> cls, Bundle bundle) {
        launchActivityWithBundle(cls, bundle);
    }

    @Override public void startActivityForResult(@NonNull Class<?> cls, Bundle bundle, int requestCode) {
        launchActivityForResult(cls, bundle, requestCode);
    }
}
