/*
 * Logs outgoing OkHttp requests and their response bodies, and rejects quick repeats of selected
 * URLs. intercept first checks the URL against repeatUrls and the shared lastRequestTimes map. It
 * then logs the request, with the body for POST, proceeds down the chain, and passes a peeked copy
 * of the response body to logResponse. A rejected request throws RepeatRequestException before it
 * is logged or sent.
 */
package com.normeno.lib.data.net.interceptor;

import com.normeno.lib.util.JsonUtils;
import com.normeno.lib.util.LogUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * describe: 日志拦截器
 */

public class LoggingInterceptor implements Interceptor {

    // 重复请求时间间隔
    private static final int REPEAT_INTERVAL_TIME = 500;

    // 保存有没有请求数据
    private Map<String, Long> lastRequestTimes;

    // 需要过滤的链接
    private List<String> repeatUrls;

    private final String baseUrl;
    private boolean verbose;

    public LoggingInterceptor(String baseUrl) {
        LogUtils.log("Logging-------->",baseUrl);
        this.baseUrl = baseUrl;
        lastRequestTimes = new HashMap<>();
        repeatUrls = new ArrayList<>();

        // Matching compares whole URL strings, so this path with a query string added does not
        // count as a repeat.
        repeatUrls.add(baseUrl + "im/inquiry/list");
    }

    public void logResponse(String message)
    {
        String responseStr = message;
        // Text framed as a JSON object or array goes through JsonUtils.parse and format; anything
        // else is logged unchanged. message must not be null.
        if(((responseStr.startsWith("{") && responseStr.endsWith("}"))
                || (responseStr.startsWith("[") && responseStr.endsWith("]")))){
            responseStr = JsonUtils.format(JsonUtils.parse(responseStr));
        }
        responseStr += "\n";
        LogUtils.log("CSDN_LQR", responseStr);
    }


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        //对同一个接口进行过滤
        String url = request.url().toString();
        // Locked because one interceptor can run on several threads at once and the map is a plain
        // HashMap.
        synchronized (lastRequestTimes) {
            if (repeatUrls.contains(url)) {
                long curTimeStamp = System.currentTimeMillis();
                long lastTimeStamp = lastRequestTimes.get(url) == null ? 0 : lastRequestTimes.get(url);
                long intervalTime = curTimeStamp - lastTimeStamp;
                // An unseen URL reads as 0 and passes. Calls at 1000 ms and 1300 ms give 300 <
                // 500, so the second is cancelled. Its time is not stored, so a third call at 1600
                // ms measures 600 and goes through.
                if (intervalTime < REPEAT_INTERVAL_TIME) {
                    chain.call().cancel();
                    throw new RepeatRequestException();
                } else {
                    lastRequestTimes.put(url, curTimeStamp);
                }
            }
        }

        long t1 = System.nanoTime();
        if ("POST".equals(request.method())) {
            final StringBuilder sb = new StringBuilder();
            if (request.body() instanceof FormBody) {
                final FormBody formBody = (FormBody) request.body();
                for (int i = 0; i < formBody.size(); i++) {
                    sb.append(formBody.name(i) + "=" + formBody.value(i) + ",");
                }
                // drop the trailing comma
                if (sb.length() > 0) {
                    sb.delete(sb.length() - 1, sb.length());
                }

                LogUtils.log("CSDN_LQR", String.format("发送请求 %s on %s %n%s %nRequestParams:{%s}",
                        request.url(), chain.connection(), request.headers(), sb.toString()));

            } else {
                RequestBody requestBody = request.body();
                Charset charset = Charset.forName("UTF-8");
                if (requestBody != null) {
                    final Buffer buffer = new Buffer();
                    // Writing the body into an in-memory Buffer lets it be read as text, using the
                    // content type's charset or UTF-8. A POST without a body logs nothing.
                    requestBody.writeTo(buffer);
                    MediaType contentType = requestBody.contentType();
                    String requestStr = buffer.readString(contentType != null ? contentType.charset(charset) : charset);
                    LogUtils.log("CSDN_LQR", String.format("发送请求 %s on %s %n%s %nRequestParams:{%n%s%n}",
                            request.url(), chain.connection(), request.headers(), requestStr));
                }
            }
        } else {
            LogUtils.log("CSDN_LQR", String.format("发送请求 %s on %s%n%s",
                    request.url(), chain.connection(), request.headers()));
        }
        Response response = chain.proceed(request);
        long t2 = System.nanoTime();
        // peekBody copies up to 1048576 bytes and leaves the real body unread for the caller.
        String responseStr = response.peekBody(1048576).string();
        logResponse(responseStr);

        return response;
    }



}
