/*
 * Base RxJava observer for responses that are themselves BaseResponseBean subclasses. onNext
 * passes successful beans to onSuccess and turns failed ones into a BaseException sent to onError.
 * onError maps any error to a user message, toasts it unless showError is false, and ends in
 * onFailure. Expired-session codes also open the login screen.
 */
package com.normeno.app.ykq.doctor.diagnosis.net.observer;

import android.content.Intent;

import com.google.gson.JsonSyntaxException;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.login.LoginActivity;
import com.normeno.lib.common.BaseApplication;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.rx.BaseException;
import com.normeno.lib.util.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.SocketTimeoutException;

import retrofit2.HttpException;

public abstract class BeanObserver<T extends BaseResponseBean> implements Observer<T> {

    /**
     * When false, errors skip the toast but still reach onFailure.
     */
    private boolean showError = true;

    public BeanObserver() {
    }

    public BeanObserver(Boolean showError) {
        this.showError = showError;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }


    @Override
    public void onNext(T t) {
        if (t.isSuccess()) {
            onSuccess(t);
        } else {
            // Routing through onError gives server-side failures the same message mapping and
            // logout handling as transport errors.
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
        String msg = null;
        if (e instanceof SocketTimeoutException) {
            msg = "请求超时,请检查网络连接";
        } else if (e instanceof JsonSyntaxException) {
            msg = "数据错误，请重试";
        } else if (e instanceof HttpException) {
            HttpException exception = (HttpException) e;
            // HTTP errors below 500 leave msg null, so the toast and onFailure receive null.
            if (exception.code() >= 500) {
                msg = "网络请求错误,请稍后再试";
            }
        } else if (e instanceof BaseException) {
            int code = ((BaseException) e).getCode();
            // Only codes 2 and 9010 trigger logout; code 3 falls through to the bean's own
            // message.
            if (code == 2 || code == 9010) {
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
        Intent intent = new Intent(BaseApplication.getContext(), LoginActivity.class);
        // NEW_TASK is set because the application context, not an activity, starts LoginActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.getContext().startActivity(intent);
    }

    /**
     * onSuccess
     *
     * @param t response bean
     */
    public abstract void onSuccess(T t);

    /**
     * onFailure
     *
     * @param msg error message
     */
    protected abstract void onFailure(String msg);

}
