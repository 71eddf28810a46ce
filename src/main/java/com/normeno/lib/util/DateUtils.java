/*
 * Converts between time text and epoch milliseconds with SimpleDateFormat in the default locale.
 */
package com.normeno.lib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class DateUtils {

    private DateUtils() {
    }

    /**
     * 按格式解析时间文本，解析不了返回 0
     */
    public static long parseToMillis(String time, String pattern) {
        try {
            // A new formatter is made on each call, so no instance is shared between threads.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time).getTime();
        } catch (ParseException e) {
            // Returning 0 makes unparsable text indistinguishable from the epoch itself.
            return 0L;
        }
    }

    public static String formatTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(millis);
    }

    /**
     * 列表里显示的时间：今天 HH:mm，今年 MM-dd，更早 yyyy-MM-dd
     */
    public static String formatTime(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(millis);
        // The year is compared first, so the same calendar day last year gets the full date and
        // not MM-dd.
        if (now.get(Calendar.YEAR) != time.get(Calendar.YEAR)) {
            return formatTime(millis, "yyyy-MM-dd");
        }
        if (now.get(Calendar.DAY_OF_YEAR) != time.get(Calendar.DAY_OF_YEAR)) {
            return formatTime(millis, "MM-dd");
        }
        return formatTime(millis, "HH:mm");
    }
}
