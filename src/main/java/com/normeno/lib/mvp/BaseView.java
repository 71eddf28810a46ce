/*
 * Minimal view contract covering loading, toast, message, keyboard and dialog controls, plus
 * access to the view's presenter.
 */
package com.normeno.lib.mvp;

import android.support.annotation.NonNull;

/**
 * View抽象接口,基类
 */
public interface BaseView {
    void showLoading();

    void hideLoading();

    void showToast(String toastMsg);

    void showMessage(String message);

    void hideKeyboard();

    void dismissDialog();

    @NonNull
    BasePresenter getPresenter();
}
