/*
 * Binds the ClipViewLayout of CropImgActivity into its cvlRect field, and unbind clears that field
 * again. Construction must come before a single unbind, since a second unbind throws.
 */
package com.normeno.app.ykq.doctor.diagnosis.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.normeno.app.ykq.doctor.diagnosis.R;
import com.normeno.app.ykq.doctor.diagnosis.widget.cropview.ClipViewLayout;

public class CropImgActivity_ViewBinding implements Unbinder {

    private CropImgActivity target;

    @UiThread
    public CropImgActivity_ViewBinding(CropImgActivity target) {
        // Searches the whole window through the decor view.
        this(target, target.getWindow().getDecorView());
    }

    @Override
    @CallSuper
    public void unbind() {
        CropImgActivity target = this.target;
        // Blocks a second unbind.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.cvlRect = null;
    }

    @UiThread
    public CropImgActivity_ViewBinding(CropImgActivity target, View source) {
        this.target = target;

        // Throws if the layout lacks R.id.cvl_rect or the view is not a ClipViewLayout.
        target.cvlRect = Utils.findRequiredViewAsType(source, R.id.cvl_rect, "field 'cvlRect'", ClipViewLayout.class);
    }
}
