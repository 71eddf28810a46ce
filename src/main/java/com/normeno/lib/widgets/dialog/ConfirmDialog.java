/*
 * Wraps a plain Dialog around an inflated confirm layout. The constructor looks up the views,
 * creates the dialog, applies cancelable and the title, and sizes the window. The setters change
 * the views directly, so they work before or after show(). Only the button setters return this, so
 * only they can be chained.
 */
package com.normeno.lib.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.normeno.lib.R;

/**
 * 确认对话框: an optional title, a message and up to two buttons. The negative button sits on the
 * left and the positive one on the right; a button is shown only once it is set. The buttons do
 * not close the dialog by themselves, their listeners call dismiss().
 */
public class ConfirmDialog {

    /**
     * Kept so that initStyle can read the screen width.
     */
    private Context context;
    private Dialog dialog;
    private TextView tvTitle;
    private TextView tvMessage;
    private TextView tvNegative;
    private TextView tvPositive;

    /**
     * @param title      null or empty leaves the dialog without a title
     * @param cancelable whether the back key closes the dialog
     */
    public ConfirmDialog(Context context, String title, boolean cancelable) {
        this.context = context;
        // Inflating with a null parent drops the root's layout params, so the window size set in
        // initStyle decides the width.
        View view = LayoutInflater.from(context).inflate(R.layout.lib_dialog_confirm, null);
        tvTitle = view.findViewById(R.id.lib_dialog_title);
        tvMessage = view.findViewById(R.id.lib_dialog_message);
        tvNegative = view.findViewById(R.id.lib_dialog_negative);
        tvPositive = view.findViewById(R.id.lib_dialog_positive);

        dialog = new Dialog(context, R.style.LibDialog);
        dialog.setContentView(view);
        // The setCancelable method below can change this value later.
        dialog.setCancelable(cancelable);
        setTitle(title);
        initStyle();
    }

    /**
     * 窗口样式: transparent window background, 4/5 of the screen wide.
     */
    public void initStyle() {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // The multiply happens before the divide: on a 1080 px screen, 1080 * 4 = 4320, and
            // 4320 / 5 = 864 px.
            window.setLayout(context.getResources().getDisplayMetrics().widthPixels * 4 / 5,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setTitleVisible(boolean visible) {
        // Unlike setTitle, this can show the title view even when its text is empty.
        tvTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTitleColor(int color) {
        tvTitle.setTextColor(color);
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }

    public void setPositiveTextColor(int color) {
        tvPositive.setTextColor(color);
    }

    public ConfirmDialog setNegativeButton(String text, View.OnClickListener listener) {
        tvNegative.setText(text);
        // Setting a button again replaces both its text and its listener.
        tvNegative.setOnClickListener(listener);
        tvNegative.setVisibility(View.VISIBLE);
        return this;
    }

    public ConfirmDialog setPositiveButton(String text, View.OnClickListener listener) {
        tvPositive.setText(text);
        tvPositive.setOnClickListener(listener);
        tvPositive.setVisibility(View.VISIBLE);
        return this;
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    /**
     * Gives callers access to the underlying Dialog for things this wrapper does not cover, such
     * as dismiss listeners.
     */
    public Dialog getDialog() {
        return dialog;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
