/*
 * Builds one OkHttpClient lazily, with 15-second connect and 30-second read and write timeouts,
 * and returns that same instance to every caller; ServiceFactory extends it for each domain.
 */
package com.normeno.app.ykq.doctor.diagnosis.net;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 说明:全局共用的 OkHttpClient，接口客户端在它的基础上添加拦截器
 */
public class OkHttpHelper {

    /**
     * volatile ensures that a thread which skips the lock at the outer null check sees a fully
     * built client.
     */
    private static volatile OkHttpClient client;

    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (OkHttpHelper.class) {
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .writeTimeout(30, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return client;
    }
}
