/*
 * Replaces characters 4 to 7 of strings of 11 or more characters; shorter or null input is
 * returned unchanged.
 */
package com.normeno.lib.util;

/**
 * 手机号打码：中间四位换成 *，如 138****5678
 */
public final class PhoneMaskUtils {

    private PhoneMaskUtils() {
    }

    public static String maskPhone(String phone) {
        if (phone == null || phone.length() < 11) return phone;
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
