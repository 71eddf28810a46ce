/*
 * Logs each request and its response body, throttles rapid repeats of listed URLs, and reports
 * failed or slow calls through EventReporter. intercept first checks the throttle under a lock on
 * the shared timestamp map. It then logs the URL and headers, plus the body for POST, while
 * filling a JSON tracking object with an id, the URL and the body. After proceed, the duration and
 * any exception are added and reported, and the response body is logged through logBody.
 */
package com.normeno.app.ykq.doctor.diagnosis.net.interceptor;

import com.normeno.basecore.util.EventReporter;
import com.normeno.lib.data.net.interceptor.RepeatRequestException;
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

import org.json.JSONException;
import org.json.JSONObject;

public class LogInterceptor implements Interceptor {

    /**
     * Last accepted send time in milliseconds per throttled URL, read and written only inside the
     * synchronized block on this map.
     */
    private Map<String, Long> lastRequestTimes;
    /**
     * Full URLs matched by exact string equality, so the same path with a query string is not
     * throttled.
     */
    private List<String> throttledUrls;
    private boolean enabled;
    private final String baseUrl;

    public LogInterceptor(String baseUrl) {
        LogUtils.log("Logging-------->", baseUrl);
        this.baseUrl = baseUrl;
        lastRequestTimes = new HashMap<>();
        throttledUrls = new ArrayList<>();
        throttledUrls.add(baseUrl + "im/inquiry/list");
    }

    public void logBody(String body) {
        // Only text that starts and ends with matching braces or brackets is parsed and
        // pretty-printed; anything else is logged as is.
        if (body.startsWith("{") && body.endsWith("}") || body.startsWith("[") && body.endsWith("]")) {
            body = JsonUtils.format(JsonUtils.parse(body));
        }
        body += "\n";
        LogUtils.log("HTTP_LOG", body);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        String url = originalRequest.url().toString();
        // Reject a repeated request to a throttled URL within 500 ms
        synchronized (lastRequestTimes) {
            if (throttledUrls.contains(url)) {
                long time = System.currentTimeMillis();
                Long lastRequestTime = lastRequestTimes.get(url) ;
                // A URL seen for the first time counts as last sent at 0, so it passes. Example:
                // sends at 1000 and 1300 ms differ by 300, so the second call is cancelled and
                // throws.
                if (time - (lastRequestTime == null?0:lastRequestTime) < 500) {
                    chain.call().cancel();
                    throw new RepeatRequestException();
                }
                // Only accepted sends update the time, so a rejected repeat does not extend the
                // window.
                lastRequestTimes.put(url, time);
            }
        }

        // time
        long t1 = System.currentTimeMillis();
        // 请求开始
        JSONObject jsonTrackingObject = new JSONObject();
        try {
            // The start time doubles as the request id.
            jsonTrackingObject.put("request_id", t1);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        if ("POST".equals(originalRequest.method())) {
            StringBuilder sb = new StringBuilder();
            // Form fields are joined as name=value pairs separated by commas, and the trailing
            // comma is removed.
            if (originalRequest.body() instanceof FormBody) {
                FormBody body = (FormBody) originalRequest.body();
                for (int i = 0; i < body.size(); i++) {
                    sb.append(body.name(i) + "=" + body.value(i) + ",");
                }
                if (sb.length() > 0) {
                    sb.delete(sb.length() - 1, sb.length());
                }
                LogUtils.log("HTTP_LOG", String.format("发送请求 %s on %s %n%s %nRequestParams:{%s}",
                        originalRequest.url(), chain.connection(), originalRequest.headers(), sb.toString()));
                try {
                    jsonTrackingObject.put("requestBody", sb.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                RequestBody requestBody = originalRequest.body();
                Charset charset = Charset.forName("UTF-8");
                if (requestBody != null) {
                    // Other bodies are copied into a buffer and decoded with the content type's
                    // charset, with UTF-8 as the fallback.
                    Buffer buffer = new Buffer();
                    requestBody.writeTo(buffer);
                    MediaType contentType = requestBody.contentType();
                    if (contentType != null) {
                        charset = contentType.charset(charset);
                    }
                    String bodyString = buffer.readString(charset);
                    LogUtils.log("HTTP_LOG", String.format("发送请求 %s on %s %n%s %nRequestParams:{%n%s%n}",
                            originalRequest.url(), chain.connection(), originalRequest.headers(), bodyString));
                    try {
                        jsonTrackingObject.put("requestBody", bodyString);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

        } else {
            LogUtils.log("HTTP_LOG", String.format("发送请求 %s on %s%n%s", originalRequest.url(), chain.connection(),
                    originalRequest.headers()));
        }
        try {
            jsonTrackingObject.put("requestUrl", originalRequest.url());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Response response = null;
        // 请求结束
        long t2 = 0;
        // Exceptions from proceed are recorded in the tracking object and rethrown to the caller.
        try {
            response = chain.proceed(originalRequest);

        } catch (Exception e) {
            e.printStackTrace();
            try {
                jsonTrackingObject.put("Exception", e.toString());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // Rethrowing keeps the original failure for the caller; the finally block still
            // records the duration and reports.
            throw e;
        } finally {
            t2 = System.currentTimeMillis();
            try {
                jsonTrackingObject.put("request_duration", t2 - t1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A null response here means proceed threw, so the call is reported as a send
            // exception. A call that took 3000 ms or more is also reported as slow, even when it
            // failed.
            if (response == null) {
                EventReporter.report("request_send_exception", jsonTrackingObject);
            }
            if (t2 - t1 >= 3000) {
                EventReporter.report("request_send_success_slow", jsonTrackingObject);
            }
        }
        // Reached only when proceed returned. peekBody copies up to 1 MiB without consuming the
        // body, so the caller can still read it.
        logBody(response.peekBody(1024 * 1024).string());
        return response;
    }
}
