package com.normeno.app.ykq.doctor.diagnosis.presenter.account;

import android.text.TextUtils;

import com.normeno.app.ykq.doctor.diagnosis.bean.UserInfoBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.VersionInfo;
import com.normeno.app.ykq.doctor.diagnosis.user.PasswordLoginContract;
import com.normeno.app.ykq.doctor.diagnosis.net.observer.ErrorConsumer;
import com.normeno.app.ykq.doctor.diagnosis.net.observer.RefreshConsumer;
import com.normeno.app.ykq.doctor.diagnosis.repository.login.DoctorAccountRepository;
import com.normeno.lib.mvp.BasePresenter;
import com.normeno.lib.rx.ResultTransformer;

import java.util.Map;

import okhttp3.RequestBody;

/**
 * Presenter for the login screen. It handles login, the code request, the download URL, user
 * detail and the version check, all through DoctorAccountRepository.
 */
public class LoginPresenter extends BasePresenter<PasswordLoginContract.PasswordLoginModel,PasswordLoginContract.PasswordLoginView> {

    public static LoginPresenter newInstance() {
        return new LoginPresenter();
    }

    @Override
    protected DoctorAccountRepository createModel() {
        return DoctorAccountRepository.create();
    }


    /**
     * The body is sent through model.loginByPassword. On success only onPasswordChecked is called, and the
     * returned string is not used.
     */
    public void login(RequestBody loginObjectBody) {
        if(view == null || model == null){
            return;
        }
        requestManager.add(model.loginByPassword(loginObjectBody)
                .compose(new ResultTransformer<String>())
                .subscribe(new RefreshConsumer<String>(view,"登录中...") {
                    @Override
                    public void onData(String s) {
                        view.onPasswordChecked();
                    }
                },new ErrorConsumer(view) {
                    @Override
                    protected void onErrorHandled(Throwable e, String errMsg) {
                        super.onErrorHandled(e, errMsg);
                        // Guards against a null or empty errMsg before the text comparison.
                        if(!TextUtils.isEmpty(errMsg)){
                            // The comparison needs the exact message text, so any change in the
                            // wording stops onCaptchaWrong from being called.
                            if("请输入正确的图形验证码".equals(errMsg)){
                                view.onCaptchaWrong();
                            }
                        }
                        // Code 0 marks a login failure and fetchUser uses 1, so the view tells the
                        // two calls apart by this number. It runs for every login error, whether
                        // or not onCaptchaWrong ran.
                        view.onRequestFailed(0,e);
                    }
                })
        );
    }

    /**
     * url goes to postStringByUrl and the returned string is shown as a toast. Failures get only
     * the default ErrorConsumer handling.
     */
    public void requestCode(String url) {
        if(view == null || model == null){
            return;
        }
        requestManager.add(model.postStringByUrl(url)
                .compose(new ResultTransformer<String>())
                .subscribe(new RefreshConsumer<String>(view,"") {
                    @Override
                    public void onData(String s) {
                        view.onCodeSent(s);
                    }
                },new ErrorConsumer(view)
                )
        );
    }

    /**
     * url is forwarded to getStringByUrl, and the returned string goes to showCaptcha.
     */
    public void loadCaptcha(String url) {
        if(view == null || model == null){
            return;
        }
        requestManager.add(model.getStringByUrl(url)
                .compose(new ResultTransformer<String>())
                .subscribe(new RefreshConsumer<String>(view,"") {
                    @Override
                    public void onData(String s) {
                        view.showCaptcha(s);
                    }
                },new ErrorConsumer(view)
                )
        );
    }

    /**
     * phone and code are passed to doubleCheckLogin in that order.
     */
    public void fetchUser(final String phone, final String code) {
        if(view == null || model == null){
            return;
        }
        requestManager.add(model.doubleCheckLogin(phone,code)
                .compose(new ResultTransformer<UserInfoBean>())
                .subscribe(new RefreshConsumer<UserInfoBean>(view,"") {
                    @Override
                    public void onData(UserInfoBean data) {
                        view.showUserDetail(data);
                    }
                },new ErrorConsumer(view) {
                    @Override
                    protected void onErrorHandled(Throwable e, String errMsg) {
                        super.onErrorHandled(e, errMsg);
                        // Code 1 marks a fetchUser failure, as opposed to 0 for login.
                        view.onRequestFailed(1,e);
                    }
                })
        );
    }



    public void checkVersion(String url,Map<String,Object> request) {
        if(view == null || model == null){
            return;
        }
        requestManager.add(model.fetchVersionInfo(url,request)
                .compose(new ResultTransformer<VersionInfo>())
                .subscribe(new RefreshConsumer<VersionInfo>(view) {
                    @Override
                    public void onData(VersionInfo versionInfo) {
                        view.showVersion(versionInfo);
                    }
                },new ErrorConsumer(view))
        );
    }
}
