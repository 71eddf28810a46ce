/*
 * Static view helpers: a global fast-click guard, batch visibility changes with an optional
 * animation, and a regex input filter.
 */
package com.normeno.lib.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;

import java.util.regex.Pattern;

public class ViewUtils {
    public static final String ALPHANUMERIC_PATTERN = "^[a-zA-Z0-9]+$";

    private static final int CLICK_INTERVAL = 500;

    private static long lastClickTime; // 上一次点击的时间

    /**
     * 判断如果是快速点击, 就不允许点击
     */
    public static boolean isClickAllowed() {
        long currentTime = System.currentTimeMillis();
        // One timestamp is shared by every caller and is updated even on rejection. Taps 300 ms
        // apart are all refused after the first, since each gap is measured from the previous tap.
        boolean isClickAllow = currentTime - lastClickTime >= CLICK_INTERVAL;
        lastClickTime = currentTime;
        return isClickAllow;
    }


    public static void setVisibility(int visibility, View... views) {
        setVisibility(visibility, null, views);
    }

    public static void setVisibility(int visibility, Animation anim, View... views) {
        if (views == null || views.length == 0) return;

        for (View view : views) {
            // Views already at the target visibility are skipped, and so is their animation.
            if (view.getVisibility() != visibility) {
                if (null != anim) {
                    view.startAnimation(anim);
                }
                view.setVisibility(visibility);
            }
        }
    }

    public static void addRegexFilter(EditText editText, final String regex) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only the inserted text is tested, not the resulting field. With
                // ALPHANUMERIC_PATTERN a pasted "ab-c" is refused whole, and deletions, whose
                // source is empty, always pass.
                if (!TextUtils.isEmpty(source) && !Pattern.matches(regex, source.toString())) {
                    return "";
                }
                return source;
            }
        };
        // Replaces any filters already set on the field.
        editText.setFilters(new InputFilter[]{filter});
    }
}
