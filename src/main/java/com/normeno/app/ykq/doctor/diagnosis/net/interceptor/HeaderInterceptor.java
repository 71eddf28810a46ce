package com.normeno.app.ykq.doctor.diagnosis.net.interceptor;

import android.text.TextUtils;

import com.normeno.app.ykq.doctor.diagnosis.utils.AppPreferences;
import com.normeno.lib.common.BaseApplication;
import com.normeno.lib.util.ActivityUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Builds a copy of each request carrying the stored token, user, account and device identifiers,
 * user type, client and app version before it proceeds.
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl.Builder builder = request.h()
                .j()
                .p(request.h().s())
                .k(request.h().h());
        String token = AppPreferences.getInstance().getUser().getToken();
        // User id, account id and guid default to empty strings, so these headers are sent even
        // when unset or empty in the stored user.
        String userId = "";
        String guid = "";
        String accountId = "";
        if (AppPreferences.getInstance().getUser() != null) {
            if (!TextUtils.isEmpty(AppPreferences.getInstance().getUser().getId())) {
                userId = AppPreferences.getInstance().getUser().getId();
            }
            if (!TextUtils.isEmpty(AppPreferences.getInstance().getUser().getAccountId())) {
                accountId = AppPreferences.getInstance().getUser().getAccountId();
            }
            if (!TextUtils.isEmpty(AppPreferences.getInstance().getUser().getGuid())) {
                guid = AppPreferences.getInstance().getUser().getGuid();
            }
        }
        // Accept-Encoding and ykqabtest are always sent with empty values. The original method and
        // body are carried over to the copy.
        Request newRequest = request.f()
                .a("Accept-Encoding", "")
                .a("token", token)
                .a("ykqabtest", "")
                .a("userType", "DOCTOR")
                .a("deviceUuid", AppPreferences.getInstance().getDeviceUuid())
                .a("accountId", accountId)
                .a("guid", guid)
                .a("userId", userId)
                .a("client", "app")
                .a("appVersion", ActivityUtils.getVersionName(BaseApplication.getContext()))
                .a(request.e(), request.a())
                .a(builder.a())
                .a();
        return chain.proceed(newRequest);
    }
}
