/*
 * Binds FaceValidateActivity's start view to its onClick and detaches the listener on unbind. The
 * view is looked up under a given root or, in the one-argument constructor, under the window's
 * decor view. A second unbind throws IllegalStateException.
 */
package com.normeno.app.ykq.doctor.diagnosis.ui.activity.face;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.normeno.app.ykq.doctor.diagnosis.R;

public class FaceValidateActivity_ViewBinding implements Unbinder {
    private FaceValidateActivity target;

    /**
     * Retained only so unbind can remove the listener it set.
     */
    private View viewStartVert;

    @UiThread
    public FaceValidateActivity_ViewBinding(FaceValidateActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FaceValidateActivity_ViewBinding(final FaceValidateActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the layout has no view with this id, so binding must follow setting the
        // content view.
        view = Utils.findRequiredView(source, R.id.tv_start_vert, "method 'onClick'");
        viewStartVert = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FaceValidateActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first is what makes a repeated unbind hit the check above.
        this.target = null;


        viewStartVert.setOnClickListener(null);
        viewStartVert = null;
    }
}
