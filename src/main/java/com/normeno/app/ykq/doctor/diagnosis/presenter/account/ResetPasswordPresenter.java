/*
 * Sends the password-reset and SMS-code requests through UserRepository and turns each reply into
 * one view callback. Both methods do the same steps: return early when there is no view or model,
 * unwrap the response with ResultTransformer, pass errors to ErrorConsumer, and add the
 * subscription to requestManager.
 */
package com.normeno.app.ykq.doctor.diagnosis.presenter.account;

import com.normeno.app.ykq.doctor.diagnosis.bean.UserInfoBean;
import com.normeno.app.ykq.doctor.diagnosis.user.ResetPasswordContract;
import com.normeno.app.ykq.doctor.diagnosis.net.observer.ErrorConsumer;
import com.normeno.app.ykq.doctor.diagnosis.net.observer.RefreshConsumer;
import com.normeno.app.ykq.doctor.diagnosis.repository.login.UserRepository;
import com.normeno.lib.mvp.BasePresenter;
import com.normeno.lib.rx.ResultTransformer;

import okhttp3.RequestBody;

/**
 * Presenter for the reset password screen, backed by UserRepository.
 */
public class ResetPasswordPresenter extends BasePresenter<ResetPasswordContract.ResetPasswordModel,ResetPasswordContract.ResetPasswordView> {

    public static ResetPasswordPresenter newInstance() {
        return new ResetPasswordPresenter();
    }

    @Override
    protected UserRepository createModel() {
        return UserRepository.create();
    }

    /**
     * requestBody is sent to resetPassword, and the returned user info is passed to onPasswordReset.
     */
    public void resetPassword(RequestBody requestBody){
        // Returns without a request when the view or model is null, because both callbacks call
        // view.
        if(view == null || model == null){
            return;
        }
        requestManager.add(model.resetPassword(requestBody)
                .compose(new ResultTransformer<UserInfoBean>())
                .subscribe(new RefreshConsumer<UserInfoBean>(view,"") {

                    @Override
                    public void onData(UserInfoBean data) {
                        // onPasswordReset receives the bean, but ResetPasswordActivity only shows
                        // a toast and closes.
                        view.onPasswordReset(data);
                    }
                },new ErrorConsumer(view))
        );
    }

    /**
     * url goes to getStringByUrl, and the returned string is passed to onCodeSent.
     */
    public void requestCode(String url) {
        // Same guard as resetPassword, because onData and ErrorConsumer both use view.
        if(view == null || model == null){
            return;
        }
        // url is used as given. Callers append the phone number to a base path:
        // ApiUrlPaths.messageVerificationCodeUrl on the reset screen and loginVerificationCodeUrl
        // on the password login screen.
        requestManager.add(model.getStringByUrl(url)
                .compose(new ResultTransformer<String>())
                .subscribe(new RefreshConsumer<String>(view,"") {
                    @Override
                    public void onData(String message) {
                        view.onCodeSent(message);
                    }
                },new ErrorConsumer(view))
        );
    }

}
