/*
 * Text view that decides per gesture between drag and click: the down point and the touch slop
 * decide when a drag starts, and lastX and lastY carry the previous finger position so each move
 * shifts the view by the step since then.
 */
package com.tencent.imui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 可拖动的悬浮文字按钮（问诊倒计时）：拖动时跟随手指、不出父布局，没有拖动的轻点算作点击
 */
public class DragFloatActionButton extends AppCompatTextView {
    private final int touchSlop;
    private float lastX;
    private float lastY;
    private float downX;
    private float downY;
    private boolean isDrag;
    /**
     * Own listener type, called from onTouchEvent on a lift without drag; it is separate from
     * View's click listener.
     */
    private OnClickListener clickListener;

    public DragFloatActionButton(Context context) {
        this(context, null);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Screen coordinates are used because the view itself moves; coordinates relative to it
        // would shift under the finger.
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDrag = false;
                downX = lastX = rawX;
                downY = lastY = rawY;
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement under the slop on both axes stays a possible tap; once either axis
                // reaches it, isDrag stays true until the next down.
                if (!isDrag && Math.abs(rawX - downX) < touchSlop && Math.abs(rawY - downY) < touchSlop) {
                    break;
                }
                isDrag = true;
                View parent = (View) getParent();
                // Clamped to [0, parent width minus own width]: with parent 1080, width 200, x 900
                // and a step of +50, x becomes 880.
                float x = Math.max(0, Math.min(getX() + rawX - lastX, parent.getWidth() - getWidth()));
                float y = Math.max(0, Math.min(getY() + rawY - lastY, parent.getHeight() - getHeight()));
                setX(x);
                setY(y);
                lastX = rawX;
                lastY = rawY;
                break;
            case MotionEvent.ACTION_UP:
                if (!isDrag && clickListener != null) {
                    clickListener.onClick();
                }
                break;
            default:
                break;
        }
        // Returning true for every action keeps the whole gesture in this view; a cancel reaches
        // default and gives no click.
        return true;
    }

    public interface OnClickListener {
        void onClick();
    }
}
