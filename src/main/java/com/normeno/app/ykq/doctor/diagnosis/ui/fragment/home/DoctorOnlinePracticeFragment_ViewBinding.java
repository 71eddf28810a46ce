/*
 * ButterKnife binding for DoctorOnlinePracticeFragment. The constructor looks up wb_h5 and
 * tv_error in the inflated view and assigns them to the fragment's fields, and the lookup fails if
 * either view is missing or of the wrong type. unbind clears those fields again.
 */
package com.normeno.app.ykq.doctor.diagnosis.ui.fragment.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.normeno.app.ykq.doctor.diagnosis.R;
import com.normeno.app.ykq.doctor.diagnosis.widget.webview.YbmWebView;

public class DoctorOnlinePracticeFragment_ViewBinding implements Unbinder {
    private DoctorOnlinePracticeFragment target;

    @UiThread
    public DoctorOnlinePracticeFragment_ViewBinding(DoctorOnlinePracticeFragment target, View source) {
        this.target = target;
        target.wbH5 = Utils.findRequiredViewAsType(source, R.id.wb_h5, "field 'wbH5'", YbmWebView.class);
        target.mTvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'mTvError'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DoctorOnlinePracticeFragment target = this.target;
        // A second unbind throws, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.wbH5 = null;
        target.mTvError = null;
    }
}
