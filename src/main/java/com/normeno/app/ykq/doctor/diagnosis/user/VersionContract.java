package com.normeno.app.ykq.doctor.diagnosis.user;

import com.normeno.app.ykq.doctor.diagnosis.bean.UserInfoBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.VersionInfo;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.mvp.ActivityNavigator;
import com.normeno.lib.mvp.BaseModel;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

public interface VersionContract {
    interface VersionView extends ActivityNavigator {
        void showUserDetail(UserInfoBean info);

        void showVersion(VersionInfo info);

        void showDownloadUrl(String url);

        /**
         * eventId is passed with the Throwable so that one callback can report more than one kind
         * of request.
         */
        void onRequestFailed(int eventId, Throwable e);

        void showToast2(String message);

        void showLoading2();

        void hideLoading2();
    }

    interface VersionModel extends BaseModel {

        /**
         * params is a Map<String, Object>, so key names and value types are not checked by the
         * compiler.
         */
        Observable<BaseResponseBean<VersionInfo>> fetchVersionInfo(String platform, Map<String, Object> params);

        Observable<BaseResponseBean<UserInfoBean>> fetchUserDetail(String userId, String token);

        Observable<BaseResponseBean<String>> uploadFile(RequestBody requestBody);

        /**
         * Takes the same version String as fetchUpdateNote, and both return only a String payload.
         */
        Observable<BaseResponseBean<String>> fetchDownloadUrl(String version);

        Observable<BaseResponseBean<String>> fetchUpdateNote(String version);
    }
}
