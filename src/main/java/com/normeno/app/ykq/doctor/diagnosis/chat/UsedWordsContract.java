package com.normeno.app.ykq.doctor.diagnosis.chat;

import com.normeno.basecore.chat.UsedWordsBean;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.mvp.ActivityNavigator;
import com.normeno.lib.mvp.BaseModel;

import io.reactivex.Observable;

public interface UsedWordsContract {
    interface UsedWordsView extends ActivityNavigator {
        void showWords(UsedWordsBean bean);

        void onDeleteResult(Boolean success);

        void showNotice(String message);
    }

    interface UsedWordsModel extends BaseModel {

        /**
         * id is an int here but a String in renameGroup, so callers must convert between the two
         * forms.
         */
        Observable<BaseResponseBean<UsedWordsBean>> fetchUsedWords(int id);

        Observable<BaseResponseBean<String>> renameGroup(String id, String title);

        /**
         * The payload is itself a BaseResponseBean nested in the outer one, as in addWord.
         */
        Observable<BaseResponseBean<BaseResponseBean>> addGroup(String title);

        Observable<BaseResponseBean<String>> updateWord(String id, String content);

        /**
         * Several ids travel in one String rather than a list.
         */
        Observable<BaseResponseBean<Boolean>> deleteWords(String ids);

        Observable<BaseResponseBean<BaseResponseBean>> addWord(int directoryId, String content);
    }
}
