/*
 * Loads each image URL string into the row's ImageView, with a default head icon supplied to the
 * loader.
 */
package com.normeno.app.ykq.doctor.diagnosis.ui.adapter.chat;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.normeno.app.ykq.doctor.diagnosis.R;
import com.normeno.app.ykq.doctor.diagnosis.utils.ImageLoader;

import java.util.List;

/**
 * <p>描述：问诊单图片列表显示</p>
 */
public class InquiryInfoImgListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public InquiryInfoImgListAdapter(@Nullable List<String> data) {
        super(R.layout.item_img, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // A null item skips binding, so a recycled row keeps whatever image it showed before.
        if (item == null) {
            return;
        }
        ImageView view = helper.getView(R.id.iv_img);
        ImageLoader.loadImage(mContext, item, view, R.drawable.icon_head_default);
    }
}
