/*
 * Holds what every input bar shares: the listener subclasses report to, the host activity and the
 * input method service used to hide the keyboard.
 */
package com.tencent.imui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

/**
 * 输入栏的基类：把发送、切换、按住说话等事件交给 EaseChatPrimaryMenuListener
 */
public abstract class EaseChatPrimaryMenuBase extends RelativeLayout {
    /**
     * Null until setChatPrimaryMenuListener is called; subclasses check it before each call.
     */
    protected EaseChatPrimaryMenuListener listener;
    protected Activity activity;
    protected InputMethodManager inputManager;

    public EaseChatPrimaryMenuBase(Context context) {
        this(context, null);
    }

    public EaseChatPrimaryMenuBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast requires the view to be created with an Activity context; any other context
        // fails here with ClassCastException.
        activity = (Activity) context;
        inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void setChatPrimaryMenuListener(EaseChatPrimaryMenuListener listener) {
        this.listener = listener;
    }

    /**
     * 收起软键盘
     */
    public void hideKeyboard() {
        // Skipped when the window's soft input mode is exactly the hidden state or when no view
        // has focus, since hiding needs the focused view's window token.
        if (activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                && activity.getCurrentFocus() != null) {
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 在输入框光标处插入文字
     */
    public abstract void onTextInsert(CharSequence text);

    public interface EaseChatPrimaryMenuListener {
        void onSendBtnClicked(String content);

        void onToggleExtendClicked();

        void onToggleEmojiconClicked();

        void onToggleVoiceBtnClicked();

        void onEditTextClicked();

        boolean onPressToSpeakBtnTouch(View v, MotionEvent event);

        void onTyping(CharSequence s, int start, int before, int count);
    }
}
