/*
 * Single-choice list of refund reason strings. The adapter checks only the row whose layout
 * position equals selectedPosition, and -1 means nothing is selected.
 */
package com.normeno.app.ykq.doctor.diagnosis.ui.adapter.chat;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.normeno.app.ykq.doctor.diagnosis.R;

import java.util.List;

/**
 * <p>描述：退款原因</p>
 */
public class SelectRefundReasonAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    //单选
    private int selectedPosition = -1;

    public SelectRefundReasonAdapter(@Nullable List<String> data) {
        super(R.layout.item_select_refund_reason, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String refundReason) {
        if (!TextUtils.isEmpty(refundReason)) {
            helper.setText(R.id.tv_reason, refundReason);
        } else {
            helper.setText(R.id.tv_reason, "");
        }

        // With the initial -1, no layout position matches, so every checkbox is unchecked.
        if (selectedPosition == helper.getLayoutPosition()) {
            helper.setChecked(R.id.cb_checked, true);
        } else {
            helper.setChecked(R.id.cb_checked, false);
        }
    }

    /**
     * Only stores the position; checkboxes change on screen only when the rows are rebound, for
     * example after the caller calls notifyDataSetChanged.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }
}
