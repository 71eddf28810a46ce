/*
 * Switches a FrameLayout between its own content children and two status views that are inflated
 * on first use and added as extra children. showLoading and showEmpty go through showOnly, which
 * hides every content child and records its visibility the first time. showContent hides the
 * status views and restores the recorded visibilities. The map is the state both paths share. The
 * retry listener is kept in a field so it reaches the empty view whether it is set before or after
 * that view exists.
 */
package com.normeno.lib.widgets.statusview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.normeno.lib.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 状态布局: shows either its own children (the content), a loading view or an empty view. The
 * content shows until another state is asked for; hidden content children get their own
 * visibility back on showContent. A tap on the empty view calls the retry listener.
 */
public class StatusViewLayout extends FrameLayout {

    private View loadingView;
    private View emptyView;
    private View.OnClickListener onRetryListener;
    /**
     * Holds each content child's visibility from before the first status switch. An entry lives
     * until showContent restores it, so moving from loading to empty keeps the original value
     * rather than GONE.
     */
    private final Map<View, Integer> contentVisibility = new HashMap<>();

    public StatusViewLayout(Context context) {
        super(context);
    }

    public StatusViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnRetryListener(View.OnClickListener listener) {
        onRetryListener = listener;
        if (emptyView != null) {
            emptyView.setOnClickListener(listener);
        }
    }

    public void showLoading() {
        if (loadingView == null) {
            // Inflated without attaching, so the view gets layout parameters built for this
            // layout, then added once; later calls reuse the same view.
            loadingView = LayoutInflater.from(getContext()).inflate(R.layout.lib_status_loading, this, false);
            addView(loadingView);
        }
        showOnly(loadingView);
    }

    public void showEmpty() {
        if (emptyView == null) {
            emptyView = LayoutInflater.from(getContext()).inflate(R.layout.lib_status_empty, this, false);
            emptyView.setOnClickListener(onRetryListener);
            addView(emptyView);
        }
        showOnly(emptyView);
    }

    public void showContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == loadingView || child == emptyView) {
                child.setVisibility(View.GONE);
            } else if (contentVisibility.containsKey(child)) {
                child.setVisibility(contentVisibility.remove(child));
            }
        }
    }

    private void showOnly(View statusView) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == loadingView || child == emptyView) {
                child.setVisibility(child == statusView ? View.VISIBLE : View.GONE);
            } else {
                if (!contentVisibility.containsKey(child)) {
                    contentVisibility.put(child, child.getVisibility());
                }
                child.setVisibility(View.GONE);
            }
        }
    }
}
