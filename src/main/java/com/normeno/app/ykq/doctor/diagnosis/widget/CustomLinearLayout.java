/*
 * Uses only the bottom system-window inset, such as the navigation bar or keyboard, as padding and
 * zeroes the left, top and right ones, both on the older fitSystemWindows path and on the
 * WindowInsets path.
 */
package com.normeno.app.ykq.doctor.diagnosis.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.LinearLayout;

public class CustomLinearLayout extends LinearLayout {
    public CustomLinearLayout(Context context) {
        super(context);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            insets.left = 0;
            insets.top = 0;
            insets.right = 0;
        }
        return super.fitSystemWindows(insets);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT_WATCH)
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            // WindowInsets cannot be modified, so a copy is made keeping only the bottom value
            // before the superclass consumes it.
            insets=insets.replaceSystemWindowInsets(0,0,0,insets.getSystemWindowInsetBottom());

            insets=super.onApplyWindowInsets(insets);
        }
        return insets;

    }
}
