/*
 * Declares the contract between the password login screen and its data source. The view receives
 * user details, version info, captcha URLs, code-sent messages and outcome callbacks. The model
 * returns RxJava Observables of BaseResponseBean wrappers.
 */
package com.normeno.app.ykq.doctor.diagnosis.user;

import com.normeno.app.ykq.doctor.diagnosis.bean.UserInfoBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.VersionInfo;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.mvp.ActivityNavigator;
import com.normeno.lib.mvp.BaseModel;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

public interface PasswordLoginContract {
    interface PasswordLoginView extends ActivityNavigator {
        void showUserDetail(UserInfoBean info);

        void showVersion(VersionInfo info);

        void showCaptcha(String url);

        /**
         * eventId is passed with the Throwable so that one callback can report more than one kind
         * of request.
         */
        void onRequestFailed(int eventId, Throwable e);

        void onCodeSent(String message);

        /**
         * onCaptchaWrong and onPasswordChecked carry no data, so the view must already hold
         * whatever it needs to react.
         */
        void onCaptchaWrong();

        void onPasswordChecked();
    }

    interface PasswordLoginModel extends BaseModel {

        /**
         * params is a Map<String, Object>, so key names and value types are not checked by the
         * compiler.
         */
        Observable<BaseResponseBean<VersionInfo>> fetchVersionInfo(String url, Map<String, Object> params);

        /**
         * Takes the phone and code as plain strings, unlike loginByPassword, which takes a request
         * body the caller has already built.
         */
        Observable<BaseResponseBean<UserInfoBean>> doubleCheckLogin(String phone, String code);

        Observable<BaseResponseBean<String>> loginByPassword(RequestBody requestBody);

        /**
         * Takes a full URL, as postStringByUrl does, and both return only a String payload.
         */
        Observable<BaseResponseBean<String>> getStringByUrl(String url);

        Observable<BaseResponseBean<String>> postStringByUrl(String url);
    }
}
