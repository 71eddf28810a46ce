/*
 * Reads image dimensions from the file header only, so no bitmap memory is used.
 */
package com.tencent.imui.temp;

import android.graphics.BitmapFactory;

public class ImageUtil {

    /**
     * 读取图片文件的宽高（不解码像素），返回 {宽, 高}；读不出时为 {0, 0}
     */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A file that cannot be decoded leaves outWidth and outHeight at -1, which Math.max turns
        // into 0.
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }
}
