/*
 * Collects request fields in insertion order and renders the same set three ways: a JSON
 * RequestBody, a map of URL-encoded strings without nulls, and a plain copy of the raw values. The
 * builder and newBuilder entry points, and the put, build, buildParams and toMap aliases, all
 * reach the same code. Either name therefore gives identical output.
 */
package com.normeno.app.ykq.doctor.diagnosis.net;

import android.net.Uri;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 说明:请求参数构建，同一组字段可生成 JSON 请求体、请求头 Map 或查询参数 Map
 */
public class ApiClient {

    /**
     * The content type attached to every body that buildBody produces.
     */
    private static final MediaType JSON = MediaType.parse("application/json;charset=UTF-8");

    public static RequestBuilder builder() {
        return new RequestBuilder();
    }

    public static RequestBuilder newBuilder() {
        return new RequestBuilder();
    }

    public static class RequestBuilder {
        /**
         * LinkedHashMap keeps fields in the order they were added, for all three outputs. Adding a
         * key again replaces its value but keeps its first position.
         */
        private final Map<String, Object> params = new LinkedHashMap<>();

        public RequestBuilder add(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public RequestBuilder put(String key, Object value) {
            return add(key, value);
        }

        /**
         * 字段转成 JSON 请求体，值为 null 的字段不写入
         */
        public RequestBody buildBody() {
            // A default Gson is created on each call, so numbers stay numeric in the JSON; with no
            // fields the body is {}.
            return RequestBody.create(JSON, new Gson().toJson(params));
        }

        public RequestBody build() {
            return buildBody();
        }

        /**
         * 字段转成请求头 Map；请求头只能是 ASCII，所以值做 URL 编码，null 值跳过
         */
        public Map<String, String> buildStringMap() {
            Map<String, String> map = new LinkedHashMap<>();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    // Converts the value with String.valueOf and then Uri.encode; for example,
                    // Integer 5 becomes "5" and "a b" becomes "a%20b".
                    map.put(entry.getKey(), Uri.encode(String.valueOf(entry.getValue())));
                }
            }
            return map;
        }

        public Map<String, String> buildParams() {
            return buildStringMap();
        }

        /**
         * 字段原样作为查询参数 Map
         */
        public Map<String, Object> buildParamMap() {
            // Returns a copy, so changes to the returned map do not reach the builder. Null values
            // are kept here, unlike in buildStringMap.
            return new LinkedHashMap<>(params);
        }

        public Map<String, Object> toMap() {
            return buildParamMap();
        }
    }
}
