package com.normeno.app.ykq.doctor.diagnosis.user;

import com.normeno.app.ykq.doctor.diagnosis.bean.UserInfoBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.VersionInfo;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.mvp.ActivityNavigator;
import com.normeno.lib.mvp.BaseModel;

import io.reactivex.z;

import java.util.Map;

import okhttp3.c0;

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
        z<BaseResponseBean<VersionInfo>> fetchVersionInfo(String platform, Map<String, Object> params);

        z<BaseResponseBean<UserInfoBean>> fetchUserDetail(String userId, String token);

        z<BaseResponseBean<String>> uploadFile(c0 requestBody);

        /**
         * Takes the same version String as fetchUpdateNote, and both return only a String payload.
         */
        z<BaseResponseBean<String>> fetchDownloadUrl(String version);

        z<BaseResponseBean<String>> fetchUpdateNote(String version);
    }
}
