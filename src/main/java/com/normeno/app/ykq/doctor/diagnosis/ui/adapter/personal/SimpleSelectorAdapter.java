/*
 * Shows a one-line list of SelectorBean items and highlights the row whose id equals the stored
 * selected id, using a different text color and a visible status icon. Setting a new id redraws
 * every row. If several items share that id, each of them is highlighted.
 */
package com.normeno.app.ykq.doctor.diagnosis.ui.adapter.personal;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.normeno.app.ykq.doctor.diagnosis.R;

import java.io.Serializable;
import java.util.List;

public class SimpleSelectorAdapter extends BaseQuickAdapter<SimpleSelectorAdapter.SelectorBean,
        BaseViewHolder> {

    /**
     * When this is null or empty, no row is highlighted.
     */
    private String selectedId;

    public SimpleSelectorAdapter(@Nullable List<SelectorBean> data) {
        super(R.layout.item_simple_selector_1line, data);
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, SelectorBean item) {
        if (item == null || helper == null) {
            return;
        }
        TextView tvContent = helper.getView(R.id.tv_content);
        tvContent.setText(item.getFinalContent());

        // The emptiness check runs first, so an unset selection never matches. getFinalId must not
        // return null here, or equals throws.
        if (!TextUtils.isEmpty(selectedId) && item.getFinalId().equals(selectedId)) {
            tvContent.setTextColor(Color.parseColor("#01B956"));
            helper.setVisible(R.id.iv_select_status, true);
        } else {
            tvContent.setTextColor(Color.parseColor("#30303C"));
            helper.setVisible(R.id.iv_select_status, false);
        }
    }

    /**
     * Items give their own id for matching and their own text for display.
     */
    public interface SelectorBean extends Serializable {

        String getFinalId();

        String getFinalContent();
    }
}
