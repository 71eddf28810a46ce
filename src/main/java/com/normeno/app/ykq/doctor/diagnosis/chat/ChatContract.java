package com.normeno.app.ykq.doctor.diagnosis.chat;

import com.normeno.app.ykq.doctor.diagnosis.bean.chat.InquiryInfoBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.chat.MessageLastDiagnosisBean;
import com.normeno.basecore.chat.UsedWordsBean;
import com.normeno.basecore.message.ImRecommendItem;
import com.normeno.basecore.message.MessageHistoryListBean;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.mvp.ActivityNavigator;
import com.normeno.lib.mvp.BaseModel;

import io.reactivex.Observable;

import java.util.List;

/**
 * Pairs the chat screen's view callbacks with the model calls that feed them.
 */
public interface ChatContract {
    interface ChatView extends ActivityNavigator {
        void setLoadingVisible(boolean visible);

        void showMessage2(String message);

        void setInputEnabled(boolean enabled);

        void clearInput();

        void showEmptyView();

        void showUsedWords(UsedWordsBean bean);

        void showRecommendItems(String sessionId, List<ImRecommendItem> items);

        void showInquiryInfo(InquiryInfoBean info);

        /**
         * showConfirm is passed beside the bean, so the view should not try to work it out from
         * the bean's fields.
         */
        void showLastDiagnosis(MessageLastDiagnosisBean info, boolean showConfirm);

        void scrollToBottom();

        void showMessageHistory(MessageHistoryListBean history);
    }

    interface ChatModel extends BaseModel {
        Observable<BaseResponseBean<String>> requestQuickReply(String text);

        Observable<BaseResponseBean<UsedWordsBean>> fetchUsedWords();

        Observable<BaseResponseBean<List<ImRecommendItem>>> fetchRecommendItems(String type);

        Observable<BaseResponseBean<InquiryInfoBean>> fetchInquiryInfo(String sessionId);

        Observable<BaseResponseBean<String>> requestOrderInfo(String sessionId, String order_no, String match_type);

        Observable<BaseResponseBean<String>> requestSessionId(String sessionId, String accid, String match_type);

        Observable<BaseResponseBean<MessageLastDiagnosisBean>> fetchLastDiagnosis(String userId, String doctorId, String requireClick);

        Observable<BaseResponseBean<String>> createDiagnosis(String patientId, String doctorId, String orderNo, String content, String sessionId, String extra);

        /**
         * The response has no payload type argument, so callers can read only the fields of
         * BaseResponseBean itself.
         */
        Observable<BaseResponseBean> submitRecord(String sessionId, String historyIdList, String diagnosisId, String orderNo);

        /**
         * timestamp is a long and count an int, but immediately and desc are Strings, so callers
         * format those before the call.
         */
        Observable<BaseResponseBean<MessageHistoryListBean>> fetchMessageHistory(String id_list, String sessionId, long timestamp, int count, String immediately, String desc);
    }
}
