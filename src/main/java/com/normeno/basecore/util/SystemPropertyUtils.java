/*
 * Reads Android system properties by reflection on android.os.SystemProperties.get(String), which
 * is resolved once into a static Method when this class loads. The class is looked up with
 * Class.forName and then with the system class loader. If the class or the method cannot be found,
 * the Method stays null and every getter returns its fallback instead of throwing. getProperty
 * falls back to an empty string, and getPropertyOrDefault falls back to the caller's default.
 */
package com.normeno.basecore.util;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 获取系统属性
 *
 */
public class SystemPropertyUtils {

    /**
     * Resolved once for the life of the process. The public getters check it for null before
     * invoking it.
     */
    private static final Method GET_METHOD = findGetMethod(loadClassByName("android.os.SystemProperties"));

    private static Method findGetMethod(final Class<?> systemProperties) {
        if (systemProperties == null) {
            return null;
        }
        try {
            // get is static, so the invoke calls below pass null as the receiver.
            return systemProperties.getMethod("get", String.class);
        } catch (final Exception e) {
            return null;
        }
    }

    private static Class<?> loadClassByName(final String className) {
        try {
            final Class<?> clazz = Class.forName(className);
            if (clazz != null) {
                return clazz;
            }
            throw new ClassNotFoundException();
        } catch (final ClassNotFoundException e) {
            try {
                return ClassLoader.getSystemClassLoader().loadClass(className);
            } catch (final ClassNotFoundException ignore) {
                return null;
            }
        }
    }

    private static String trimKeepNull(final String str) {
        return str == null ? null : str.trim();
    }

    private static String trimOrEmpty(final String str) {
        return str == null ? "" : str.trim();
    }

    /**
     * Blank or whitespace-only values become null, so valueOrDefault treats them as absent.
     */
    private static String trimToNull(final String str) {
        final String trimmed = trimKeepNull(str);
        return TextUtils.isEmpty(trimmed) ? null : trimmed;
    }

    public static String getProperty(final String name) {
        if(GET_METHOD==null){
            return "";
        }
        try {
            final Object o = GET_METHOD.invoke(null, name);
            if (o == null) {
                return "";
            }

            // Leading and trailing whitespace is trimmed, so a value of "  x " is returned as "x".
            return trimOrEmpty(o.toString());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPropertyOrDefault(final String name, final String defValue) {
        if(GET_METHOD==null){
            return defValue;
        }
        try {
            // A property set to "  " yields defValue here, while getProperty returns "". A result
            // that is not a String would throw ClassCastException, which the catch below also maps
            // to defValue.
            return valueOrDefault(trimToNull((String) GET_METHOD.invoke(null, name)), defValue);
        } catch (final Exception e) {
            return defValue;
        }
    }

    private static String valueOrDefault(final String value, final String defValue) {
        return value == null ? defValue : value;
    }

}
