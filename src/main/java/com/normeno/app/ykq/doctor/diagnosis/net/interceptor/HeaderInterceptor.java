/*
 * Adds identity and client headers to every outgoing OkHttp request, then passes the request down
 * the chain. The token, device id and the user's id, account id and guid are read from
 * AppPreferences on each call, so a request sent after login or logout picks up the current
 * values. The method, body and URL are carried over unchanged.
 */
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

public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Rebuilding with the request's own scheme and host gives the same address, which url()
        // reapplies below.
        HttpUrl.Builder builder = request.url()
                .newBuilder()
                .scheme(request.url().scheme())
                .host(request.url().host());
        String token = AppPreferences.getToken();
        // Each user field defaults to an empty string, so its header is still sent, with an empty
        // value, when no user info is stored or the field is empty.
        String userId = "";
        String guid = "";
        String accountId = "";
        if (AppPreferences.getInstance().getUserInfo() != null) {
            if (!TextUtils.isEmpty(AppPreferences.getInstance().getUserInfo().getId())) {
                userId = AppPreferences.getInstance().getUserInfo().getId();
            }
            if (!TextUtils.isEmpty(AppPreferences.getInstance().getUserInfo().getAccountId())) {
                accountId = AppPreferences.getInstance().getUserInfo().getAccountId();
            }
            if (!TextUtils.isEmpty(AppPreferences.getInstance().getUserInfo().getGuid())) {
                guid = AppPreferences.getInstance().getUserInfo().getGuid();
            }
        }
        // header() replaces any value already set under the same name, so these values override
        // per-call headers.
        Request newRequest = request.newBuilder()
                .header("Accept-Encoding", "")
                .header("token", token)
                .header("ykqabtest", "")
                .header("userType", "DOCTOR")
                .header("deviceUuid", AppPreferences.getInstance().getPhoneUuid())
                .header("accountId", accountId)
                .header("guid", guid)
                .header("userId", userId)
                .header("client", "app")
                .header("appVersion", ActivityUtils.getVersionName(BaseApplication.getContext()))
                .method(request.method(), request.body())
                .url(builder.build())
                .build();
        return chain.proceed(newRequest);
    }
}
