/*
 * Binds rows of the home message list. Each row gets a portrait chosen by sex, the name, the last
 * message and an unread dot. The status label comes from speedStatus for inquiry types 2 and 4 and
 * from status for all other types. The time is shown only when it is positive and formats to
 * non-empty text.
 */
package com.normeno.app.ykq.doctor.diagnosis.ui.adapter.chat;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.normeno.app.ykq.doctor.diagnosis.R;
import com.normeno.app.ykq.doctor.diagnosis.bean.chat.HomeMessageListBean;
import com.normeno.lib.util.DateUtils;

import java.util.List;

public class MessageListAdapter extends BaseQuickAdapter<HomeMessageListBean, BaseViewHolder> {

    public MessageListAdapter(@Nullable List<HomeMessageListBean> data) {
        super(R.layout.item_home_msg_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeMessageListBean item) {
        if (item == null) {
            return;
        }

        // Only sex 2 selects the lady portrait; every other value, including 0, gets the male
        // portrait.
        if (item.sex == 2) {
            helper.setImageResource(R.id.iv_msg_user_portrait, R.drawable.ic_im_head_patient_lady);
        } else {
            helper.setImageResource(R.id.iv_msg_user_portrait, R.drawable.ic_im_head_patient_male);
        }

        // Null or empty values are written as "", so a recycled row never keeps the previous
        // item's text.
        if (!TextUtils.isEmpty(item.nickName)) {
            helper.setText(R.id.tv_msg_user_name, item.nickName);
        } else {
            helper.setText(R.id.tv_msg_user_name, "");
        }

        if (!TextUtils.isEmpty(item.completedLastMsg)) {
            helper.setText(R.id.tv_last_msg_content, item.completedLastMsg);
        } else {
            helper.setText(R.id.tv_last_msg_content, "");
        }

        if (item.unReadMessageNum > 0) {
            // setVisible(false) makes the dot INVISIBLE, not GONE, so the row layout keeps its
            // space.
            helper.setVisible(R.id.red_point, true);
        } else {
            helper.setVisible(R.id.red_point, false);
        }
        TextView tvStatus = helper.getView(R.id.tv_msg_status);
        //报告类型
        helper.setText(R.id.tv_msg_type, item.reportLable);

        // Types 2 and 4 share the same rule and differ only in the in-progress text colour; any
        // speedStatus other than 0 counts as finished.
        if (item.inquiryType == 2) {
            //0 未结束  其他为已结束
            if (item.speedStatus == 0) {
                tvStatus.setText(mContext.getString(R.string.speed_status_doing));
                tvStatus.setTextColor(mContext.getResources().getColor(R.color.color_EF4D4D));

            } else {
                tvStatus.setText(mContext.getString(R.string.already_complete));
                tvStatus.setTextColor(mContext.getResources().getColor(R.color.text_color_999999));
            }
        } else if (item.inquiryType == 4) {
            //0 未结束  其他为已结束
            if (item.speedStatus == 0) {
                tvStatus.setText(mContext.getString(R.string.speed_status_doing));
                tvStatus.setTextColor(mContext.getResources().getColor(R.color.color_theme));

            } else {
                tvStatus.setText(mContext.getString(R.string.already_complete));
                tvStatus.setTextColor(mContext.getResources().getColor(R.color.text_color_999999));
            }
        } else {
            // Status 1 and any unlisted value fall through to the default "wait to open rx" label
            // in red.
            switch (item.status) {
                case 3://问诊已取消
                    tvStatus.setText(mContext.getString(R.string.already_close));
                    tvStatus.setTextColor(mContext.getResources().getColor(R.color.text_color_999999));
                    break;
                case 5://已开方
                    tvStatus.setText(mContext.getString(R.string.already_complete));
                    tvStatus.setTextColor(mContext.getResources().getColor(R.color.text_color_999999));
                    break;
                case 7://审方失败
                    tvStatus.setText(mContext.getString(R.string.already_rejected));
                    tvStatus.setTextColor(mContext.getResources().getColor(R.color.text_color_999999));
                    break;
                case 8://审核中
                    tvStatus.setText(mContext.getString(R.string.wait_to_audit));
                    tvStatus.setTextColor(mContext.getResources().getColor(R.color.color_F59909));
                    break;
                case 1://待开方
                default:
                    tvStatus.setText(mContext.getString(R.string.wait_to_open_rx));
                    tvStatus.setTextColor(mContext.getResources().getColor(R.color.color_EF4D4D));
                    break;
            }
        }

        try {
            // A messageTime of 0 or less, or an empty formatted string, hides the time view.
            if (item.messageTime > 0 && !TextUtils.isEmpty(DateUtils.formatTime(item.messageTime))) {
                helper.setGone(R.id.tv_msg_time, true);
                helper.setText(R.id.tv_msg_time, DateUtils.formatTime(item.messageTime));
            } else {
                helper.setGone(R.id.tv_msg_time, false);
                helper.setText(R.id.tv_msg_time, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            helper.setText(R.id.tv_msg_time, "");
        }

    }
}
