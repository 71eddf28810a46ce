/*
 * Concrete input bar: the constructor inflates the layout into this view and wires every button to
 * onClick, which dispatches on view id to the mode switches or to the listener inherited from
 * EaseChatPrimaryMenuBase. The visibility of the six views is the only mode state: setModeVoice
 * and setModeKeyboard flip them as sets, and showSendOrMore picks send or more from the input's
 * text after each edit.
 */
package com.tencent.imui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.tencent.imui.R;

/**
 * 默认输入栏：文字输入与"按住说话"两种模式。输入框有文字时显示发送按钮，否则显示更多按钮
 */
public class EaseChatPrimaryMenu extends EaseChatPrimaryMenuBase implements View.OnClickListener {
    private EditText editText;
    private View buttonSetModeKeyboard;
    private View buttonSetModeVoice;
    private View buttonPressToSpeak;
    private View buttonMore;
    private View buttonSend;

    public EaseChatPrimaryMenu(Context context) {
        this(context, null);
    }

    public EaseChatPrimaryMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The two-argument inflate attaches the layout's views as children of this view, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.tencent_widget_chat_primary_menu, this);
        editText = findViewById(R.id.et_sendmessage);
        buttonSetModeKeyboard = findViewById(R.id.btn_set_mode_keyboard);
        buttonSetModeVoice = findViewById(R.id.btn_set_mode_voice);
        buttonPressToSpeak = findViewById(R.id.btn_press_to_speak);
        buttonMore = findViewById(R.id.btn_more);
        buttonSend = findViewById(R.id.btn_send);

        buttonSend.setOnClickListener(this);
        buttonSetModeKeyboard.setOnClickListener(this);
        buttonSetModeVoice.setOnClickListener(this);
        buttonMore.setOnClickListener(this);
        editText.setOnClickListener(this);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including the clear after sending, so the send button hides
                // as soon as the text is emptied.
                showSendOrMore();
                if (listener != null) {
                    listener.onTyping(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        buttonPressToSpeak.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // With no listener the touch is not consumed, so the button gets no further events
                // of that gesture.
                return listener != null && listener.onPressToSpeakBtnTouch(v, event);
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_send) {
            String content = editText.getText().toString();
            // The input is cleared before the listener runs, even when there is no listener;
            // whitespace-only text is not empty and is still sent.
            editText.setText("");
            if (listener != null && !TextUtils.isEmpty(content)) {
                listener.onSendBtnClicked(content);
            }
        } else if (id == R.id.btn_set_mode_voice) {
            setModeVoice();
            if (listener != null) {
                listener.onToggleVoiceBtnClicked();
            }
        } else if (id == R.id.btn_set_mode_keyboard) {
            // Switching back to the keyboard does not notify the listener; only the switch to
            // voice does.
            setModeKeyboard();
        } else if (id == R.id.btn_more) {
            if (listener != null) {
                listener.onToggleExtendClicked();
            }
        } else if (id == R.id.et_sendmessage) {
            if (listener != null) {
                listener.onEditTextClicked();
            }
        }
    }

    /**
     * 切到按住说话：收起键盘，输入框换成说话按钮
     */
    protected void setModeVoice() {
        hideKeyboard();
        buttonSetModeVoice.setVisibility(View.GONE);
        buttonSetModeKeyboard.setVisibility(View.VISIBLE);
        editText.setVisibility(View.GONE);
        buttonPressToSpeak.setVisibility(View.VISIBLE);
        buttonSend.setVisibility(View.GONE);
        // The text box is hidden, so the more button is the one shown in voice mode whatever text
        // remains in it.
        buttonMore.setVisibility(View.VISIBLE);
    }

    /**
     * 切回文字输入
     */
    protected void setModeKeyboard() {
        buttonSetModeKeyboard.setVisibility(View.GONE);
        buttonSetModeVoice.setVisibility(View.VISIBLE);
        buttonPressToSpeak.setVisibility(View.GONE);
        editText.setVisibility(View.VISIBLE);
        // Text typed earlier is kept, so showSendOrMore may bring back the send button at once.
        editText.requestFocus();
        showSendOrMore();
    }

    private void showSendOrMore() {
        boolean hasText = !TextUtils.isEmpty(editText.getText());
        buttonSend.setVisibility(hasText ? View.VISIBLE : View.GONE);
        buttonMore.setVisibility(hasText ? View.GONE : View.VISIBLE);
    }

    /**
     * 不能发语音时隐藏语音切换按钮，并回到文字输入
     */
    public void hideVoiceButton() {
        setModeKeyboard();
        // Must come after setModeKeyboard, which makes this button visible again.
        buttonSetModeVoice.setVisibility(View.GONE);
    }

    @Override
    public void onTextInsert(CharSequence text) {
        if (editText.getVisibility() != View.VISIBLE) {
            setModeKeyboard();
        }
        // Inserts at the selection start; a selected range is kept and the new text goes before
        // it.
        int start = editText.getSelectionStart();
        Editable editable = editText.getEditableText();
        editable.insert(start, text);
    }
}
