package com.normeno.app.ykq.doctor.diagnosis.chat;

import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.mvp.ActivityNavigator;
import com.normeno.lib.mvp.BaseModel;

import io.reactivex.Observable;

import java.util.List;

public interface PhraseContract {
    interface PhraseView extends ActivityNavigator {
        void showPhrases(List<String> list);

        /**
         * A separate callback from showPhrases, so an empty result need not be passed as an empty
         * list.
         */
        void showPhraseEmpty();
    }

    interface PhraseModel extends BaseModel {
        Observable<BaseResponseBean<String>> savePhrase(String phraseUrl, String phraseDescription);

        Observable<BaseResponseBean<List<String>>> fetchPhrases();
    }
}
