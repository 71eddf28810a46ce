/*
 * Shows the consultation list on the message tab and keeps it current. A pull-down refresh or the
 * first load asks the presenter for a refresh, and a pull-up asks for more; the presenter answers
 * through showMessages with every row loaded so far, plus setLoadMoreEnabled or showNoData. Bus
 * event 10013 marks the list stale: it reloads at once if the fragment is visible and otherwise
 * when onFragmentShow runs. After each update, rows flagged loadLastMessage look up their latest
 * Tencent IM text in the background, and the unread state is posted as bus event 10012.
 */
package com.normeno.app.ykq.doctor.diagnosis.ui.fragment.chat;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.normeno.app.ykq.doctor.diagnosis.R;
import com.normeno.app.ykq.doctor.diagnosis.bean.chat.HomeMessageListBean;
import com.normeno.app.ykq.doctor.diagnosis.chat.HomeMessageContract;
import com.normeno.app.ykq.doctor.diagnosis.chat2.HomeMessagePresenter;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.chat.ChatActivity;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.chat.TencentChatActivity;
import com.normeno.app.ykq.doctor.diagnosis.ui.adapter.chat.MessageListAdapter;
import com.normeno.lib.base.fragment.BaseMVPCompatFragment;
import com.normeno.lib.mvp.BasePresenter;
import com.normeno.lib.rxbus.RxBus;
import com.normeno.lib.rxbus.Subscribe;
import com.normeno.lib.widgets.statusview.StatusViewLayout;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imui.temp.TencentImHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息tab：分页的问诊列表，下拉刷新、上拉加载更多，点击一行进入该问诊的聊天
 */
public class MessageListFragment extends BaseMVPCompatFragment<HomeMessagePresenter> implements HomeMessageContract.HomeMessageView {

    @BindView(R.id.srl_msg_list)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.status_msg_list)
    StatusViewLayout mStatusViewLayout;
    @BindView(R.id.rv_msg_list)
    RecyclerView mRecyclerView;

    private MessageListAdapter mAdapter;
    //问诊状态变了但列表还没刷新
    private boolean needRefresh = false;

    public static MessageListFragment newInstance() {
        Bundle args = new Bundle();
        MessageListFragment fragment = new MessageListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_message_list;
    }

    @NonNull
    @Override
    public BasePresenter getPresenter() {
        return HomeMessagePresenter.create();
    }

    @Override
    public void initView(View view, @Nullable Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so bus events reach the fragment only
        // while its views exist.
        RxBus.getDefault().register(this);
        setRefreshLayout(mRefreshLayout);

        // showMessages replaces this list wholesale and never appends to it.
        mAdapter = new MessageListAdapter(new ArrayList<>());
        mAdapter.setOnItemClickListener((adapter, itemView, position) -> openChat(mAdapter.getItem(position)));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(mAdapter);

        mRefreshLayout.setOnRefreshListener(refreshLayout -> presenter.loadHomeMessages(context, true));
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> presenter.loadHomeMessages(context, false));
        mStatusViewLayout.setOnRetryListener(v -> refresh());

        refresh();
    }

    /**
     * 有未刷新的问诊状态变化时刷新列表
     */
    public void refreshIfNeeded() {
        if (needRefresh) {
            refresh();
        }
    }

    private void refresh() {
        // A null presenter skips the load without clearing needRefresh, so a later refreshIfNeeded
        // can still reload.
        if (presenter == null) {
            return;
        }
        // The flag is cleared before the request, so an event that arrives while hidden during the
        // load sets it again and is not lost.
        needRefresh = false;
        presenter.loadHomeMessages(context, true);
    }

    @Override
    public void onFragmentShow() {
        super.onFragmentShow();
        // Each time the tab is shown, any pending reload runs first, and the last-message lookup
        // is repeated for the rows already in the adapter.
        refreshIfNeeded();
        loadLastMessages();
    }

    /**
     * 问诊结束、取消、审方结果等状态变化
     */
    @Subscribe(code = 10013)
    public void rxBusRefreshEvent() {
        // Example: an event that arrives while another tab is showing only sets needRefresh, and
        // switching back to this tab then reloads through onFragmentShow.
        if (isSupportVisible()) {
            refresh();
        } else {
            needRefresh = true;
        }
    }

    /**
     * 按问诊所在的IM平台进入聊天：0为环信，其他为腾讯IM
     */
    private void openChat(HomeMessageListBean bean) {
        if (bean == null) {
            return;
        }
        // Any imPlatform other than 0, unknown values included, opens TencentChatActivity. Both
        // screens receive the same three ids and the same false flag.
        if (bean.imPlatform == 0) {
            ChatActivity.start(context, bean.userEasemobId, bean.inquiryGuid, bean.userId, false);
        } else {
            TencentChatActivity.start(context, bean.userEasemobId, bean.inquiryGuid, bean.userId, false);
        }
    }

    /**
     * 刷新后没有数据：显示空页面
     */
    @Override
    public void showEmpty() {
        mStatusViewLayout.showEmpty();
    }

    /**
     * list是到目前为止加载的全部数据
     */
    @Override
    public void showMessages(List<HomeMessageListBean> list, int pageCount, boolean isRefresh) {
        // An empty list switches to the empty view, but the adapter is still reset, so old rows do
        // not remain behind it.
        if (list.isEmpty()) {
            mStatusViewLayout.showEmpty();
        } else {
            mStatusViewLayout.showContent();
        }
        // A new list is handed over, so later changes the presenter makes to its own list do not
        // add or remove the adapter's rows. The row objects themselves are shared.
        mAdapter.setNewData(new ArrayList<>(list));
        showUnreadPoint(list);
        loadLastMessages();
    }

    /**
     * 标记了loadLastMessage的问诊：从该患者的IM会话取最后一条文字消息显示
     */
    private void loadLastMessages() {
        // Starts one background conversation lookup for each flagged row on every call.
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            HomeMessageListBean bean = mAdapter.getItem(i);
            if (bean == null || !bean.loadLastMessage) {
                continue;
            }
            TencentImHelper.getInstance().getConversationByUserId(bean.userEasemobId, new V2TIMSendCallback<V2TIMConversation>() {
                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onSuccess(V2TIMConversation conversation) {
                    V2TIMMessage lastMessage = conversation.getLastMessage();
                    // Only text messages are shown. Other message types and lookup errors leave
                    // completedLastMsg as it was.
                    if (lastMessage != null && lastMessage.getTextElem() != null) {
                        // bean is the same object the adapter holds, so writing to it and
                        // notifying the adapter updates the visible row.
                        bean.completedLastMsg = lastMessage.getTextElem().getText();
                        mAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onError(int code, String desc) {
                }
            });
        }
    }

    /**
     * 还有下一页
     */
    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        mRefreshLayout.setEnableLoadMore(enabled);
    }

    /**
     * 没有更多数据
     */
    @Override
    public void showNoData() {
        mRefreshLayout.setEnableLoadMore(false);
    }

    /**
     * 有未读消息时点亮消息tab的红点
     */
    private void showUnreadPoint(List<HomeMessageListBean> list) {
        boolean hasUnread = false;
        for (HomeMessageListBean bean : list) {
            if (bean != null && bean.unReadMessageNum > 0) {
                hasUnread = true;
                break;
            }
        }
        Bundle bundle = new Bundle();
        // A list that is empty or fully read posts isShow as false.
        bundle.putBoolean("isShow", hasUnread);
        RxBus.getDefault().post(10012, bundle);
    }

    @Override
    public void onDestroyView() {
        RxBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
