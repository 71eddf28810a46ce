/*
 * Declares the chat screen's two sides: a model whose calls each return an RxJava Observable of a
 * BaseResponseBean, and a view whose callbacks take the payloads. The types pair them:
 * fetchUsedWords yields the UsedWordsBean that showUsedWords takes, fetchInquiryInfo feeds
 * showInquiryInfo, fetchLastDiagnosis feeds showLastDiagnosis and fetchMessageHistory feeds
 * showMessageHistory. Several calls (close, accept, delay remind, report) only return a String
 * payload, and the view gets data-free callbacks such as onInquiryClosed or onInquiryAccepted.
 */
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

public interface ChatContract {
    interface ChatView extends ActivityNavigator {
        void recommendMedication(boolean hasOrdered);

        /**
         * Takes the same recommendId that fetchRecommendItems needs, so the view holds the key for
         * a new request.
         */
        void showRecommendRetry(String recommendId);

        void onLastDiagnosisFailed(boolean isFirstLoad);

        void onInquiryClosed();

        void onPatientReminded();

        void showUsedWords(UsedWordsBean bean);

        /**
         * The recommendId travels with the items, matching the id given to fetchRecommendItems.
         */
        void showRecommendItems(String recommendId, List<ImRecommendItem> items);

        /**
         * Takes the InquiryInfoBean payload of fetchInquiryInfo.
         */
        void showInquiryInfo(InquiryInfoBean info);

        /**
         * needLoadInquiryInfo is passed beside the bean, so the view should not try to work it out
         * from the bean's fields.
         */
        void showLastDiagnosis(MessageLastDiagnosisBean info, boolean needLoadInquiryInfo);

        void onInquiryAccepted();

        void showMessageHistory(MessageHistoryListBean history);
    }

    interface ChatModel extends BaseModel {
        Observable<BaseResponseBean<String>> closeInquiry(String inquiryGuid);

        Observable<BaseResponseBean<UsedWordsBean>> fetchUsedWords();

        Observable<BaseResponseBean<List<ImRecommendItem>>> fetchRecommendItems(String recommendId);

        Observable<BaseResponseBean<InquiryInfoBean>> fetchInquiryInfo(String inquiryGuid);

        Observable<BaseResponseBean<String>> acceptInquiry(String inquiryGuid, String roomNumber, String patientGuid);

        Observable<BaseResponseBean<String>> delayRemindPatient(String inquiryGuid, String msgType, String content);

        Observable<BaseResponseBean<MessageLastDiagnosisBean>> fetchLastDiagnosis(String doctorId, String userId, String inquiryGuid);

        Observable<BaseResponseBean<String>> reportPatient(String inquiryGuid, String patientGuid, String patientName, String doctorGuid, String doctorName, String content);

        /**
         * Unlike the other calls, the BaseResponseBean here has no type argument, so callers get
         * no typed payload; inquiryGuid comes last here but first in delayRemindPatient.
         */
        Observable<BaseResponseBean> remindPatient(String doctorId, String userId, String content, String inquiryGuid);

        /**
         * lastTime is a long and page an int, but pageSize and inquiryGuid are Strings, so callers
         * format those before the call.
         */
        Observable<BaseResponseBean<MessageHistoryListBean>> fetchMessageHistory(String from, String to, long lastTime, int page, String pageSize, String inquiryGuid);
    }
}
