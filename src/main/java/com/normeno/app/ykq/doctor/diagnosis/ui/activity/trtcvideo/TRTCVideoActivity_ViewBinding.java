/*
 * Binds three views of TRTCVideoActivity by id, routes their clicks to the activity's single
 * onClick(View), and releases them in unbind. The constructor looks each view up in the given root
 * and fails if one is missing. unbind may run only once and clears both the listeners and the
 * references.
 */
package com.normeno.app.ykq.doctor.diagnosis.ui.activity.trtcvideo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.normeno.app.ykq.doctor.diagnosis.R;

public class TRTCVideoActivity_ViewBinding implements Unbinder {
    private TRTCVideoActivity target;

    private View viewVoiceHangUp;
    private View viewVideoToOpenRx;
    private View viewVideoSmall;

    @UiThread
    public TRTCVideoActivity_ViewBinding(TRTCVideoActivity target) {
        // Uses the window's decor view as the root, so the ids are searched across the whole
        // activity layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TRTCVideoActivity_ViewBinding(final TRTCVideoActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent; the description string appears in that
        // error message.
        view = Utils.findRequiredView(source, R.id.tv_voice_hang_up, "method 'onClick'");
        viewVoiceHangUp = view;
        // DebouncingOnClickListener drops clicks that arrive before the previous click has been
        // processed.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_video_to_open_rx, "method 'onClick'");
        viewVideoToOpenRx = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_video_small, "method 'onClick'");
        viewVideoSmall = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        // A second unbind throws, because target is nulled on the first call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        // Clearing the listeners drops the anonymous classes' captured references to the activity.
        viewVoiceHangUp.setOnClickListener(null);
        viewVoiceHangUp = null;
        viewVideoToOpenRx.setOnClickListener(null);
        viewVideoToOpenRx = null;
        viewVideoSmall.setOnClickListener(null);
        viewVideoSmall = null;
    }
}
