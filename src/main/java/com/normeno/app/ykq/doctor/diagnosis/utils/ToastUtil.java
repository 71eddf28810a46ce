/*
 * Shows a custom centered toast from the my_toast layout, reusing one static Toast. Each call
 * inflates a fresh view, sets the text and optional icon, and swaps that view in before showing.
 */
package com.normeno.app.ykq.doctor.diagnosis.utils;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.normeno.app.ykq.doctor.diagnosis.R;
import com.normeno.lib.util.AppContext;

public class ToastUtil {
    private static Toast toast;
    private static long lastShowTime = 0L;
    private static long currentShowTime = 0L;
    private static String lastToastText;

    public static void showToast(String msg) {
        showToastWithIcon(msg, -1);
    }

    public static void showToastWithIcon(String msg, int iconRes) {
        View layout = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.my_toast, null);
        TextView tv = layout.findViewById(R.id.tv_myToast);
        ImageView icon = layout.findViewById(R.id.iv_myToast_prompt_icon);
        // Passing -1, as showToast does, keeps the layout's default icon.
        if (iconRes != -1) {
            icon.setImageResource(iconRes);
        }
        if (toast == null) {
            toast = Toast.makeText(AppContext.getContext(), msg, Toast.LENGTH_SHORT);
            tv.setText(msg);
            toast.setView(layout);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            lastShowTime = System.currentTimeMillis();
        } else {
            currentShowTime = System.currentTimeMillis();
            // The first call does not record lastToastText, so a second call with the same text
            // still takes the else branch and records it; only the third matching call reaches the
            // time check.
            if (TextUtils.equals(msg, lastToastText)) {
                if (currentShowTime - lastShowTime > 0) {
                    tv.setText(msg);
                    toast.setView(layout);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            } else {
                toast.setView(layout);
                toast.setGravity(Gravity.CENTER, 0, 0);
                lastToastText = msg;
                tv.setText(msg);
                toast.show();
            }
        }
        // At the end of each call lastShowTime takes the time the else path recorded, which is
        // still 0 after the first call, so the check above passes whenever at least 1 ms has
        // passed since the previous call.
        lastShowTime = currentShowTime;
    }
}
