/*
 * Holds one page of common phrases plus the flag that says whether adding is allowed. The older
 * word list screen receives it whole through WordContract.View.showWordList.
 */
package com.normeno.app.ykq.doctor.diagnosis.bean.chat;

import java.util.List;

/**
 * 常用语列表，showAddButton 为服务端给出的是否还能添加
 */
public class CommonUsedWordBaseBean {

    private List<CommonUsedWordBean> list;
    private boolean showAddButton;

    public List<CommonUsedWordBean> getList() {
        return list;
    }

    public void setList(List<CommonUsedWordBean> list) {
        this.list = list;
    }

    public boolean isShowAddButton() {
        return showAddButton;
    }

    public void setShowAddButton(boolean showAddButton) {
        this.showAddButton = showAddButton;
    }
}
