/*
 * Connects AboutUsActivity's version TextView to its field and clears it again. One binding object
 * holds one activity until unbind runs, and a second unbind throws.
 */
package com.normeno.app.ykq.doctor.diagnosis.ui.activity.personal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.normeno.app.ykq.doctor.diagnosis.R;

/**
 * Binds the version text only; there are no click handlers.
 */
public class AboutUsActivity_ViewBinding implements Unbinder {
    private AboutUsActivity target;

    @UiThread
    public AboutUsActivity_ViewBinding(AboutUsActivity target) {
        // The window's decor view is the search root, so the lookup covers the whole activity
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AboutUsActivity_ViewBinding(AboutUsActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has another type, so
        // mVersion is never left null by binding.
        target.mVersion = Utils.findRequiredViewAsType(source, R.id.tv_about_version, "field 'mVersion'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AboutUsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mVersion = null;
    }
}
