/*
 * True only when RomUtils matches one of its four manufacturers; any other maker gives false.
 */
package com.normeno.lib.util;

/**
 * 厂商推送（小米、华为、vivo、OPPO）的自定义数据放在启动 Intent 的 extras 里
 */
public final class PushUtils {

    private PushUtils() {
    }

    public static boolean isPushDataEnabled() {
        return RomUtils.isXiaomi() || RomUtils.isHuawei() || RomUtils.isVivo() || RomUtils.isOppo();
    }
}
