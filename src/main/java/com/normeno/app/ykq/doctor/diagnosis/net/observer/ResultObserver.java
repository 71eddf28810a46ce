/*
 * Base RxJava observer for responses wrapped in BaseResponseBean, delivering the unwrapped
 * payload. onNext passes getResult, or getData when the result is null, to onSuccess; a failed
 * bean becomes a BaseException sent to onError. onError maps the error to a message, toasts it
 * when showError is true, and calls onFailure, which does nothing unless overridden.
 * Expired-session codes finish all activities and restart at login.
 */
package com.normeno.app.ykq.doctor.diagnosis.net.observer;

import android.content.Intent;

import com.google.gson.JsonSyntaxException;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.login.LoginActivity;
import com.normeno.lib.common.AppManager;
import com.normeno.lib.common.BaseApplication;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.rx.BaseException;
import com.normeno.lib.util.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.SocketTimeoutException;

import retrofit2.HttpException;

public abstract class ResultObserver<T> implements Observer<BaseResponseBean<T>> {

    private boolean showError = true;

    public ResultObserver() {
    }

    public ResultObserver(Boolean showError) {
        this.showError = showError;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(BaseResponseBean<T> t) {
        if (t.isSuccess()) {
            // A null result falls back to data, which may itself be null, so onSuccess can receive
            // null.
            if (t.getResult() != null) {
                onSuccess(t.getResult());
            } else {
                onSuccess(t.getData());
            }
        } else {
            onError(new BaseException(t.getCode(), t.getMsg()));
        }
    }

    /**
     * onError
     *
     * @param e Throwable
     */
    @Override
    public void onError(Throwable e) {
        if (e == null) {
            return;
        }
        // The exception's own message is kept for HTTP errors below 500; every other branch
        // replaces it.
        String msg = e.getMessage();
        if (e instanceof SocketTimeoutException) {
            msg = "请求超时,请检查网络连接";
        } else if (e instanceof JsonSyntaxException) {
            msg = "数据错误，请重试";
        } else if (e instanceof HttpException) {
            HttpException exception = (HttpException) e;
            if (exception.code() >= 500) {
                msg = "服务器异常，请稍后再试(" + exception.code() + "）";
            }
        } else if (e instanceof BaseException) {
            int code = ((BaseException) e).getCode();
            // Unlike BeanObserver, code 3 also counts as an expired session here.
            if (code == 2 || code == 3 || code == 9010) {
                msg = "您的账号已过期，请重新登录";
                logout();
            } else {
                msg = e.getMessage();
            }
        } else {
            msg = "网络请求错误,请稍后再试";
        }
        if (showError) {
            ToastUtils.postShort(msg);
        }
        onFailure(msg);
    }

    @Override
    public void onComplete() {

    }

    private void logout() {
        // Every tracked activity is finished before login is launched. NEW_TASK is set because the
        // application context starts it.
        AppManager.getInstance().finishAllActivity();
        Intent intent = new Intent(BaseApplication.getContext(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.getContext().startActivity(intent);
    }

    /**
     * onSuccess
     *
     * @param t result
     */
    public abstract void onSuccess(T t);

    /**
     * onFailure
     *
     * @param msg error message
     */
    protected void onFailure(String msg) {
    }
}
