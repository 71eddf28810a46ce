/*
 * Success-side consumer paired with ErrorConsumer. It dismisses the loading dialog unless
 * showLoading is set, marks an active refresh or load-more as successful, and then hands the item
 * to onData. Targets that are neither BaseCompatFragment nor BaseCompatActivity, or that have no
 * refreshLayout, skip the refresh step.
 */
package com.normeno.app.ykq.doctor.diagnosis.net.observer;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.normeno.lib.base.activity.BaseCompatActivity;
import com.normeno.lib.base.fragment.BaseCompatFragment;
import com.normeno.lib.mvp.BaseView;

import io.reactivex.functions.Consumer;

public abstract class RefreshConsumer<T> implements Consumer<T> {
    private BaseView target;
    /**
     * When true, accept leaves the dialog showing.
     */
    private boolean showLoading;

    public RefreshConsumer(BaseView target) {
        this(target, false);
    }

    /**
     * Shows loadingMsg as soon as the consumer is built. showLoading stays false, so the first
     * accept dismisses the dialog.
     */
    public RefreshConsumer(BaseView target, String loadingMsg) {
        this.target = target;
        if (loadingMsg != null) {
            target.showMessage(loadingMsg);
        }
    }

    public RefreshConsumer(BaseView target, boolean showLoading) {
        this.target = target;
        this.showLoading = showLoading;
    }

    /**
     * Same dispatch as ErrorConsumer: finishRefresh when Refreshing, finishLoadMore when Loading,
     * otherwise nothing.
     */
    private void finishRefresh(boolean success) {
        if (target instanceof BaseCompatFragment) {
            BaseCompatFragment v = (BaseCompatFragment) target;
            if (v.refreshLayout != null) {
                if (v.refreshLayout.getState() == RefreshState.Refreshing) {
                    v.refreshLayout.finishRefresh(success);
                } else if (v.refreshLayout.getState() == RefreshState.Loading) {
                    v.refreshLayout.finishLoadMore(success);
                }
            }
        } else if (target instanceof BaseCompatActivity) {
            BaseCompatActivity v = (BaseCompatActivity) target;
            if (v.refreshLayout != null) {
                if (v.refreshLayout.getState() == RefreshState.Refreshing) {
                    v.refreshLayout.finishRefresh(success);
                } else if (v.refreshLayout.getState() == RefreshState.Loading) {
                    v.refreshLayout.finishLoadMore(success);
                }
            }
        }
    }

    @Override
    public void accept(T t) throws Exception {
        // A null target skips onData entirely, so the item is dropped.
        if (target == null) {
            return;
        }
        if (!showLoading) {
            target.dismissDialog();
        }
        // The refresh indicator is closed before onData runs.
        finishRefresh(true);
        onData(t);
    }

    public abstract void onData(T t);
}
