/*
 * Two logging helpers used as a pair. parse turns text into a JsonElement, or returns the text
 * itself when it is not JSON. format returns strings unchanged and pretty-prints anything else, so
 * a parse failure comes out as the original text.
 */
package com.normeno.lib.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

/**
 * 打日志用的 JSON 排版：不是合法 JSON 的文本原样返回
 */
public final class JsonUtils {

    private static final Gson PRETTY = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    private JsonUtils() {
    }

    public static Object parse(String json) {
        try {
            return JsonParser.parseString(json);
        } catch (JsonParseException e) {
            return json;
        }
    }

    public static String format(Object json) {
        if (json instanceof String) return (String) json;
        return PRETTY.toJson(json);
    }
}
