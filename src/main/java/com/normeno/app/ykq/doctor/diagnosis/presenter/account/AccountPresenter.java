/*
 * Serves a SmsLoginView with LoginRepository as its model, covering code-based login, sending the
 * login code and version checks. login and requestSmsCode go through the model. checkVersion
 * builds its own VersionRepository on each call, yet still returns early when model is null. Each
 * subscription is added to requestManager, success reaches exactly one view method, and failures
 * get only default ErrorConsumer handling.
 */
package com.normeno.app.ykq.doctor.diagnosis.presenter.account;

import com.normeno.app.ykq.doctor.diagnosis.bean.UserInfoBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.VersionInfo;
import com.normeno.app.ykq.doctor.diagnosis.user.SmsLoginContract;
import com.normeno.app.ykq.doctor.diagnosis.net.observer.ErrorConsumer;
import com.normeno.app.ykq.doctor.diagnosis.net.observer.RefreshConsumer;
import com.normeno.app.ykq.doctor.diagnosis.repository.login.LoginRepository;
import com.normeno.app.ykq.doctor.diagnosis.repository.version.VersionRepository;
import com.normeno.lib.mvp.BasePresenter;
import com.normeno.lib.rx.ResultTransformer;

import java.util.Map;

import okhttp3.RequestBody;

public class AccountPresenter extends BasePresenter<SmsLoginContract.SmsLoginModel,SmsLoginContract.SmsLoginView> {

    public static AccountPresenter newInstance() {
        return new AccountPresenter();
    }

    @Override
    protected LoginRepository createModel() {
        return LoginRepository.create();
    }

    /**
     * body is sent to loginByCode, and the returned user info is passed to showUserInfo.
     */
    public void login(RequestBody body) {
        if(view == null || model == null){
            return;
        }
        requestManager.add(model.loginByCode(body)
                .compose(new ResultTransformer<UserInfoBean>())
                .subscribe(new RefreshConsumer<UserInfoBean>(view,"登录中...") {
                    @Override
                    public void onData(UserInfoBean userInfo) {
                        view.showUserInfo(userInfo);
                    }
                },new ErrorConsumer(view))
        );
    }

    /**
     * phone goes to sendLoginCode, and the returned string is passed to onCodeSent.
     */
    public void requestSmsCode(String phone) {
        if(view == null || model == null){
            return;
        }
        requestManager.add(model.sendLoginCode(phone)
                .compose(new ResultTransformer<String>())
                .subscribe(new RefreshConsumer<String>(view,"") {
                    @Override
                    public void onData(String response) {
                        view.onCodeSent(response);
                    }
                },new ErrorConsumer(view))
        );
    }

    /**
     * url and request are forwarded unchanged to fetchVersionInfo, and the result reaches
     * showVersionInfo.
     */
    public void checkVersion(String url, Map<String,Object> request) {
        if(view == null || model == null){
            return;
        }
        // A fresh VersionRepository is created per call instead of using the model, but the model
        // null check above still blocks the request.
        requestManager.add(new VersionRepository().fetchVersionInfo(url,request)
                .compose(new ResultTransformer<VersionInfo>())
                .subscribe(new RefreshConsumer<VersionInfo>(view) {
                    @Override
                    public void onData(VersionInfo version) {
                        view.showVersionInfo(version);
                    }
                },new ErrorConsumer(view))
        );
    }
}
