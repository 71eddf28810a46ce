/*
 * Null-safe emptiness test for any CharSequence.
 */
package com.normeno.lib.util;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
