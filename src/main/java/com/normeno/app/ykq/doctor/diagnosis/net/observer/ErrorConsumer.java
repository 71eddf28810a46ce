/*
 * Error handler for RxJava subscriptions tied to a BaseView. accept dismisses the dialog and
 * silently drops the RepeatRequestException thrown by the throttling interceptor. For other errors
 * it marks any pull-to-refresh as failed, then picks a message: the custom message if one was
 * given, otherwise one mapped from the exception type. The message is toasted and passed to
 * onErrorHandled, which subclasses can override. Expired-session codes also close all activities
 * and open the login screen.
 */
package com.normeno.app.ykq.doctor.diagnosis.net.observer;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.login.LoginActivity;
import com.normeno.app.ykq.doctor.diagnosis.utils.ToastUtil;
import com.normeno.lib.base.activity.BaseCompatActivity;
import com.normeno.lib.base.fragment.BaseCompatFragment;
import com.normeno.lib.common.AppManager;
import com.normeno.lib.data.net.interceptor.RepeatRequestException;
import com.normeno.lib.mvp.BaseView;
import com.normeno.lib.rx.BaseException;

import io.reactivex.functions.Consumer;

import java.net.SocketTimeoutException;

import retrofit2.HttpException;

public class ErrorConsumer implements Consumer<Throwable> {
    private BaseView target;
    /**
     * When non-empty it replaces the mapped message, and the login redirect for expired sessions
     * is skipped as well.
     */
    private String customMessage;

    public ErrorConsumer(BaseView target) {
        this.target = target;
    }

    public ErrorConsumer(BaseView target, String customMessage) {
        this.target = target;
        this.customMessage = customMessage;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        // A null target ends handling before any UI work.
        if (target == null) return;
        target.dismissDialog();

        // Repeat rejections return right after the dialog is dismissed, with no toast or callback.
        if (throwable instanceof RepeatRequestException) return;

        target.showLoading();
        throwable.printStackTrace();
        finishRefresh(false);
        // Starts as the exception's own message, which is kept for HTTP errors below 500 and may
        // be null.
        String msg = throwable.getMessage();
        if (TextUtils.isEmpty(customMessage)) {
            if (throwable instanceof SocketTimeoutException) {
                msg = "请求超时,请检查网络连接";
            } else if (throwable instanceof JsonSyntaxException) {
                msg = "数据错误，请重试";
            } else if (throwable instanceof HttpException) {
                HttpException exception = (HttpException) throwable;
                if (exception.code() >= 500) {
                    msg = "服务器异常，请稍后再试(" + exception.code() + "）";
                }
            } else if (throwable instanceof BaseException) {
                msg = throwable.getMessage();
                int code = ((BaseException) throwable).getCode();
                // Codes 2, 3 and 9010 redirect to login from an activity, or from a fragment's
                // host activity. Any other view type gets only the toast.
                if (code == 2 || code == 3 || code == 9010) {
                    msg = throwable.getMessage();
                    if (target instanceof BaseCompatActivity) {
                        redirectToLogin(((BaseCompatActivity) target));
                    } else if (target instanceof BaseCompatFragment) {
                        redirectToLogin(((BaseCompatFragment) target).getActivity());
                    }
                }
            } else {
                msg = "网络请求错误,请稍后再试";
            }
        } else {
            msg = customMessage;
        }

        ToastUtil.showToast(msg);
        onErrorHandled(throwable, msg);
    }


    /**
     * Calls finishRefresh when Refreshing and finishLoadMore when Loading, passing success. Any
     * other state, or a null layout, is left as is.
     */
    private void finishRefresh(boolean success) {
        if (target instanceof BaseCompatFragment) {
            BaseCompatFragment v = (BaseCompatFragment) target;
            if (v.refreshLayout != null) {
                if (v.refreshLayout.getState() == RefreshState.Refreshing) {
                    v.refreshLayout.finishRefresh(success);
                } else if (v.refreshLayout.getState() == RefreshState.Loading) {
                    v.refreshLayout.finishLoadMore(success);
                }
            }
        } else if (target instanceof BaseCompatActivity) {
            BaseCompatActivity v = (BaseCompatActivity) target;
            if (v.refreshLayout != null) {
                if (v.refreshLayout.getState() == RefreshState.Refreshing) {
                    v.refreshLayout.finishRefresh(success);
                } else if (v.refreshLayout.getState() == RefreshState.Loading) {
                    v.refreshLayout.finishLoadMore(success);
                }
            }
        }
    }

    /**
     * Empty hook, called after the toast with the final message.
     */
    protected void onErrorHandled(Throwable throwable, String msg) {

    }


    private void redirectToLogin(Activity activity) {
        // All tracked activities are finished first, so the login screen opens as the only one.
        // The passed activity still serves as the launch context.
        AppManager.getInstance().finishAllActivity();
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }
}
