/*
 * Loading dialog built on a fixed layout and style, with a settable message.
 */
package com.normeno.lib.widgets;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.normeno.lib.R;

/**
 * 加载对话框: a spinner with a message. A touch outside does not close it.
 */
public class LoadingDialog extends Dialog {

    private TextView tvMessage;

    public LoadingDialog(Context context) {
        super(context, R.style.LibLoadingDialog);
        setContentView(R.layout.lib_dialog_loading);
        tvMessage = findViewById(R.id.lib_loading_message);
        // Only an outside touch is disabled; the back key still cancels, because Dialog is
        // cancelable by default.
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }
}
