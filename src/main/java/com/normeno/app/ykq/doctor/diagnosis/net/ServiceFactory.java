/*
 * Creates Retrofit service proxies on two lazily built clients. One serves ApiUrl.inthosBaseUrl
 * and has only LogInterceptor; the other serves ApiUrl.apiBaseUrl and adds HeaderInterceptor ahead
 * of LogInterceptor. Both clients are derived from OkHttpHelper's shared client through
 * newBuilder, so they keep its timeouts. Each Retrofit is built once under the class lock and
 * reused for every later create call. All of them share the converter and RxJava2 call adapter
 * setup from buildRetrofit.
 */
package com.normeno.app.ykq.doctor.diagnosis.net;

import com.normeno.app.ykq.doctor.diagnosis.api.ApiUrl;
import com.normeno.app.ykq.doctor.diagnosis.net.interceptor.HeaderInterceptor;
import com.normeno.app.ykq.doctor.diagnosis.net.interceptor.LogInterceptor;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 说明:Retrofit 服务创建
 * createService: inthos 域名（/doctorapp/usermanager/... 及完整 @Url 的请求），不带登录头
 * createHeaderService / create: api 域名（physician/、im/、report/），带登录头
 * 每个域名只建一次客户端，LogInterceptor 的重复请求拦截才能生效
 */
public class ServiceFactory {

    /**
     * Both fields are read and written only inside the synchronized getters, so they need no
     * volatile.
     */
    private static Retrofit serviceRetrofit;
    private static Retrofit headerRetrofit;

    public static <T> T createService(Class<T> service) {
        return getServiceRetrofit().create(service);
    }

    public static <T> T createHeaderService(Class<T> service) {
        return getHeaderRetrofit().create(service);
    }

    /**
     * create and createHeaderService return proxies from the same header Retrofit, so either can
     * be used.
     */
    public static <T> T create(Class<T> service) {
        return getHeaderRetrofit().create(service);
    }

    private static synchronized Retrofit getServiceRetrofit() {
        if (serviceRetrofit == null) {
            OkHttpClient client = OkHttpHelper.getClient().newBuilder()
                    .addInterceptor(new LogInterceptor(ApiUrl.inthosBaseUrl))
                    .build();
            serviceRetrofit = buildRetrofit(ApiUrl.inthosBaseUrl, client);
        }
        return serviceRetrofit;
    }

    private static synchronized Retrofit getHeaderRetrofit() {
        if (headerRetrofit == null) {
            OkHttpClient client = OkHttpHelper.getClient().newBuilder()
                    .addInterceptor(new HeaderInterceptor())
                    .addInterceptor(new LogInterceptor(ApiUrl.apiBaseUrl))
                    .build();
            headerRetrofit = buildRetrofit(ApiUrl.apiBaseUrl, client);
        }
        return headerRetrofit;
    }

    /**
     * Scalars 在 Gson 之前，返回 String 的接口（reportAppLogPoint）按原文读取
     */
    private static Retrofit buildRetrofit(String baseUrl, OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
