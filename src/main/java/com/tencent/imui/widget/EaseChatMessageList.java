/*
 * Hosts a pull-to-refresh list of chat messages backed by an EaseMessageAdapter. The constructors
 * inflate the layout, find the list and swipe layout, and pre-inflate a header view that stays
 * detached until showHeaderView. When XML attributes are present, parseStyle first builds the item
 * style. The adapter exists only after init(String, int, provider) runs; until then most
 * delegating methods do nothing because they check it for null. The inquiry id and click listener
 * are kept in fields so that init can hand earlier settings to the adapter it creates.
 */
package com.tencent.imui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.tencent.imui.R;
import com.tencent.imui.adapter.EaseMessageAdapter;
import com.tencent.imui.model.styles.EaseMessageListItemStyle;
import com.tencent.imui.temp.EMMessage;
import com.tencent.imui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.ArrayList;
import java.util.List;

public class EaseChatMessageList extends RelativeLayout {
    protected static final String TAG = "EaseChatMessageList";
    protected Context context;
    /**
     * Built only by parseStyle, which runs only in the constructors that receive an AttributeSet.
     * isShowUserNick and setShowUserNick read it without a null check.
     */
    protected EaseMessageListItemStyle itemStyle;
    /**
     * Null until init(String, int, provider). Each call to that method replaces it with a new
     * adapter.
     */
    protected EaseMessageAdapter messageAdapter;
    protected ListView listView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected MessageListItemClickListener listener;
    /**
     * Stored so the adapter gets it when init(String, int, provider) runs later.
     */
    protected String toChatUsername;
    protected int chatType;
    protected String inquiryId;
    protected View headerView;//待接诊页面布局

    public EaseChatMessageList(Context context) {
        super(context);
        init(context);
    }

