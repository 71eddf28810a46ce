/*
 * Checks whether shared external storage is mounted for reading and writing.
 */
package com.tencent.imui.utils;

import android.os.Environment;

/**
 * 聊天界面的通用工具
 */
public class EaseCommonUtils {

    /**
     * 外部存储是否可用
     */
    public static boolean isSdcardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
