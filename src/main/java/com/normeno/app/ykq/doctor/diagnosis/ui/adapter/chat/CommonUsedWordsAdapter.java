/*
 * Binds each CommonUsedWordBean to an item_common_used_words row: the reply text goes into
 * tv_word, and tv_edit is registered for child clicks. Taps on tv_edit therefore reach the owner's
 * OnItemChildClickListener rather than its row click listener.
 */
package com.normeno.app.ykq.doctor.diagnosis.ui.adapter.chat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.normeno.app.ykq.doctor.diagnosis.R;
import com.normeno.app.ykq.doctor.diagnosis.bean.chat.CommonUsedWordBean;

/**
 * 常用回复词
 */

public class CommonUsedWordsAdapter extends BaseQuickAdapter<CommonUsedWordBean, BaseViewHolder> {

    public CommonUsedWordsAdapter() {
        super(R.layout.item_common_used_words);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CommonUsedWordBean word) {
        bindWordItem(baseViewHolder, word);
    }

    protected void bindWordItem(BaseViewHolder holder, CommonUsedWordBean word) {
        // A null holder binds nothing.
        if (holder == null)
            return;
        holder.setText(R.id.tv_word, word.getReplyContent());
        holder.addOnClickListener(R.id.tv_edit);
    }

}
