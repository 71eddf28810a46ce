/*
 * Binds quick-reply message rows using the directory row layout, showing each message's content.
 * The arrow is always hidden, and edit mode only toggles the checkbox and the border. Taps on the
 * checkbox and the text go to the child-click listener.
 */
package com.normeno.app.ykq.doctor.diagnosis.ui.adapter.chat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.normeno.app.ykq.doctor.diagnosis.R;
import com.normeno.basecore.chat.UsedWordsBean;

/**
 * <p>描述：常用语 二级列表</p>
 */
public class CommonUsedWordsListAdapter extends BaseQuickAdapter<UsedWordsBean.QuickReplyDirectoryListBean.QuickReplyMsgVoListBean, BaseViewHolder> {

    private boolean isEditMode;

    public CommonUsedWordsListAdapter() {
        super(R.layout.item_common_used_words);
    }

    public void setEditMode(boolean isEdit) {
        isEditMode = isEdit;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, UsedWordsBean.QuickReplyDirectoryListBean.QuickReplyMsgVoListBean item) {
        if (helper == null) {
            return;
        }
        helper.setText(R.id.tv_word, item.getContent());
        // setGone(false) hides the arrow in every mode, and no arrow click is registered.
        helper.setGone(R.id.iv_arrow, false);
        if (isEditMode) {
            helper.setGone(R.id.cb, true);
            helper.setBackgroundRes(R.id.tv_word, R.drawable.radius_bg_gray_border_4);
        } else {
            helper.setGone(R.id.cb, false);
            helper.setBackgroundRes(R.id.tv_word, R.color.white);
        }
        // Applied even when the checkbox is hidden, so selections survive toggling edit mode.
        helper.setChecked(R.id.cb, item.isSelected());
        helper.addOnClickListener(R.id.cb);
        helper.addOnClickListener(R.id.tv_word);
    }
}
