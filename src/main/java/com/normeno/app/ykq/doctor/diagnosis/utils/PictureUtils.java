/*
 * Decides where new photos are stored: a sprouts folder under the public Pictures directory, with
 * JPEG names built from a timestamp. createPictureFile only builds a path, so initPictureDir must
 * run before anything is written there.
 */
package com.normeno.app.ykq.doctor.diagnosis.utils;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * <p>描述：相册图片目录，与Matisse拍照存图的目录（Pictures/sprouts）相同</p>
 */
public class PictureUtils {
    /**
     * Resolved once, when the class loads, and shared by both methods.
     */
    private static final File PICTURE_DIR = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "sprouts");

    /**
     * 按时间取一个新图片文件名（只生成路径，不建文件）
     */
    public static File createPictureFile() {
        // The yyyyMMdd_HHmmss pattern gives a name of IMG_, then the date, an underscore, the time
        // to the second, and .jpg.
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg";
        return new File(PICTURE_DIR, name);
    }

    public static void initPictureDir() {
        if (!PICTURE_DIR.exists()) {
            PICTURE_DIR.mkdirs();
        }
    }
}
