/*
 * Contract for a paged message list: fetchMessageList takes an int page index and page size, and
 * its list payload goes to showMessages.
 */
package com.normeno.app.ykq.doctor.diagnosis.chat;

import com.normeno.app.ykq.doctor.diagnosis.bean.chat.HomeMessageListBean;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.mvp.ActivityNavigator;
import com.normeno.lib.mvp.BaseModel;

import io.reactivex.Observable;

import java.util.List;

public interface HomeMessageContract {
    interface HomeMessageView extends ActivityNavigator {
        void showEmpty();

        /**
         * pageCount and isRefresh arrive beside the list, not inside the beans.
         */
        void showMessages(List<HomeMessageListBean> list, int pageCount, boolean isRefresh);

        void setLoadMoreEnabled(boolean enabled);

        void showNoData();
    }

    interface HomeMessageModel extends BaseModel {
        /**
         * Both paging values are ints, unlike the String pageSize in the chat history call.
         */
        Observable<BaseResponseBean<List<HomeMessageListBean>>> fetchMessageList(int pageIndex, int pageSize);
    }
}
