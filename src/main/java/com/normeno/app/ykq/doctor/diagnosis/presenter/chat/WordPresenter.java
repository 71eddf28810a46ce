/*
 * Loads the quick-reply groups and flattens them into the older common-words list bean, and
 * deletes a word through the quick-reply delete call. QuickReplyRemoteRepo serves as the
 * UsedWordsModel. Each request is skipped when view or model is null. Otherwise it is unwrapped by
 * ResultTransformer, delivered in a RefreshConsumer and tracked in requestManager, with
 * ErrorConsumer handling failures.
 */
package com.normeno.app.ykq.doctor.diagnosis.presenter.chat;

import com.normeno.app.ykq.doctor.diagnosis.bean.chat.CommonUsedWordBaseBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.chat.CommonUsedWordBean;
import com.normeno.app.ykq.doctor.diagnosis.chat.UsedWordsContract;
import com.normeno.app.ykq.doctor.diagnosis.contract.chat.WordContract;
import com.normeno.app.ykq.doctor.diagnosis.data.remote.QuickReplyRemoteRepo;
import com.normeno.app.ykq.doctor.diagnosis.net.observer.ErrorConsumer;
import com.normeno.app.ykq.doctor.diagnosis.net.observer.RefreshConsumer;
import com.normeno.basecore.chat.UsedWordsBean;
import com.normeno.lib.mvp.BasePresenter;
import com.normeno.lib.rx.ResultTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用语列表页（旧版）：常用语取自全部快捷回复分组，删除走快捷回复的删除接口。
 * 接口按登录医生的 token 区分医生，userId 不再上传。
 */
public class WordPresenter extends BasePresenter<UsedWordsContract.UsedWordsModel, WordContract.View> {

    public static WordPresenter newInstance() {
        return new WordPresenter();
    }

    @Override
    protected QuickReplyRemoteRepo createModel() {
        return QuickReplyRemoteRepo.create();
    }

    public void getCommonUsedWords(String userId) {
        if (view == null || model == null) return;
        requestManager.add(model.fetchUsedWords(0)
                .compose(new ResultTransformer<UsedWordsBean>())
                .subscribe(
                        new RefreshConsumer<UsedWordsBean>(view, "") {
                            @Override
                            public void onData(UsedWordsBean o) {
                                // The groups are converted before the view sees them, so
                                // showWordList gets the flat list bean and never the raw
                                // UsedWordsBean.
                                view.showWordList(toWordList(o));
                            }
                        },
                        new ErrorConsumer(view)));
    }

    /**
     * 删除接口收逗号结尾的 id 串（如 "12,"），结果交给 onDeleteResult
     */
    public void deleteCommonUsedWord(String wordId, String userId) {
        if (view == null || model == null) return;
        requestManager.add(model.deleteWords(wordId + ",")
                .compose(new ResultTransformer<Boolean>())
                .subscribe(
                        new RefreshConsumer<Boolean>(view, "") {
                            @Override
                            public void onData(Boolean o) {
                                // The Boolean goes to the view unchanged; this presenter does not
                                // reload the list after a delete.
                                view.onDeleteResult(o);
                            }
                        },
                        new ErrorConsumer(view)));
    }

    /**
     * 各分组的常用语按分组顺序排成一个列表；还有未满的分组时可以添加
     */
    private static CommonUsedWordBaseBean toWordList(UsedWordsBean bean) {
        List<CommonUsedWordBean> words = new ArrayList<>();
        boolean canAdd = false;
        // A null group list gives an empty word list with the add button hidden.
        if (bean.getQuickReplyDirectoryList() != null) {
            for (UsedWordsBean.QuickReplyDirectoryListBean directory : bean.getQuickReplyDirectoryList()) {
                // This check runs before the null-message skip, so a group with no message list
                // still counts toward canAdd. Example: groups at 5 of 5 and 3 of 10 give canAdd
                // true, because the second group is below its total. A single group at 5 of 5
                // gives false.
                if (directory.getCount() < directory.getContentTotalNum()) {
                    canAdd = true;
                }
                if (directory.getQuickReplyMsgVoList() == null) {
                    continue;
                }
                for (UsedWordsBean.QuickReplyDirectoryListBean.QuickReplyMsgVoListBean msg : directory.getQuickReplyMsgVoList()) {
                    CommonUsedWordBean word = new CommonUsedWordBean();
                    // Numeric message ids become strings for CommonUsedWordBean, and the content
                    // is copied as it is.
                    word.setId(String.valueOf(msg.getId()));
                    word.setReplyContent(msg.getContent());
                    words.add(word);
                }
            }
        }
        CommonUsedWordBaseBean baseBean = new CommonUsedWordBaseBean();
        baseBean.setList(words);
        baseBean.setShowAddButton(canAdd);
        return baseBean;
    }
}
