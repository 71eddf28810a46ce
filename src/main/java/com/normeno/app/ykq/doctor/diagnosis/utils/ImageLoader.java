/*
 * Loads a network image into an ImageView through Glide. One drawable stands in while loading,
 * after a failed load and when the url is null.
 */
package com.normeno.app.ykq.doctor.diagnosis.utils;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * <p>描述：网络图片加载（头像、二维码、检查图片）</p>
 */
public class ImageLoader {

    /**
     * 加载中、加载失败以及地址为空时都显示占位图
     */
    public static void loadImage(Context context, String url, ImageView imageView, @DrawableRes int placeholder) {
        // Glide.with(context) ties the request to that context's lifecycle. fallback covers a null
        // url, error covers a load that fails, and placeholder covers the time in flight.
        Glide.with(context).load(url)
                .apply(new RequestOptions().placeholder(placeholder).error(placeholder).fallback(placeholder))
                .into(imageView);
    }
}
