/*
 * Plain holder for an image message's content; width and height can be set but have no getters
 * here, so outside code cannot read them back.
 */
package com.tencent.imui.temp;

/**
 * 图片消息内容：原图地址、缩略图地址和图片宽高
 */
public class EMImageMessageBody extends EMMessageBody {
    private String originUrl;
    private String thumbnailPath;
    private int imgWidth;
    private int imgHeight;

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }
}
