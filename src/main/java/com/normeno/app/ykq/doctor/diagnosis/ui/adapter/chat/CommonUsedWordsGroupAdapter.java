/*
 * Binds quick-reply directory rows, each showing "title (count)". Edit mode shows the checkbox,
 * hides the arrow and draws a gray border. Taps on the checkbox, text and arrow are routed to the
 * adapter's child-click listener.
 */
package com.normeno.app.ykq.doctor.diagnosis.ui.adapter.chat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.normeno.app.ykq.doctor.diagnosis.R;
import com.normeno.basecore.chat.UsedWordsBean;

/**
 * <p>描述：常用语 二级分组</p>
 */
public class CommonUsedWordsGroupAdapter extends BaseQuickAdapter<UsedWordsBean.QuickReplyDirectoryListBean, BaseViewHolder> {

    private boolean isEditMode;

    public CommonUsedWordsGroupAdapter() {
        super(R.layout.item_common_used_words);
    }

    public void setEditMode(boolean isEdit) {
        isEditMode = isEdit;
        // Rebinds every row so the new mode takes effect at once.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, UsedWordsBean.QuickReplyDirectoryListBean item) {
        if (helper == null) {
            return;
        }
        // For example, a directory titled Greetings with count 3 shows "Greetings (3)".
        helper.setText(R.id.tv_word, item.getTitle() + " (" + item.getCount() + ")");
        if (isEditMode) {
            // In this adapter library, setGone's boolean means visible: true makes the view
            // VISIBLE and false makes it GONE.
            helper.setGone(R.id.cb, true);
            helper.setGone(R.id.iv_arrow, false);
            helper.setBackgroundRes(R.id.tv_word, R.drawable.radius_bg_gray_border_4);
        } else {
            helper.setGone(R.id.cb, false);
            helper.setGone(R.id.iv_arrow, true);
            helper.setBackgroundRes(R.id.tv_word, R.color.white);
        }
        // The check state is applied in both modes, so a hidden checkbox keeps the item's
        // selection when edit mode returns.
        helper.setChecked(R.id.cb, item.isSelected());
        helper.addOnClickListener(R.id.cb);
        helper.addOnClickListener(R.id.tv_word);
        helper.addOnClickListener(R.id.iv_arrow);
    }
}
