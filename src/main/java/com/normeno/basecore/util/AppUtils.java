/*
 * Static string and date helpers: a check for a single CJK ideograph, blank and password tests, a
 * test for a non-empty JSON array whose first element is an object, and a year-month-day-hour
 * number read from the current clock. The regex patterns are built once as static fields. No
 * method keeps state between calls.
 */
package com.normeno.basecore.util;

import android.text.TextUtils;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class AppUtils {
    /**
     * Requires at least one digit and one ASCII letter anywhere, with 6 to 20 characters in total.
     * Because it is used with String.matches, the whole string must fit the pattern.
     */
    private final static String PASSWORD_PATTERN = "((?=.*\\d)(?=.*[a-zA-Z]).{6,20})";
    /**
     * Covers the CJK unified ideograph range U+4E00 to U+9FA5. It is compiled once, so
     * isChineseChar does not recompile it on each call.
     */
    private static Pattern CHINESE_CHAR_PATTERN = Pattern.compile("[\u4e00-\u9fa5]");
    private static final String DATE_TIME_MINUTE_PATTERN = "yyyy-MM-dd HH:mm";
    public final static String LINE_SEPARATOR = System.getProperty("line.separator");

    public static boolean isChineseChar(char c) {
        // The input is wrapped as a one-character string, so find() succeeds only when that
        // character falls in the range.
        Matcher mc = CHINESE_CHAR_PATTERN.matcher(String.valueOf(c));
        if (mc.find()) {
            return true;
        }
        return false;
    }


    public static boolean isBlank(String str) {
        // Whitespace-only strings count as blank here, unlike TextUtils.isEmpty.
        return (str == null) || (str.trim().length() == 0);
    }

    /**
     * 判断是否有效密码（大于等于6位，小于等于20位，且包含数字和英文）
     * @param content 密码
     * @return true 有效， false 无效
     */
    public static boolean isValidPassword(String content) {
        // Spaces are rejected first because the pattern's dot would otherwise accept them inside
        // the 6 to 20 characters.
        if (TextUtils.isEmpty(content) || content.contains(" ")) {
            return false;
        }

        return content.matches(PASSWORD_PATTERN);
    }

    /**
     * 验证字段是否为JsonArray
     * */
    public static boolean isJsonArray(String str){
        if (TextUtils.isEmpty(str)){
            return false;
        }
        try {
            JSONArray array = new JSONArray(str);
            // Only the first element is checked. "[{}]" gives true and "[]" gives false. "[1]"
            // also gives false, because getJSONObject throws on a non-object and the catch below
            // turns that into false.
            if (array.length() > 0 && array.getJSONObject(0) != null){
                return true;
            }
            return false;
        } catch (Exception | Error ignored) {
            return false;
        }
    }

    /**
     * 获取当前日期时间（年月日时）组成的数值
     */
    public static long currentDateHourKey() {
        Calendar calendar = Calendar.getInstance(); // 当前日期
        // Calendar months start at zero, hence the +1. The digits read as year, month, day, hour:
        // month 3, day 5, hour 14 contribute 30514 after the year times 1000000. The clock is read
        // in the device's default time zone.
        return calendar.get(Calendar.YEAR) * 1000000L +
                (calendar.get(Calendar.MONTH) + 1) * 10000L +
                calendar.get(Calendar.DAY_OF_MONTH) * 100L +
                calendar.get(Calendar.HOUR_OF_DAY);
    }

}
