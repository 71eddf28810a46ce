/*
 * Builds a chat input area that switches between normal typing, a restart bar and an
 * accept-or-reject prompt by changing which child views are visible. The constructors inflate the
 * outer layout and find its containers. The public init() must then be called once: it inflates
 * the primary menu and the used-words panel into their containers and wires their callbacks.
 * Typing, send and press-to-speak events from the primary menu go to the ChatInputMenuListener set
 * by the caller. Used-words clicks and the restart button instead post messages on the RxBus event
 * bus. A custom primary menu must be set before init() to replace the default one.
 */
package com.tencent.imui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.imui.R;
import com.normeno.basecore.chat.ChatUsedWordsLayout;
import com.normeno.basecore.chat.UsedWordsBean;
import com.normeno.basecore.message.ImMessageBase;
import com.normeno.basecore.message.ImSimpleMessage;
import com.normeno.lib.rxbus.RxBus;

public class EaseChatInputMenu extends LinearLayout {
    private Context context;
    private Handler handler = new Handler();
    /**
     * May stay null; each forwarding callback in processChatMenu checks it before use, so events
     * are dropped until setChatInputMenuListener is called.
     */
    private ChatInputMenuListener listener;

    protected EaseChatExtendMenu chatExtendMenu;
    protected FrameLayout chatExtendMenuContainer;
    protected EaseChatPrimaryMenuBase chatPrimaryMenu;
    protected LayoutInflater layoutInflater;
    FrameLayout primaryMenuContainer;
    FrameLayout usedWordsContainer;
    protected ChatUsedWordsLayout chatUsedWordsLayout;
    /**
     * Set at the end of init() so a second call returns early, instead of adding chatPrimaryMenu
     * and chatUsedWordsLayout to their containers again, which Android rejects for a view that
     * already has a parent.
     */
    private boolean inited;
    protected FrameLayout topButtonContainer;

    protected LinearLayout mRestart;
    protected RelativeLayout mTakeInquiry;
    protected TextView mTvTakeInquiryHint;
    protected Button mBtnRestart;
    protected TextView mTvRestart;

    public EaseChatInputMenu(Context context) {
        super(context);
        init(context, null);
    }

