/*
 * Pages through the home message list and keeps every page received since the last refresh in one
 * accumulated list. loadHomeMessages asks for page 1 on refresh and for pageIndex otherwise. On
 * success it resets state for a refresh, reports an empty, short or full page to the view,
 * advances pageIndex, marks some entries for a last-message load, appends the page and shows the
 * whole list. pageIndex and messages are shared between calls and change only in onData, so a
 * failed request leaves both as they were. sortByTimeDesc is a standalone in-place sort by
 * messageTime.
 */
package com.normeno.app.ykq.doctor.diagnosis.chat2;

import android.content.Context;

import com.normeno.app.ykq.doctor.diagnosis.bean.chat.HomeMessageListBean;
import com.normeno.app.ykq.doctor.diagnosis.chat.HomeMessageContract;
import com.normeno.app.ykq.doctor.diagnosis.data.remote.HomeMessageRemoteRepo;
import com.normeno.app.ykq.doctor.diagnosis.net.observer.ErrorConsumer;
import com.normeno.app.ykq.doctor.diagnosis.net.observer.RefreshConsumer;
import com.normeno.lib.mvp.BasePresenter;
import com.normeno.lib.rx.ResultTransformer;

import java.util.ArrayList;
import java.util.List;

public class HomeMessagePresenter extends BasePresenter<HomeMessageContract.HomeMessageModel, HomeMessageContract.HomeMessageView> {

    /**
     * Next page for a load-more. It is 2 after any refresh response, because the reset to 1 is
     * followed by pageIndex++.
     */
    private int pageIndex = 1;
    /**
     * Page size sent to the server, and also the full-page threshold: fewer than 10 entries in a
     * page means there is no more data.
     */
    private int pageSize = 10;
    /**
     * Entries in arrival order. This same list instance is passed to showMessages each time, so
     * the view gets the accumulated list and not only the new page.
     */
    List<HomeMessageListBean> messages = new ArrayList<>();

    public static HomeMessagePresenter create() {
        return new HomeMessagePresenter();
    }

    @Override
    protected HomeMessageRemoteRepo createModel() {
        return HomeMessageRemoteRepo.create();
    }

    public void loadHomeMessages(Context context, final boolean isRefresh) {
        if (view == null || model == null) return;
        // A refresh requests page 1 without touching pageIndex, and the reset waits for the
        // response. Two load-more calls sent before either returns therefore request the same
        // page.
        requestManager.add(
                model.fetchMessageList(isRefresh?1: pageIndex, pageSize)
                        .compose(new ResultTransformer<List<HomeMessageListBean>>())
                        .subscribe(
                                new RefreshConsumer<List<HomeMessageListBean>>(view, false) {
                                    @Override
                                    public void onData(List<HomeMessageListBean> homeMessageEntities) {
                                        if(isRefresh) {
                                            // For example, a refresh returning 10 entries clears
                                            // the list, leaves pageIndex at 2 and holds 10
                                            // entries. A load-more then requests page 2; if it
                                            // returns 4, showNoData is called, pageIndex becomes 3
                                            // and the list holds 14.
                                            pageIndex = 1;
                                            messages.clear();
                                        }

                                        // An empty refresh calls showEmpty and an empty later
                                        // page calls showNoData. A page shorter than pageSize also
                                        // means no more data.
                                        if (homeMessageEntities == null || homeMessageEntities.isEmpty()) {
                                            if (isRefresh) {
                                                view.showEmpty();
                                            } else {
                                                view.showNoData();
                                            }
                                        } else {
                                            if(homeMessageEntities.size() < pageSize) {
                                                view.showNoData();
                                            } else {
                                                view.setLoadMoreEnabled(true);
                                            }
                                        }
                                        // pageIndex advances after every successful response,
                                        // empty ones included.
                                        pageIndex++;

                                        for(HomeMessageListBean bean : homeMessageEntities) {
                                            if(null == bean){
                                                continue;
                                            }
                                            if(bean.inquiryType == 2 || bean.inquiryType == 4) {
                                                // Entries of type 2 or 4 whose speedStatus is
                                                // neither 1 nor 5 get completedLastMsg emptied,
                                                // loadLastMessage set, and messageTime set to the
                                                // current time. Entries with speedStatus 1 or 5 keep
                                                // all three.
                                                if(1 != bean.speedStatus && 5 != bean.speedStatus) {
                                                    bean.completedLastMsg = "";
                                                    bean.loadLastMessage = true;
                                                    bean.messageTime = System.currentTimeMillis();
                                                }
                                            } else {
                                                // Other types are marked the same way unless status
                                                // is 3, 5, 7 or 8, but their messageTime is left
                                                // unchanged.
                                                if(3 != bean.status && 5 != bean.status
                                                        && 7 != bean.status && 8 != bean.status) {
                                                    bean.completedLastMsg = "";
                                                    bean.loadLastMessage = true;
                                                }
                                            }
                                        }

                                        messages.addAll(homeMessageEntities);
                                        view.showMessages(messages, 0, isRefresh);
                                    }
                                },
                                new ErrorConsumer(view) {
                                    @Override
                                    protected void onErrorHandled(Throwable e, String r) {
                                        super.onErrorHandled(e, r);
                                    }
                                }));

    }

    /**
     * Bubble sort in place with the largest messageTime first, returning the same list it was
     * given. Each pass stops at the last swap, since everything after it is already ordered, and
     * equal times never swap, so their order is kept. For example, [1, 3, 2] becomes [3, 1, 2] and
     * then [3, 2, 1] with lastChange 2; the next pass makes no swap, so n is 0 and the loop ends.
     * An empty list skips the loop.
     */
    public List<HomeMessageListBean> sortByTimeDesc(List<HomeMessageListBean> messages) {
        int n = messages.size();
        while (n > 0) {
            int lastChange = 0;
            for (int i = 1; i < n; i++) {
                if (messages.get(i - 1).messageTime < messages.get(i).messageTime) {
                    HomeMessageListBean temp = messages.get(i - 1);
                    messages.set(i - 1, messages.get(i));
                    messages.set(i, temp);
                    lastChange = i;
                }
            }
            n = lastChange;
        }
        return messages;
    }

}
