package com.normeno.app.ykq.doctor.diagnosis.chat;

import com.normeno.basecore.chat.UsedWordsBean;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.mvp.ActivityNavigator;
import com.normeno.lib.mvp.BaseModel;

import io.reactivex.Observable;

public interface UsedWordsContract {
    interface UsedWordsView extends ActivityNavigator {
        void showWords(UsedWordsBean bean);

        void onSaveResult(Boolean success);

        void showNotice(String message);
    }

    interface UsedWordsModel extends BaseModel {

        /**
         * type is an int here but a String in saveWord, so callers must convert between the two
         * forms.
         */
        Observable<BaseResponseBean<UsedWordsBean>> fetchUsedWords(int type);

        Observable<BaseResponseBean<String>> saveWord(String content, String type);

        /**
         * The payload is itself a BaseResponseBean nested in the outer one, as in deleteWords.
         */
        Observable<BaseResponseBean<BaseResponseBean>> removeWord(String id);

        Observable<BaseResponseBean<String>> updateWord(String id, String content);

        Observable<BaseResponseBean<Boolean>> checkWordExists(String content);

        /**
         * Several ids travel in one String rather than a list.
         */
        Observable<BaseResponseBean<BaseResponseBean>> deleteWords(int type, String ids);
    }
}
