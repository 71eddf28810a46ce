/*
 * Identifies the device maker by comparing Build.MANUFACTURER with fixed lowercase names.
 */
package com.normeno.lib.util;

import android.os.Build;

/**
 * 按手机厂商判断 ROM
 */
public final class RomUtils {

    private RomUtils() {
    }

    public static boolean isXiaomi() {
        return isManufacturer("xiaomi");
    }

    public static boolean isHuawei() {
        return isManufacturer("huawei");
    }

    public static boolean isVivo() {
        return isManufacturer("vivo");
    }

    public static boolean isOppo() {
        return isManufacturer("oppo");
    }

    private static boolean isManufacturer(String name) {
        // Only a whole-string match counts, ignoring case: "Xiaomi" matches, but a value that
        // merely contains the name does not.
        return Build.MANUFACTURER != null && Build.MANUFACTURER.equalsIgnoreCase(name);
    }
}
