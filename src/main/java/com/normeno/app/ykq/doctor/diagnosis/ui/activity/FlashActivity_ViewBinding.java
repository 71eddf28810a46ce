/*
 * Binds FlashActivity's three views by id and sends clicks on the skip area to its onClick; unbind
 * undoes each of these assignments.
 */
package com.normeno.app.ykq.doctor.diagnosis.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.normeno.app.ykq.doctor.diagnosis.R;

public class FlashActivity_ViewBinding implements Unbinder {
    private FlashActivity target;

    private View llSkipView;

    @UiThread
    public FlashActivity_ViewBinding(FlashActivity target) {
        // Uses the window's decor view as the root for the id lookups.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FlashActivity_ViewBinding(final FlashActivity target, View source) {
        this.target = target;

        View view;
        target.tvCountDown = Utils.findRequiredViewAsType(source, R.id.tv_count_down, "field 'tvCountDown'", TextView.class);
        // Looked up as a plain View and kept in llSkipView, so unbind can remove the click
        // listener later.
        view = Utils.findRequiredView(source, R.id.ll_skip, "field 'llSkip' and method 'onClick'");
        target.llSkip = Utils.castView(view, R.id.ll_skip, "field 'llSkip'", LinearLayout.class);
        llSkipView = view;
        // DebouncingOnClickListener drops clicks that come right after one it has handled, so a
        // fast double tap on skip navigates only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.rlAdView = Utils.findRequiredViewAsType(source, R.id.rl_ad_view, "field 'rlAdView'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FlashActivity target = this.target;
        // target is cleared just below, so a second call to unbind fails here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvCountDown = null;
        target.llSkip = null;
        target.rlAdView = null;

        // Removes the listener so the view no longer holds the anonymous class that refers to the
        // activity.
        llSkipView.setOnClickListener(null);
        llSkipView = null;
    }
}
