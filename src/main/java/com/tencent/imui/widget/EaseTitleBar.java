/*
 * Title bar that inflates its layout into itself and exposes setters passing straight through to
 * the back image, the title text and the right text view.
 */
package com.tencent.imui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.imui.R;

/**
 * 聊天页标题栏：左侧返回，中间标题，右侧文字按钮（默认隐藏）
 */
public class EaseTitleBar extends RelativeLayout {
    protected ImageView leftLayout;
    protected TextView titleView;
    protected TextView rightLayout;

    public EaseTitleBar(Context context) {
        this(context, null);
    }

    public EaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.tencent_widget_title_bar, this);
        // findViewById gives null if the layout lacks one of these ids, and the matching setter
        // would then throw NullPointerException.
        leftLayout = findViewById(R.id.left_layout);
        titleView = findViewById(R.id.title);
        rightLayout = findViewById(R.id.right_layout);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setLeftLayoutClickListener(OnClickListener listener) {
        leftLayout.setOnClickListener(listener);
    }

    public void setRightLayoutClickListener(OnClickListener listener) {
        rightLayout.setOnClickListener(listener);
    }

    public void setRightLayoutVisibility(int visibility) {
        // Takes View.VISIBLE, INVISIBLE or GONE; the right text gets touches only while visible.
        rightLayout.setVisibility(visibility);
    }

    public void setRightText(String text) {
        rightLayout.setText(text);
    }
}