    public EaseChatMessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs before init(context) so the item style exists when the adapter is later given it.
        parseStyle(context, attrs);
        init(context);
    }

    public EaseChatMessageList(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    private void init(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.tencent_chat_message_list, this);
        swipeRefreshLayout = view.findViewById(R.id.chat_swipe_layout);
        listView = view.findViewById(R.id.list);
        // Inflated with a null root, so it is not attached to anything here. showHeaderView adds
        // it to the list.
        headerView = LayoutInflater.from(context).inflate(R.layout.tencent_fragment_waiting_reception, null);
    }

    public View getHeaderView() {
        return headerView;
    }


    public EMMessage getItem(int position) {
        // Delegates to the adapter without a null check, so init(String, int, provider) must have
        // run first.
        return messageAdapter.getItem(position);
    }

    public ListView getListView() {
        return listView;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    public boolean isShowUserNick() {
        return this.itemStyle.isShowUserNick();
    }

    public void loadMessageList(List<EMMessage> messages, boolean overwrite) {
        if (messageAdapter != null) {
            messageAdapter.loadMessageList(messages, overwrite);
        }
    }

    /**
     * Wraps one message in a new single-item list and passes the overwrite flag to the list
     * overload unchanged.
     */
    public void loadMessageList(EMMessage emMessage, boolean overwrite) {
        List<EMMessage> messages = new ArrayList<>();
        messages.add(emMessage);
        loadMessageList(messages, overwrite);
    }

    protected void parseStyle(Context context, AttributeSet attrs) {
        // Defaults: avatars shown, nicknames hidden, and null bubble drawables when those
        // attributes are absent.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EaseChatMessageList);
        EaseMessageListItemStyle.Builder itemStyleBuilder = new EaseMessageListItemStyle.Builder();
        itemStyleBuilder.showAvatar(ta.getBoolean(R.styleable.EaseChatMessageList_msgListShowUserAvatar, true))
                .showUserNick(ta.getBoolean(R.styleable.EaseChatMessageList_msgListShowUserNick, false))
                .myBubbleBg(ta.getDrawable(R.styleable.EaseChatMessageList_msgListMyBubbleBackground))
                .otherBuddleBg(ta.getDrawable(R.styleable.EaseChatMessageList_msgListOtherBubbleBackground));
        this.itemStyle = itemStyleBuilder.build();
        // Released only after build(), once every attribute has been read.
        ta.recycle();
    }

    public void refresh() {
        if (this.messageAdapter != null) {
            messageAdapter.refresh();
        }

    }

    public void refreshHistoryMessage(List<EMMessage> msgList, boolean selectLast) {
        if (this.messageAdapter != null) {
            this.messageAdapter.addHistoryList(msgList, selectLast);
        }

    }


    public void refreshSeekTo(int position) {
        if (this.messageAdapter != null) {
            messageAdapter.refreshSeekTo(position);
        }

    }


    public void refreshSelectLast() {
        if (this.messageAdapter != null) {
            messageAdapter.refreshSelectLast();
        }

    }

    public void removeItem(int position) {
        if (this.messageAdapter != null) {
            messageAdapter.removeItem(position);
        }

    }


    public void setCustomChatRowProvider(EaseCustomChatRowProvider rowProvider) {
        if (this.messageAdapter != null) {
            this.messageAdapter.setCustomChatRowProvider(rowProvider);
        }

    }

    public void setInquiryId(String inquiryId) {
        // Kept in the field as well as passed to the adapter, so a later init(String, int,
        // provider) still applies it.
        this.inquiryId = inquiryId;
        if (this.messageAdapter != null) {
            this.messageAdapter.setInquiryId(inquiryId);
        }

    }

    public void setItemClickListener(MessageListItemClickListener listener) {
        // Same pattern as setInquiryId: stored for a future adapter and also passed to the current
        // one if it exists.
        this.listener = listener;
        if (this.messageAdapter != null) {
            this.messageAdapter.setItemClickListener(listener);
        }

    }

    public void setShowUserNick(boolean showUserNick) {
        this.itemStyle.setShowUserNick(showUserNick);
    }

    public void setToChatAvatar(int avatarRes, int inquiryType) {
        if (this.messageAdapter != null) {
            this.messageAdapter.setToChatAvatar(avatarRes, inquiryType);
        }

    }

    public void showHeaderView() {
        // Adds the header only when the list has no header at all, so repeated calls do not stack
        // copies of it.
        if (headerView != null && listView != null && listView.getHeaderViewsCount() == 0) {
            listView.addHeaderView(headerView);
        }

    }


    public void updateMessage(EMMessage emMessage) {
        if (this.messageAdapter != null) {
            messageAdapter.updateMessage(emMessage);
        }

    }

    /**
     * Creates a fresh adapter bound to this list and applies the stored inquiry id, item style,
     * click listener and row provider before attaching it.
     */
    public void init(String toChatUsername, int chatType, EaseCustomChatRowProvider customChatRowProvider) {
        this.chatType = chatType;
        this.toChatUsername = toChatUsername;
        this.messageAdapter = new EaseMessageAdapter(context, toChatUsername, chatType, this.listView);
        this.messageAdapter.setInquiryId(inquiryId);
        this.messageAdapter.setItemStyle(this.itemStyle);
        this.messageAdapter.setItemClickListener(this.listener);
        this.messageAdapter.setCustomChatRowProvider(customChatRowProvider);
        this.listView.setAdapter(this.messageAdapter);
        // Runs after setAdapter, so the adapter can move the list to the newest message.
        this.refreshSelectLast();
    }

    /**
     * Implemented by the host to react to taps and long presses on avatars and bubbles, resend
     * requests and in-progress messages.
     */
    public interface MessageListItemClickListener {
        /***
         * 点击图像
         * @param username
         */
        void onUserAvatarClick(String username);

        /***
         * 长按图像
         * @param username
         */
        void onUserAvatarLongClick(String username);

        /***
         * 消息点击
         * @param message
         */
        boolean onBubbleClick(EMMessage message);

        /***
         * 消息长点
         * @param message
         */
        void onBubbleLongClick(EMMessage message);

        /***
         * 重新发送
         * @param message
         * @param position
         */
        boolean onResendClick(EMMessage message, int position);

        /***
         * 消息发送中
         * @param message
         */
        void onMessageInProgress(EMMessage message);

    }
}
