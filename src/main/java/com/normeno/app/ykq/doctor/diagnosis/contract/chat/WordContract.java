/*
 * Callbacks for the older phrase list screen: the whole page bean arrives in showWordList, and a
 * delete outcome arrives in onDeleteResult.
 */
package com.normeno.app.ykq.doctor.diagnosis.contract.chat;

import com.normeno.app.ykq.doctor.diagnosis.bean.chat.CommonUsedWordBaseBean;
import com.normeno.lib.mvp.ActivityNavigator;

/**
 * 常用语列表页（旧版）的界面回调
 */
public interface WordContract {
    interface View extends ActivityNavigator {
        void showWordList(CommonUsedWordBaseBean bean);

        void onDeleteResult(Boolean success);
    }
}
