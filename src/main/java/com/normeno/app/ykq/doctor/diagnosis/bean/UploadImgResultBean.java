/*
 * Holds the path of one uploaded image, readable through a getter only.
 */
package com.normeno.app.ykq.doctor.diagnosis.bean;

/**
 * 上传图片结果，path 为服务器上的图片地址
 */
public class UploadImgResultBean {

    private String path;

    public String getPath() {
        return path;
    }
}