    public EaseChatInputMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EaseChatInputMenu(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    /**
     * need call this
     **/
    @SuppressLint("InflateParams")
    public void init() {
        if (inited) return;
        // The default is inflated only when setCustomPrimaryMenu has not supplied a menu. The
        // layout's root must be an EaseChatPrimaryMenu because of the cast.
        if (chatPrimaryMenu == null) {
            chatPrimaryMenu = (EaseChatPrimaryMenu) layoutInflater.inflate(R.layout.tencent_layout_chat_primary_menu, null);
        }
        primaryMenuContainer.addView(chatPrimaryMenu);
        // Must run after chatPrimaryMenu is assigned, because processChatMenu calls
        // setChatPrimaryMenuListener on it.
        processChatMenu();
        chatExtendMenu.init();

        if (chatUsedWordsLayout == null) {
            chatUsedWordsLayout = (ChatUsedWordsLayout) layoutInflater.inflate(R.layout.layout_chat_usedwords, null);
            chatUsedWordsLayout.setOnClickCallback(new ChatUsedWordsLayout.Listener() {
                @Override
                public void onBackClicked() {
                    hideUsedWordsContainer();
                }

                @Override
                public void onUsedWordItemClicked(String content) {
                    // Each tapped phrase is posted as a simple message carrying its text and a
                    // fixed type code. Nothing in this class inserts it into the text field.
                    ImMessageBase msg = new ImSimpleMessage();
                    msg.type = 100010;
                    msg.content = content;
                    RxBus.getDefault().post(msg);
                }

                @Override
                public void onAddUsedWordClicked(int index) {
                    // Posted under its own key with the slot index boxed as an Integer, so
                    // subscribers to that key receive the index.
                    RxBus.getDefault().post(10028, new Integer(index));
                }

                @Override
                public void onManageClicked() {
                    RxBus.getDefault().post(10027);
                }
            });
        }
        usedWordsContainer.addView(chatUsedWordsLayout);
        inited = true;
    }

    /**
     * Runs from every constructor, before the public init(). It fills all the container and button
     * fields that the other methods dereference without null checks.
     */
    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        // Passing this as the root attaches the inflated children directly to this LinearLayout,
        // which is why findViewById below can find them.
        layoutInflater.inflate(R.layout.tencent_widget_chat_input_menu, this);

        primaryMenuContainer = findViewById(R.id.primary_menu_container);
        // The used-words panel is hosted in the container with the emojicon id.
        // showUsedWordsContainer and hideUsedWordsContainer toggle it against the extend menu.
        usedWordsContainer = findViewById(R.id.emojicon_menu_container);
        chatExtendMenuContainer = findViewById(R.id.extend_menu_container);
        topButtonContainer = findViewById(R.id.top_button_container);

        mRestart = findViewById(R.id.restart);
        mTakeInquiry = findViewById(R.id.ll_take_inquiry);
        mTvTakeInquiryHint = findViewById(R.id.tv_take_inquiry_hint);
        mBtnRestart = findViewById(R.id.btn_restart);
        mTvRestart = findViewById(R.id.tv_restart);
        // The restart button talks to the rest of the app only through the event bus: it posts a
        // fixed message under a fixed key, not through the listener.
        mBtnRestart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ImMessageBase base = new ImMessageBase();
                base.type = 100019;
                base.content = "ddd";
                RxBus.getDefault().post(10013, base);
            }
        });
        chatExtendMenu = findViewById(R.id.extend_menu);
    }

    public EaseChatExtendMenu getExtendMenu() {
        return chatExtendMenu;
    }

    public EaseChatPrimaryMenuBase getPrimaryMenu() {
        return chatPrimaryMenu;
    }


    public void hideMessageContainer(long delayMillis) {
        // Enters the restart state by hiding the top buttons, both input menus and the
        // take-inquiry prompt, and showing only the restart bar. showMessageContainer undoes each
        // of these.
        topButtonContainer.setVisibility(GONE);
        mRestart.setVisibility(VISIBLE);
        chatPrimaryMenu.setVisibility(GONE);
        chatExtendMenu.setVisibility(GONE);
        chatExtendMenuContainer.setVisibility(GONE);
        hideTakeInquireLayout();
    }

    public void hideTakeInquireLayout() {
        mTakeInquiry.setVisibility(GONE);
    }


    public void hideUsedWordsContainer() {
        // Reverses showUsedWordsContainer. The extend menu and the used-words panel are shown one
        // at a time in place of each other.
        chatExtendMenu.setVisibility(VISIBLE);
        usedWordsContainer.setVisibility(GONE);
    }

    public void hideVoiceButton() {
        // chatPrimaryMenu is null until init() runs, unless a custom menu was set. The call is
        // skipped in that case.
        if (chatPrimaryMenu != null) {
            ((EaseChatPrimaryMenu) chatPrimaryMenu).hideVoiceButton();
        }
    }

    public void insertText(String text) {
        // Relies on init() having set the primary menu. The text is handed to the menu's own
        // onTextInsert.
        getPrimaryMenu().onTextInsert(text);
    }

    /**
     * Returns false when the press was used to close the visible extend container, and true when
     * the caller should handle back itself.
     */
    public boolean onBackPressed() {
        if (chatExtendMenuContainer.getVisibility() == View.VISIBLE) {
            hideExtendMenuContainer();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Bridges primary-menu events to this class and the outer listener. The voice toggle and a tap
     * on the edit text both close the extend container, and the expand and emoji toggles go to
     * toggleMore and toggleEmojicon.
     */
    protected void processChatMenu() {
        chatPrimaryMenu.setChatPrimaryMenuListener(new EaseChatPrimaryMenuBase.EaseChatPrimaryMenuListener() {

            @Override
            public void onSendBtnClicked(String content) {
                if (listener != null) {
                    listener.onSendMessage(content);
                }
            }

            @Override
            public void onToggleExtendClicked() {
                toggleMore();
            }

            @Override
            public void onToggleEmojiconClicked() {
                toggleEmojicon();
            }

            @Override
            public void onToggleVoiceBtnClicked() {
                hideExtendMenuContainer();
            }

            @Override
            public void onEditTextClicked() {
                hideExtendMenuContainer();
            }

            @Override
            public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
                // Reports the touch as not consumed when no listener is set.
                return listener != null && listener.onPressToSpeakBtnTouch(v, event);
            }

            @Override
            public void onTyping(CharSequence s, int start, int before, int count) {
                if (listener != null) {
                    listener.onTyping(s, start, before, count);
                }
            }
        });
    }

    /**
     * Both overloads pass straight to the extend menu: this one takes the item name as a string,
     * the next as a string resource id.
     */
    public void registerExtendMenuItem(String name, int drawableRes, int itemId, EaseChatExtendMenu.EaseChatExtendMenuItemClickListener listener) {
        chatExtendMenu.registerMenuItem(name, drawableRes, itemId, listener);
    }

    public void registerExtendMenuItem(int nameRes, int drawableRes, int itemId, EaseChatExtendMenu.EaseChatExtendMenuItemClickListener listener) {
        chatExtendMenu.registerMenuItem(nameRes, drawableRes, itemId, listener);
    }

    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        this.listener = listener;
    }

    /**
     * Takes effect only when called before init(). init() then skips inflating the default menu
     * and adds this one to the primary container instead.
     */
    public void setCustomPrimaryMenu(EaseChatPrimaryMenuBase chatPrimaryMenu) {
        this.chatPrimaryMenu = chatPrimaryMenu;
    }


    /**
     * A null view is ignored. Otherwise the new view replaces whatever the top container held
     * before.
     */
    public void setTopButtonContainer(View view) {
        if (view != null) {
            topButtonContainer.removeAllViews();
            topButtonContainer.addView(view);
        }
    }

    public void showMessageContainer() {
        // Returns to the normal input state by reversing each visibility change made by
        // hideMessageContainer, including hiding the take-inquiry prompt.
        topButtonContainer.setVisibility(VISIBLE);
        mRestart.setVisibility(GONE);
        chatPrimaryMenu.setVisibility(VISIBLE);
        chatExtendMenu.setVisibility(VISIBLE);
        chatExtendMenuContainer.setVisibility(VISIBLE);
        hideTakeInquireLayout();
    }

    /**
     * waitedMinutes is how long the patient has waited, in minutes. It is shown as hours and minutes,
     * with the numbers in red through Html.fromHtml.
     */
    public void showTakeInquireLayout(long waitedMinutes, OnClickListener acceptListener, OnClickListener rejectListener) {
        mRestart.setVisibility(GONE);
        chatPrimaryMenu.setVisibility(GONE);
        chatExtendMenu.setVisibility(GONE);
        chatExtendMenuContainer.setVisibility(GONE);
        mTakeInquiry.setVisibility(VISIBLE);
        // The accept and reject handlers are set again on each call, replacing those from any
        // earlier call.
        findViewById(R.id.tv_take_inquiry).setOnClickListener(acceptListener);
        findViewById(R.id.tv_reject_inquiry).setOnClickListener(rejectListener);

        // A wait of 0 is shown as 1 minute, so the hint never reads zero.
        if (waitedMinutes == 0) {
            waitedMinutes = 1;
        }

        String spanString = "";
        // Under 60 the wait is shown in minutes only. Otherwise hours come from integer division
        // and the remainder is added only when it is nonzero. For example, 125 gives 2 hours 5
        // minutes, while 120 gives just 2 hours.
        if (waitedMinutes < 60) {
            spanString += "<font color='red'>" + waitedMinutes + "</font> 分钟";
        } else {
            spanString += "<font color='red'>" + waitedMinutes / 60 + "</font> 小时 ";
            if (waitedMinutes % 60 > 0) {
                spanString += "<font color='red'>" + waitedMinutes % 60 + "</font> 分钟 ";
            }
        }
        mTvTakeInquiryHint.setText(Html.fromHtml("患者已经等待 " + spanString + "，请尽快接诊，超过24小时未接诊，系统将自动退诊"));
    }

    /**
     * Requires init(), which creates chatUsedWordsLayout. The extend menu is hidden while the
     * phrase panel shows the given data.
     */
    public void showUsedWordsContainer(UsedWordsBean usedWordsBean) {
        chatExtendMenu.setVisibility(GONE);
        usedWordsContainer.setVisibility(VISIBLE);
        chatUsedWordsLayout.setData(usedWordsBean);
    }

    protected void toggleEmojicon() {
    }

    protected void toggleMore() {
    }

    public void hideExtendMenuContainer() {
    }

    private void hideKeyboard() {
        chatPrimaryMenu.hideKeyboard();
    }

    /**
     * Implemented by the host screen. processChatMenu forwards send, typing and press-to-speak
     * events to it.
     */
    public interface ChatInputMenuListener {
        void onSendMessage(String content);

        void onTyping(CharSequence s, int start, int before, int count);

        boolean onPressToSpeakBtnTouch(View v, MotionEvent event);
    }
}
