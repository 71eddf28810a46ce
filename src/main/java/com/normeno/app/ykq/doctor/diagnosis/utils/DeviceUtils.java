/*
 * Returns the device model string that Android reports in Build.MODEL.
 */
package com.normeno.app.ykq.doctor.diagnosis.utils;

import android.os.Build;

/**
 * 设备信息
 */
public class DeviceUtils {

    /**
     * 设备型号，如 "Pixel 4"
     */
    public static String getDeviceType() {
        return Build.MODEL;
    }
}
