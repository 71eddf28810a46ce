// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): the picture of an image message. There is
// no upload server here, so the image list points at the picture file itself.
package com.tencent.imsdk.v2;

import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class V2TIMImageElem extends V2TIMElem {
    public static final int V2TIM_IMAGE_TYPE_ORIGIN = 0;
    public static final int V2TIM_IMAGE_TYPE_THUMB = 1;

    /** 发送方本地路径，接收方为空 */
    String path;
    private final List<V2TIMImage> imageList = new ArrayList<>();

    V2TIMImageElem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public List<V2TIMImage> getImageList() {
        return imageList;
    }

    /**
     * Fills the image list from the file once the picture is "uploaded" (sent).
     */
    void fillImageList(String file) {
        if (file == null || !imageList.isEmpty()) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);
        String url = Uri.fromFile(new File(file)).toString();
        imageList.add(new V2TIMImage(V2TIM_IMAGE_TYPE_ORIGIN, url, options.outWidth, options.outHeight));
        // The thumb shares the original's file URL and size, and no large image is listed; the
        // SDK's list holds origin, thumb and large entries, with the thumb scaled down.
        imageList.add(new V2TIMImage(V2TIM_IMAGE_TYPE_THUMB, url, options.outWidth, options.outHeight));
    }

    public static class V2TIMImage {
        private final int type;
        private final String url;
        private final int width;
        private final int height;

        V2TIMImage(int type, String url, int width, int height) {
            this.type = type;
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
